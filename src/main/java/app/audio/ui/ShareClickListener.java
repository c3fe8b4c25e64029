/*
 * Shares the file at pendingPosition through the system chooser as an audio/mpeg ACTION_SEND, then
 * dismisses any open progressDialog.
 */
package app.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.FileProvider;

import java.io.File;

public class ShareClickListener implements View.OnClickListener {
    public final SavedAudioFragment fragment;

    public ShareClickListener(SavedAudioFragment savedAudioFragment) {
        this.fragment = savedAudioFragment;
    }

    @Override
    public void onClick(View v) {
        String[] permissions = SavedAudioFragment.storagePermissions;
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        Uri uri;

        if (Build.VERSION.SDK_INT >= 24) {
            Context context = fragment.m();
            uri = FileProvider.getUriForFile(context, fragment.j().getPackageName(), new File(fragment.audioList.get(fragment.pendingPosition).getPath()));
        } else {
            uri = Uri.fromFile(new File(fragment.audioList.get(fragment.pendingPosition).getPath()));
        }

        // The type is always audio/mpeg, whatever the file's extension.
        shareIntent.setType("audio/mpeg");
        shareIntent.putExtra("android.intent.extra.STREAM", uri);

        fragment.startActivity(Intent.createChooser(shareIntent, "Share audio to.."));
        AppCompatDialog progressDialogVar = fragment.progressDialog;

        if (progressDialogVar != null) {
            progressDialogVar.dismiss();
        }
    }
}

/*
 * Opens the song at the fragment's pendingPosition in another app by sending a VIEW intent with
 * type audio/mpeg. It then closes the fragment's progress dialog if one is set.
 */
package app.audio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.FileProvider;

import com.dormetix.musiceditor.model.MusicEntity;

import java.io.File;

public class ShareClickListener2 implements View.OnClickListener {
    public final SavedAudioFragment owner;

    public ShareClickListener2(SavedAudioFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        SavedAudioFragment fragment = this.owner;
        MusicEntity entity = fragment.audioList.get(fragment.pendingPosition);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri;
        // From API 24, file URIs cannot be handed to other apps, so a FileProvider content URI is
        // built with the package name as the authority; older versions use the plain file URI.
        if(Build.VERSION.SDK_INT >= 24)
        {
            uri = FileProvider.getUriForFile(fragment.j(), fragment.j().getPackageName(), new File(entity.getPath()));
        }
        else
        {
            uri = Uri.fromFile(new File(entity.getPath()));
        }

        intent.setDataAndType(uri, "audio/mpeg");
        intent.addFlags(1);
        fragment.startActivity(intent);
        AppCompatDialog dialog = fragment.progressDialog;
        if(dialog != null)
        {
            dialog.dismiss();
        }

    }
}

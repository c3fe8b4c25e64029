/*
 * Opens the studio screen from the recorder's folder menu item. It makes sure the Recorder folder
 * under the public Music directory exists and asks the media scanner to scan the Music directory.
 * It then swaps the view container for a StudioFragment built with an open_studio value of 1.
 */
package app.audio.ui;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormetix.musiceditor.R;

import java.io.File;

public class OpenStudioMenuListener implements MenuItem.OnMenuItemClickListener {
    public final RecorderFragment owner;

    public OpenStudioMenuListener(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        BaseFragment fragment = this.owner;
        Handler handler = RecorderFragment.handler;

        String musicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        File recorderDir = new File(musicPath, "/MusicEditor/Recorder");
        if (!recorderDir.exists()) {
            recorderDir.mkdirs();
        }

        // The scan covers the whole Music path, not just the Recorder folder, and passes no MIME
        // types and no completion callback.
        MediaScannerConnection.scanFile(fragment.j(), new String[]{musicPath}, null, null);
        Bundle bundle = new Bundle();
        bundle.putInt("open_studio", 1);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left, R.anim.animation_left_to_right, R.anim.animation_right_to_left);
        transaction.replace(R.id.viewContainer, StudioFragment.newInstance(bundle));
        // Adding the change to the back stack lets a back action pop the studio and return to the
        // recorder.
        transaction.addToBackStack(null);
        transaction.commit();
        return true;
    }
}

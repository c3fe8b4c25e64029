/*
 * On API 23 and up, checks the write-external-storage permission. If it is missing, the fragment
 * requests SavedAudioFragment.storagePermissions with request code 1 and the click stops there.
 * Otherwise it calls setAsRingtone on the entry at pendingPosition.
 */
package app.audio.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class ExportClickListener implements View.OnClickListener {
    public final SavedAudioFragment fragment;

    public ExportClickListener(SavedAudioFragment savedAudioFragment) {
        this.fragment = savedAudioFragment;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= 23) {
            FragmentActivity activity = fragment.j();
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (!storagePermissionsGranted(activity, permissions)) {
                String[] requested = SavedAudioFragment.storagePermissions;
                // The fragment asks, and its onRequestPermissionsResult retries on a grant
                if (!fragment.isAdded()) {
                    return;
                }
                fragment.requestPermissions(requested, 1);
                return;
            }
        }
        fragment.setAsRingtone(fragment.audioList.get(fragment.pendingPosition));
    }

    /**
     * Returns true only if each permission is granted (0 is PackageManager.PERMISSION_GRANTED); an
     * empty array returns true.
     */
    public boolean storagePermissionsGranted(Context context, String[] permissions) {
        for (String perm : permissions){
            if (!(ContextCompat.checkSelfPermission(context, perm) == 0)) {
                return false;
            }
        }
        return true;
    }
}

package app.audio.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * Sets the item at pendingPosition as ringtone. On API 23 and later it first checks write storage
 * permission.
 */
public class ExportClickListener implements View.OnClickListener {
    public final SavedAudioFragment fragment;

    public ExportClickListener(SavedAudioFragment savedAudioFragment) {
        this.fragment = savedAudioFragment;
    }

    @Override
    public void onClick(View v) {
        // Runtime permissions exist only from API 23, so older versions go straight to
        // setAsRingtone.
        if (Build.VERSION.SDK_INT >= 23) {
            b.n.b.p activity = fragment.j();
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (!storagePermissionsGranted(activity, permissions)) {
                String[] requested = SavedAudioFragment.storagePermissions;
                // Only an activity host (not a fragment) may request the permissions
                if ((Object) this instanceof b.n.b.m || !((Object) this instanceof b.b.c.j_2)) {
                    return;
                }
                b.i.b.a_2.d((b.b.c.j_2) (Object) this, requested, 1);
                return;
            }
        }
        fragment.setAsRingtone(fragment.audioList.get(fragment.pendingPosition));
    }

    /**
     * True only when every check returns 0. An empty array gives true.
     */
    public boolean storagePermissionsGranted(Context context, String[] permissions) {
        for (String perm : permissions){
            if (!(b.i.c.a_2.a(context, perm) == 0)) {
                return false;
            }
        }
        return true;
    }
}

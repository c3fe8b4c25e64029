/*
 * CommandCallback for one conversion; path and name describe the output file. Progress lines move
 * the fragment's bar and percent text. Success also shows a toast, closes the dialog, pops the
 * parent back stack and broadcasts "open_studio_converter". Failure only toasts and closes the
 * dialog.
 */
package app.audio.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dormetix.musiceditor.R;

import app.audio.ffmpeg.CommandCallback;
import app.audio.utils.AudioUtils;

/**
 * Follows a conversion that ConvertClickListener started: shows its progress, and on success adds
 * the file to the media store and opens the Studio on its Converter tab.
 */
public class ConvertResponseHandler implements CommandCallback {
    public final ConvertFragment fragment;
    public final String path;
    public final String name;

    public ConvertResponseHandler(ConvertFragment fragment, String path, String name) {
        this.fragment = fragment;
        this.path = path;
        this.name = name;
    }

    @Override
    public void onStart() {
    }

    /**
     * ffmpeg's time= against the song's duration, e.g. 1 s of a 4 s song gives 25%.
     */
    @Override
    public void onProgress(String message) {
        // The entity's duration string holds milliseconds and is cut to whole seconds. A song
        // under one second gives 0, and the guard then skips the update instead of dividing by
        // zero.
        long durationSeconds = Long.parseLong(fragment.audioEntity.getDuration()) / 1000;
        if (durationSeconds > 0 && message.contains("time=")) {
            // Math.min caps the value when ffmpeg's time passes the stored length: 5 s of a 4 s
            // song computes 125 and shows 100.
            int percent = (int) Math.min(100, AudioUtils.parseTime(message) * 100 / durationSeconds);
            fragment.progressBar.setProgress(percent);
            fragment.totalTimeText.setText(percent + "%");
        }
    }

    @Override
    public void onSuccess(String message) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.Audio.AudioColumns.ARTIST, "<Unknown>");
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
        // DURATION is read back from the new file in milliseconds, while DATE_MODIFIED is written
        // in seconds.
        values.put(MediaStore.MediaColumns.DURATION, AudioUtils.getDuration(path));
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        fragment.m().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Toast.makeText(fragment.m(), fragment.m().getString(R.string.create_file) + ": " + path, Toast.LENGTH_SHORT).show();
        fragment.progressBar.setProgress(100);
        fragment.totalTimeText.setText("100%");
        fragment.dialog.dismiss();
        // popBackStack is called once for each non-null fragment the parent manager lists; each
        // call is queued rather than run at once.
        for (Fragment added : fragment.getParentFragmentManager().getFragments()) {
            if (added != null) {
                fragment.getParentFragmentManager().popBackStack();
            }
        }
        fragment.m().sendBroadcast(new Intent("open_studio_converter"));
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(fragment.m(), fragment.m().getString(R.string.alert_title_failure), Toast.LENGTH_SHORT).show();
        fragment.dialog.dismiss();
    }

    @Override
    public void onFinish() {
    }
}

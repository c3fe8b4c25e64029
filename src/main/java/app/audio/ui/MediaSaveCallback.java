/*
 * Receives the callbacks of one command run started from MergerFragment and drives that fragment's
 * progress dialog from them; all screen state lives in the fragment's public fields. onProgress
 * turns each progress message into a percentage on the fragment's bar and label. onSuccess and
 * onFailure only record the result in the fragment's success flag, which onFinish reads
 * afterwards, so they must arrive before onFinish. On a recorded, uncancelled success, onFinish
 * registers the output file in the external audio media store, requests a scan, shows a toast,
 * fills the bar, dismisses the dialog after half a second and pops the back stack. On failure it
 * shows a failure toast, pops once and dismisses at once.
 */
package app.audio.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dormetix.musiceditor.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.audio.ffmpeg.CommandCallback;
import app.audio.utils.AudioUtils;

public class MediaSaveCallback implements CommandCallback {
    /**
     * Fragment whose cancelled, success, durationMs and progress view fields this callback reads
     * and writes.
     */
    public final MergerFragment fragment;
    /**
     * Path the command writes to; it becomes the media store DATA value, the scanned path and the
     * text of the toast.
     */
    public final String outputPath;
    public final String title;

    public MediaSaveCallback(MergerFragment fragment, String outputPath, String title) {
        this.fragment = fragment;
        this.outputPath = outputPath;
        this.title = title;
    }

    @Override
    public void onSuccess(String s) {
        // Only records the result; all UI work waits for onFinish, which reads this flag.
        fragment.success = true;
        Log.e("xxx","Success " + s);
    }

    @Override
    public void onFailure(String s) {
        fragment.success = false;
        Log.e("xxx","FAILED with output: " + s);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        Log.e("xxx", "Success finish ");

        // A cancelled run does nothing here: no toast, no dialog dismissal and no navigation.
        if (!this.fragment.cancelled) {
            if (this.fragment.success) {
                // The flag is consumed, so a later onFinish without a fresh onSuccess takes the
                // failure branch.
                this.fragment.success = false;

                Context context = this.fragment.m();
                String outputPath = MediaSaveCallback.this.outputPath;
                String title = MediaSaveCallback.this.title;

                File targetFile = new File(outputPath);
                // When the file is missing, only the media registration is skipped; the toast,
                // full bar and navigation below still run.
                if(targetFile.exists()) {
                    ContentValues values = new ContentValues();
                    String encodedUrl = null;
                    try {
                        // URLEncoder turns spaces into '+', so they are rewritten as %20 and the
                        // name parsed by getFileExtensionFromUrl holds no raw spaces; My Song.mp3
                        // becomes My%20Song.mp3 and still yields mp3.
                        encodedUrl = URLEncoder.encode(outputPath, "UTF-8").replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java runtime must support, so this fallback
                        // only satisfies the checked exception.
                        encodedUrl = outputPath;
                    }
                    String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(encodedUrl);
                    String extension = fileExtensionFromUrl.toLowerCase();
                    String mime_type;
                    // the extension is returned without a leading dot
                    switch (extension){
                        case "mp3":
                            mime_type = "audio/mpeg"; break;
                        case "wav":
                            mime_type = "audio/wav"; break;
                        case "m4a":
                            mime_type = "audio/mp4"; break;
                        case "aac":
                            mime_type = "audio/aac"; break;
                        // An empty extension, returned when none is found, and any unlisted
                        // extension both map to audio/mpeg.
                        default:
                            mime_type = "audio/mpeg";
                            break;
                    }

                    values.put(MediaStore.MediaColumns.MIME_TYPE, mime_type);
                    values.put(MediaStore.MediaColumns.TITLE, title);
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, "<Unknown>");
                    values.put(MediaStore.Audio.AudioColumns.ALBUM, "<Unknown>");
                    values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
                    values.put(MediaStore.MediaColumns.DATA, outputPath);
                    values.put(MediaStore.MediaColumns.DURATION, AudioUtils.getDuration(outputPath));
                    values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
                    ContentResolver resolver = context.getContentResolver();
                    Cursor existing = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + " = ?", new String[]{outputPath}, null);
                    if (existing != null) {
                        existing.close();
                    }
                    String TAG = "VoiceRecorder";
                    Log.e(TAG, "LOADDDDDDDDDDD\u0110" + " Add media");
                    // The new row goes into the external audio collection; the returned URI is the
                    // data of the scan broadcast below.
                    Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    Log.e(TAG, "" + uri);
                    // The path is also handed to MediaScannerConnection with the chosen MIME type
                    // and no completion listener.
                    MediaScannerConnection
                            .scanFile(
                                    context,
                                    new String[]{outputPath},
                                    new String[]{
                                            mime_type}, null);
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }

                // The toast shows the create_file string, a colon and the full output path.
                Toast.makeText(this.fragment.m(), this.fragment.E(R.string.create_file) + ": " + MediaSaveCallback.this.outputPath, Toast.LENGTH_SHORT).show();

                this.fragment.progressBar.setProgress(100);
                this.fragment.progressText.setText("100%");

                // Handler() binds to the calling thread's Looper, so onFinish must run on a thread
                // that has one; the 500 ms delay leaves 100% visible before the dialog closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dialog progressDialog = MediaSaveCallback.this.fragment.progressDialog;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }, 500);
                // popBackStack only enqueues a pop, so the list does not change while it is
                // iterated; one pop is queued per non-null fragment, so three fragments give three
                // pops.
                for (Fragment fragment : this.fragment.getParentFragmentManager().getFragments()) {
                    if (fragment != null) {
                        this.fragment.getParentFragmentManager().popBackStack();
                    }
                }
                // A broadcast with the custom action clear_merger_list is sent after navigation is
                // queued.
                this.fragment.m().sendBroadcast(new Intent("clear_merger_list"));

            } else {
                Toast.makeText(this.fragment.m(), this.fragment.E(R.string.alert_title_failure), Toast.LENGTH_SHORT).show();
                // A failure pops a single entry and closes the dialog without delay.
                this.fragment.getParentFragmentManager().popBackStack();
                if (this.fragment.progressDialog != null) {
                    this.fragment.progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onProgress(String message) {
        Log.e("xxx",message);
        long durationS = this.fragment.durationMs / 1000;
        long currentMs = AudioUtils.parseTime(message);
        int success = (int) currentMs;
        Log.e("xxx",success+"___"+ (this.fragment.durationMs / 1000));
        // Integer division truncates durationMs to whole seconds before the float division: a
        // parsed value of 30 with durationMs 61500 gives 30 / 61 ≈ 0.49, so the bar is set to 49
        // and the label to 49%.
        float progress = ((float) success) / ((float) (this.fragment.durationMs / 1000));
        // The views are only updated while a dialog exists; messages that arrive without one are
        // only logged.
        if (this.fragment.progressDialog != null) {
            Log.e("xxx","cxxxxxxxxxxxxxxxxx "+progress);
            ProgressBar progressBar = this.fragment.progressBar;
            progressBar.setProgress((int) (100.0f * progress));
            this.fragment.progressText.setText(Math.round(100.0f * progress) + "%");
        }

    }
}

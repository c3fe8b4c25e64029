/*
 * Starts an audio conversion when the user confirms the convert dialog. It reads the typed name,
 * builds the output path in a Converter folder under the shared Music directory, and picks an
 * FFmpeg-style argument list from the fragment's chosen format and bitrate. It then shows a
 * non-cancelable progress dialog and hands the arguments to the fragment's ffmpegManager with a
 * ConvertResponseHandler. State lives on the ConvertFragment: this code writes savedFileName,
 * dialog, progressBar, totalTimeText and ffmpegCommand there, where the cancel button and other
 * code holding the fragment can reach them.
 */
package app.audio.ui;

import android.app.Dialog;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.activity.MainActivity;

import java.io.File;

import app.ads.AdsUtils;
import app.audio.utils.AudioUtils;

public class ConvertClickListener implements View.OnClickListener {
    public final ConvertFragment fragment;

    public ConvertClickListener(ConvertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ConvertFragment fragment = this.fragment;
        // The naming dialog closes whether or not the name is accepted.
        fragment.alertDialog.dismiss();

        // Surrounding whitespace is dropped, so a name made only of spaces counts as empty.
        final String fileNameNew = fragment.fileNameEdit.getText().toString().trim();
        if (fileNameNew.isEmpty()) {
            Toast.makeText(fragment.m(), fragment.E(R.string.file_name_empty), Toast.LENGTH_SHORT).show();
        } else {
            // At this point savedFileName holds only the folder path, ending in a slash, so the
            // name and extension can be appended to it below.
            fragment.savedFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/MusicEditor/Converter/";

            File file = new File(fragment.savedFileName);
            // mkdirs also creates any missing parent folders.
            if (!file.exists()) {
                file.mkdirs();
            }

            // selectedFormat carries its leading dot, so the folder plus "song" plus ".mp3" gives
            // a path ending in Converter/song.mp3.
            fragment.savedFileName = fragment.savedFileName + fileNameNew + fragment.selectedFormat;
            // Every option set tags the title with the entered name and ends with the output path.
            // For ".wav", an opus source is re-encoded and any other source gets "-c pcm_s16le". An
            // unknown format falls back to the plain bitrate set.
            final String[] cmd = fragment.selectedFormat.equals(".aac")
                    ? new String[]{"-i", fragment.audioEntity.getPath(), "-b:a", fragment.selectedBitrate, "-acodec", "aac",
                    "-metadata", AdsUtils.concat("title=", fileNameNew), "-metadata", "artist=<Unknown>", "-metadata", "album=Audioconvert",
                    fragment.savedFileName}

                    : fragment.selectedFormat.equals(".m4a")
                    ? new String[]{"-i", fragment.audioEntity.getPath(), "-vn", "-c:a", "aac", "-strict", "experimental", "-b:a", fragment.selectedBitrate,
                    "-metadata", AdsUtils.concat("title=", fileNameNew), "-metadata", "artist=<Unknown>", "-metadata", "album=Audioconvert", fragment.savedFileName}

                    : fragment.selectedFormat.equals(".mp3")
                    ? new String[]{"-i", fragment.audioEntity.getPath(), "-b:a", fragment.selectedBitrate,
                    "-metadata", AdsUtils.concat("title=", fileNameNew), "-metadata", "artist=<Unknown>", "-metadata", "album=Audioconvert", fragment.savedFileName}

                    : fragment.selectedFormat.equals(".wav")
                    ? AudioUtils.getExtension(fragment.audioEntity.getPath()).equals("opus")
                    ? new String[]{"-i", fragment.audioEntity.getPath(), "-b:a", fragment.selectedBitrate,
                    "-metadata", AdsUtils.concat("title=", fileNameNew), "-metadata", "artist=<Unknown>", "-metadata", "album=Audioconvert",
                    fragment.savedFileName}
                    : new String[]{"-i", fragment.audioEntity.getPath(), "-b:a", fragment.selectedBitrate, "-c", "pcm_s16le",
                    "-metadata", AdsUtils.concat("title=", fileNameNew), "-metadata", "artist=<Unknown>", "-metadata", "album=Audioconvert",
                    fragment.savedFileName}

                    : new String[]{"-i", fragment.audioEntity.getPath(), "-b:a", fragment.selectedBitrate,
                    "-metadata", AdsUtils.concat("title=", fileNameNew), "-metadata", "artist=<Unknown>", "-metadata", "album=Audioconvert",
                    fragment.savedFileName};

            // The dialog is stored on the fragment so CancelConvertClickListener can dismiss it
            // later.
            fragment.dialog = new Dialog(fragment.j(), R.style.UploadDialog);
            // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
            fragment.dialog.requestWindowFeature(1);
            fragment.dialog.setContentView(R.layout.dialog_progress_layout);
            // Back presses and outside taps do not close it; the Cancel button wired below is the
            // user's way out during a conversion.
            fragment.dialog.setCancelable(false);
            fragment.dialog.show();

            TextView textView = fragment.dialog.findViewById(R.id.textTitle);
            // The bar and the percentage text go into fragment fields so code that holds only the
            // fragment can reach this dialog's views; both start at zero.
            fragment.progressBar = fragment.dialog.findViewById(R.id.progressBar);
            fragment.totalTimeText = fragment.dialog.findViewById(R.id.textPercentage);

            fragment.progressBar.setProgress(0);
            fragment.totalTimeText.setText("0%");

            TextView textCancel = fragment.dialog.findViewById(R.id.btnPositive);
            LinearLayout linearBanner = fragment.dialog.findViewById(R.id.linearAdsBanner);

            ((MainActivity) fragment.j()).loadBanner(linearBanner, fragment.j());

            // Unlike the toasts, these two texts are literals rather than string resources.
            textView.setText("Converting...");
            textCancel.setText("Cancel");
            textCancel.setOnClickListener(new CancelConvertClickListener(fragment));

            // A final local copy is passed to the handler, so it keeps this run's path even if a
            // later click reassigns savedFileName.
            final String tempFileName = fragment.savedFileName;
            Log.e("xxx", "cccccccccccccc");
            try {
                // The returned handle is stored on the fragment. A failure to start is only
                // logged and toasted, and the progress dialog closes.
                fragment.ffmpegCommand = fragment.ffmpegManager.execute(cmd, new ConvertResponseHandler(fragment, tempFileName, fileNameNew));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("xxx", "ccccxxxxxxxxxxxxxxxxxxxxxcccccccccc");
                Toast.makeText(fragment.m(), fragment.E(R.string.alert_title_failure), Toast.LENGTH_SHORT).show();
                fragment.dialog.dismiss();
            }
        }

    }
}

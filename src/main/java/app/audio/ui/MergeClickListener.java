/*
 * Runs when the user confirms a name in the save dialog. It builds the output path under the
 * public Music folder and writes an ffmpeg concat list of the selected songs into a temp file. It
 * then starts the merge through the owner's session helper while a progress dialog is on screen.
 * The returned command handle goes into the fragment's processor field, which CancelClickListener2
 * uses to stop the merge and delete the partial file. An empty name or an existing file only shows
 * a toast, and the name dialog is dismissed in every case.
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
import com.dormetix.musiceditor.model.MusicEntity;
import com.dormetix.musiceditor.utils.Constants;

import app.ads.AdsUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

public class MergeClickListener implements View.OnClickListener {
    public final MergerFragment owner;

    public MergeClickListener(MergerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MergerFragment fragment = this.owner;
        // The name is trimmed first, so a name made only of spaces takes the empty-name branch at
        // the end.
        String name = fragment.nameEditText.getText().toString().trim();
        String fileName = AdsUtils.concat(name, ".mp3");
        if(!name.isEmpty())
        {
            File musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            // outputFile first holds only the directory path, ending in a slash. Below, fileName
            // is joined onto it so it holds the full file path.
            fragment.outputFile = (new StringBuilder()).append(musicDir.getAbsolutePath()).append("/MusicEditor/Merger/").toString();
            File outputDir = new File(fragment.outputFile);
            if(!outputDir.exists())
            {
                outputDir.mkdirs();
            }

            fragment.outputFile = AdsUtils.join(new StringBuilder(), fragment.outputFile, fileName);
            // An existing file with the same name is never overwritten; the user gets a toast
            // instead and must pick another name.
            if (!new File(fragment.outputFile).exists()) {
                // Reset so that a cancel from an earlier merge does not carry over to this one.
                fragment.cancelled = false;
                fragment.progressDialog = new Dialog(fragment.j(), R.style.UploadDialog);
                fragment.progressDialog.requestWindowFeature(1);
                fragment.progressDialog.setContentView(R.layout.dialog_progress_layout);
                // Back presses and outside taps do not close this dialog; the Cancel button wired
                // below does.
                fragment.progressDialog.setCancelable(false);
                fragment.progressDialog.show();
                TextView txtTitle = (TextView) fragment.progressDialog.findViewById(R.id.textTitle);
                fragment.progressBar = (ProgressBar) fragment.progressDialog.findViewById(R.id.progressBar);
                fragment.progressText = (TextView) fragment.progressDialog.findViewById(R.id.textPercentage);
                fragment.progressBar.setProgress(0);
                fragment.progressText.setText("0%");
                TextView btnPositive = (TextView) fragment.progressDialog.findViewById(R.id.btnPositive);
                LinearLayout admoblayout = (LinearLayout) fragment.progressDialog.findViewById(R.id.linearAdsBanner);
                ((MainActivity) fragment.j()).loadBanner(admoblayout, fragment.j());

                txtTitle.setText("Merging...");
                btnPositive.setText("Cancel");
                btnPositive.setOnClickListener(new CancelClickListener2(fragment));
                File listFile = new File(Constants.tempDir, "video.txt");
                // The list is deleted before the loop because lines are only appended to it.
                // Without this, songs from an earlier merge would be merged again.
                listFile.delete();

                Iterator<MusicEntity> iterator = fragment.songs.iterator();
                // Each song gives one line in the form file 'path'. For example, the path
                // /a/b's.mp3 becomes file '/a/b'\''s.mp3'.
                while (iterator.hasNext()) {
                    // Quotes inside the path are escaped for the concat list format
                    String line = String.format("file '%s'", iterator.next().getPath().replace("'", "'\\''"));
                    File tempDir = Constants.tempDir;
                    // The temp directory and list file are created on any pass where they are
                    // missing, so the first song creates them.
                    if (!tempDir.exists()) {
                        tempDir.mkdirs();
                    }
                    File concatFile = new File(tempDir, "video.txt");
                    if (!concatFile.exists()) {
                        try {
                            concatFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Append mode, with a close after each line, keeps the lines in the order
                        // of the songs list. A failed write only prints a stack trace, leaves that
                        // song out, and the merge still starts.
                        BufferedWriter writer = new BufferedWriter(new FileWriter(concatFile, true));
                        writer.append(line);
                        writer.newLine();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                listFile = new File(Constants.tempDir, "video.txt");
                // -safe 0 lets the concat demuxer accept the absolute paths in the list, and -vn
                // drops any video stream. The null last slot is filled with the output path on the
                // next line.
                String[] args = new String[]{"-f", "concat", "-safe", "0", "-i", listFile.getAbsolutePath(), "-filter_complex", "concat=n=2:v=0:a=0", "-c:a", "mp3", "-vn", null};
                args[args.length - 1] = fragment.outputFile;
                Log.e("xxx", "cccccccccccccc");

                try {
                    // The callback gets both the full output path and the bare file name. The
                    // returned handle is kept so the Cancel button can stop this command.
                    fragment.processor = fragment.sessionHelper.execute(args, new MediaSaveCallback(fragment, fragment.outputFile, fileName));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("xxx", "ccccxxxxxxxxxxxxxxxxxxxxxcccccccccc");
                    // If starting the command throws, a failure toast is shown and the progress
                    // dialog that was just opened is closed.
                    Toast.makeText(fragment.m(), fragment.E(R.string.alert_title_failure), 0).show();
                    fragment.progressDialog.dismiss();
                }
            } else {
                Toast.makeText(fragment.m(), fragment.E(R.string.name_file_exist), 0).show();
            }
        }else {
            Toast.makeText(fragment.m(), fragment.E(R.string.file_name_empty), 0).show();
        }

        // The name dialog is closed on every path, including after an empty or duplicate name, so
        // to retry the user must reopen it from the save menu item.
        if(fragment.dialog != null)
        {
            fragment.dialog.dismiss();
        }

    }
}

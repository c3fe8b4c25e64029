/*
 * Handles the confirm button of the SavedAudioFragment rename dialog. It checks the typed name,
 * builds a new path with the old extension, refuses a name whose target file already exists and
 * renames the file on disk. It then requests a media scan of the new path, updates the record
 * through renameAudio, refreshes the list and dismisses the dialog.
 */
package app.audio.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.MusicEntity;

import java.io.File;

import app.audio.utils.AudioUtils;

public class RenameClickListener2 implements View.OnClickListener {
  public final SavedAudioFragment fragment;

  public RenameClickListener2(SavedAudioFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Whitespace-only input counts as empty and leaves the dialog open.
    if (fragment.nameEditText.getText().toString().trim().isEmpty()) {
      Toast.makeText(fragment.m(), fragment.E(R.string.file_name_empty), Toast.LENGTH_SHORT).show();
    } else {
      // pendingPosition must be a valid index into audioList.
      MusicEntity audio = fragment.audioList.get(fragment.pendingPosition);
      String formatAudio = new StringBuilder().append(".")
          .append(AudioUtils.getExtension(audio.getPath()))
          .toString();
      File oldFileName = new File(audio.getPath());
      // Every occurrence of the stored name is removed from the path before the trimmed text and
      // the old extension are appended, so a path /m/a.mp3 with stored name a.mp3 and input b
      // gives /m/b.mp3.
      File newFileName = new File(audio.getPath()
          .replace(audio.getNameAudio(), "")
          + fragment.nameEditText.getText()
          .toString()
          .trim()
          + formatAudio);

      // An existing target stops the rename before any file is touched.
      if (newFileName.exists()) {
        Toast.makeText(fragment.m(), fragment.E(R.string.name_file_exist), Toast.LENGTH_SHORT)
            .show();
      } else {
        // The rename result is logged. The scan, record update and refresh below run only when
        // it succeeded; a failure shows a toast and keeps the dialog open.
        if (oldFileName.getParentFile().exists() && oldFileName.exists()) {
          Log.d("LOG", oldFileName.renameTo(newFileName) ? "File renamed..." : "File not renamed...");
        }
        if (!newFileName.exists()) {
          Toast.makeText(fragment.m(), fragment.E(R.string.fail_rename), Toast.LENGTH_SHORT).show();
          return;
        }

        fragment.j()
            .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse(new StringBuilder().append("file://")
                    .append(newFileName.getPath())
                    .toString())));
        fragment.renameAudio(fragment.nameEditText.getText()
            .toString()
            .trim(), audio);
        fragment.refreshList();
        Log.e("xxx", "Cccccccccccc");
        fragment.alertDialog.dismiss();
      }
    }
  }
}

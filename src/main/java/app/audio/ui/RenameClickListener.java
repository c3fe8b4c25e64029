/*
 * Opens the rename dialog for the entry at pendingPosition. It inflates dialog_rename, shows it
 * through showCustomDialog, stores its EditText on the fragment as nameEditText and pre-fills it
 * with the file's base name. Yes goes to RenameClickListener2, No goes to DialogDismissListener,
 * and any open progressDialog is dismissed.
 */
package app.audio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dormetix.musiceditor.R;

import org.apache.commons.io.FilenameUtils;

import androidx.appcompat.app.AppCompatDialog;

public class RenameClickListener implements View.OnClickListener {
    public final SavedAudioFragment fragment;

    public RenameClickListener(SavedAudioFragment savedAudioFragment) {
        this.fragment = savedAudioFragment;
    }

    @Override
    public void onClick(View view) {
        String[] permissions = SavedAudioFragment.storagePermissions;
        View inflate = LayoutInflater.from(fragment.m()).inflate(R.layout.dialog_rename, null);
        fragment.showCustomDialog(inflate);

        EditText edtRename = inflate.findViewById(R.id.edtRename);
        // The field lets code that holds only the fragment read the typed name.
        fragment.nameEditText = edtRename;

        String filePath = fragment.audioList.get(fragment.pendingPosition).getPath();
        String fileName = null;
        char c = FilenameUtils.EXTENSION_SEPARATOR;
        if (filePath != null) {
            // indexOfLastSeparator returns -1 for a bare name, so substring(0) keeps the whole
            // string; for example, /a/b/song.mp3 gives song.mp3.
            int indexOfLastSeparator = FilenameUtils.indexOfLastSeparator(filePath);
            fileName = filePath.substring(indexOfLastSeparator + 1);
        }

        if (fileName != null) {
            // song.mp3 becomes song, and a name without a dot is kept whole.
            int extensionPos = FilenameUtils.indexOfExtension(fileName);
            if (extensionPos != -1) {
                fileName = fileName.substring(0, extensionPos);
            }
        }

        edtRename.setText(fileName);
        inflate.findViewById(R.id.btnYes).setOnClickListener(new RenameClickListener2(fragment));
        inflate.findViewById(R.id.btnNo).setOnClickListener(new DialogDismissListener(fragment));

        AppCompatDialog progressDialog = fragment.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}

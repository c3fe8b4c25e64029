/*
 * Opens the single-file delete confirmation for the list row at the fragment's pendingPosition. It
 * builds a non-cancelable dialog from custom_dialog_layout, loads a banner into it through
 * MainActivity, fills its texts from string resources, and wires Yes to DeleteConfirmListener with
 * the chosen entity and No to CancelClickListener.
 */
package app.audio.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.model.MusicEntity;

public class DeleteDialogClickListener implements View.OnClickListener {
    public final SavedAudioFragment fragment;

    public DeleteDialogClickListener(SavedAudioFragment savedAudioFragment) {
        this.fragment = savedAudioFragment;
    }

    @Override
    public void onClick(View v) {
        SavedAudioFragment fragment = this.fragment;
        // The entity is read when the dialog opens, so the confirm listener gets this item even if
        // pendingPosition changes while the dialog is showing.
        MusicEntity audioModelVar = fragment.audioList.get(fragment.pendingPosition);
        Dialog dialogVar = new Dialog(fragment.j(), R.style.UploadDialog);
        
        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
        dialogVar.requestWindowFeature(1);
        dialogVar.setContentView(R.layout.custom_dialog_layout);
        // Back presses and outside taps do not close it; the dialog only offers its two buttons.
        dialogVar.setCancelable(false);
        dialogVar.show();

        TextView dialogTitle = dialogVar.findViewById(R.id.textTitle);
        TextView dialogDesc = dialogVar.findViewById(R.id.textDesc);
        TextView negativeButton = dialogVar.findViewById(R.id.btnNegative);
        TextView positiveButton = dialogVar.findViewById(R.id.btnPositive);
        LinearLayout linearLayout = dialogVar.findViewById(R.id.linearAdsBanner);

        ((MainActivity) fragment.j()).loadBanner(linearLayout, fragment.j());

        dialogTitle.setText(fragment.A().getString(R.string.delete_file));
        dialogDesc.setText(fragment.A().getString(R.string.delete_this_record));
        positiveButton.setText(fragment.A().getString(R.string.yes));
        negativeButton.setText(fragment.A().getString(R.string.no));

        positiveButton.setOnClickListener(new DeleteConfirmListener(fragment, dialogVar, audioModelVar));
        negativeButton.setOnClickListener(new CancelClickListener(fragment, dialogVar));
    }
}

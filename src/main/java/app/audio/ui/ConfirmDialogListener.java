/*
 * Positive-button handler for the merge error dialog. It closes the dialog and pops the parent
 * fragment manager's back stack to return to the previous entry.
 */
package app.audio.ui;

import android.content.DialogInterface;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final MergerFragment owner;

    public ConfirmDialogListener(MergerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        dialogInterface.dismiss();
        this.owner.getParentFragmentManager().popBackStack();
    }
}

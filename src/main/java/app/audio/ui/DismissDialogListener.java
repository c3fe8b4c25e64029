/*
 * Negative-button handler that only closes its own dialog. The fragment passed to the constructor
 * is not kept.
 */
package app.audio.ui;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(MergerFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        dialogInterface.dismiss();
    }
}

/*
 * Click handler that dismisses the dialog last built by the fragment's showCustomDialog, read from
 * its alertDialog field.
 */
package app.audio.ui;

import android.view.View;

public class CancelDialogListener implements View.OnClickListener {
    public final SavedAudioFragment fragment;

    public CancelDialogListener(SavedAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.alertDialog.dismiss();
    }
}

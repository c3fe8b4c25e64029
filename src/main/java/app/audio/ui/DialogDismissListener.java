/*
 * Click handler that dismisses whatever dialog the fragment's alertDialog field holds, which
 * showCustomDialog sets when showing one.
 */
package app.audio.ui;

import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final SavedAudioFragment fragment;

    public DialogDismissListener(SavedAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.alertDialog.dismiss();
    }
}

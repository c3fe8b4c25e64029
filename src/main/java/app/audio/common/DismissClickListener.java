/*
 * Click handler for the exit dialog's exit button. It holds the activity to finish and the dialog
 * to close first.
 */
package app.audio.common;

import android.app.Dialog;
import android.view.View;

import com.dormetix.musiceditor.activity.MainActivity;

/**
 * The exit dialog's exit button: closes the dialog and the app's screen.
 */
public class DismissClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public DismissClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before finish keeps the dialog's window from outliving the activity.
        dialog.dismiss();
        activity.finish();
    }
}

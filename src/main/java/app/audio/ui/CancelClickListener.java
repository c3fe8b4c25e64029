/*
 * Click listener that dismisses the dialog passed to its constructor and takes no other action on
 * the fragment.
 */
package app.audio.ui;

import android.app.Dialog;
import android.view.View;

public class CancelClickListener implements View.OnClickListener
{
    public final Dialog dialog;

    @Override
    public void onClick(View paramView)
    {
        this.dialog.dismiss();
    }

    public CancelClickListener(SavedAudioFragment paramSavedAudioFragment, Dialog paramDialog)
    {
        this.dialog = paramDialog;
    }
}

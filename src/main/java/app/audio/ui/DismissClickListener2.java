/*
 * Cancel button of the save-name dialog. It only dismisses the dialog kept in the owner's dialog
 * field and starts no merge.
 */
package app.audio.ui;

import android.view.View;

public class DismissClickListener2 implements View.OnClickListener {
    public final MergerFragment owner;

    public DismissClickListener2(MergerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dialog.dismiss();
    }
}

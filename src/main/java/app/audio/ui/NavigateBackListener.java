/*
 * Toolbar back-arrow handler for the recorder screen; it pops the parent fragment manager's back
 * stack.
 */
package app.audio.ui;

import android.view.View;

public class NavigateBackListener implements View.OnClickListener {
    public final RecorderFragment owner;

    public NavigateBackListener(RecorderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.getParentFragmentManager().popBackStack();
    }
}

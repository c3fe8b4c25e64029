/*
 * Click handler that leaves the select-audio page by popping the top entry off its parent fragment
 * manager's back stack.
 */
package app.audio.ui;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final SelectAudioFragment page;

    public CloseClickListener(SelectAudioFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.getParentFragmentManager().popBackStack();
    }
}

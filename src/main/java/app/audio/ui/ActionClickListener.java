/*
 * Click handler that closes the list-audio page by popping the top entry off its parent fragment
 * manager's back stack.
 */
package app.audio.ui;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final ListAudioFragment page;

    public ActionClickListener(ListAudioFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.getParentFragmentManager().popBackStack();
    }
}

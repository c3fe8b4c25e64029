/*
 * Handles a click by popping the top entry off the MergerFragment's parent back stack, which
 * leaves the merger screen.
 */
package app.audio.ui;

import android.view.View;

public class TrimClickListener implements View.OnClickListener {
    public final MergerFragment fragment;

    public TrimClickListener(MergerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getParentFragmentManager().popBackStack();
    }
}

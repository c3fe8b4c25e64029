/*
 * Back-arrow handler that pops one entry from the studio fragment's parent fragment manager back
 * stack, leaving that screen.
 */
package app.audio.ui;

import android.view.View;

public class ToolbarBackListener implements View.OnClickListener {
    public final StudioFragment studio;

    public ToolbarBackListener(StudioFragment studio) {
        this.studio = studio;
    }

    @Override
    public void onClick(View view) {
        studio.getParentFragmentManager().popBackStack();
    }
}

/*
 * Click handler that runs ConvertFragment.cleanUp on its fragment without closing any dialog.
 */
package app.audio.ui;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {
    public final ConvertFragment fragment;

    public ResetClickListener(ConvertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ConvertFragment.cleanUp(fragment);
    }
}

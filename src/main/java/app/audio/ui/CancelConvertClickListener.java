/*
 * Cancel handler for the conversion progress dialog built by ConvertClickListener: it runs
 * ConvertFragment.cleanUp on the fragment, then dismisses that dialog.
 */
package app.audio.ui;

import android.view.View;

public class CancelConvertClickListener implements View.OnClickListener {
    public final ConvertFragment fragment;

    public CancelConvertClickListener(ConvertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ConvertFragment fragment = this.fragment;
        ConvertFragment.cleanUp(fragment);
        fragment.dialog.dismiss();
    }
}

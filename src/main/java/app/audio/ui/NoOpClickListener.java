/*
 * Click handler that does nothing; the fragment argument is ignored.
 */
package app.audio.ui;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(ConvertFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        // No operation
    }
}

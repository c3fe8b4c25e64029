/*
 * Click handler that pops one entry off the support fragment manager's back stack, reached through
 * the host's j().
 */
package app.audio.ui;

import android.view.View;

public class HostBackListener implements View.OnClickListener {
    public final ConvertFragment host;

    public HostBackListener(ConvertFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.j().getSupportFragmentManager().popBackStack();
    }
}

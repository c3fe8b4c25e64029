/*
 * Receives the Mobile Ads initialization status and ignores it, so startup never waits on that
 * result.
 */
package com.dormetix.musiceditor;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitCallback implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}

// Stand-in for Meta Audience Network (not served here): real API names, only the members the app
// calls. It never has an ad: every load answers with onError on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(final InterstitialAdLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.listener != null) {
                    config.listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /** No ad ever loads here. */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Always returns false and shows nothing, where the SDK's displays a loaded ad.
     */
    public boolean show() {
        return false;
    }

    /**
     * Does nothing here, while the SDK's destroy frees the loaded ad.
     */
    @Override
    public void destroy() {
    }

    public static class InterstitialAdLoadConfig {
        private final InterstitialAdListener listener;

        InterstitialAdLoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfig build() {
            return new InterstitialAdLoadConfig(listener);
        }
    }
}

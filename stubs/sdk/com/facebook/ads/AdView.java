// Stand-in for Meta Audience Network (not served here): real API names, only the members the app
// calls. It never has an ad: every load answers with onError on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/** A banner view that stays empty. */
public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    /**
     * The placement id and size are ignored here, while the SDK requests the ad and sizes the
     * banner by them.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Reports only to a listener stored by an earlier loadAd(config); unlike the SDK, this
     * no-argument call sets none of its own.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void loadAd(AdViewLoadConfig config) {
        adListener = config.listener;
        loadAd();
    }

    /**
     * Does nothing here, while the SDK's destroy releases the view's ad resources.
     */
    @Override
    public void destroy() {
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}

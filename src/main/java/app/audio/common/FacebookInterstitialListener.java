/*
 * Audience Network interstitial listener that acts only when the ad is dismissed. The display,
 * error, load, click and impression callbacks are left empty.
 */
package app.audio.common;

import com.dormetix.musiceditor.activity.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * When the Audience Network interstitial closes, opens the Studio it interrupted and loads the
 * next ad.
 */
public class FacebookInterstitialListener implements InterstitialAdListener {
    public final MainActivity activity;

    public FacebookInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // No ad field is cleared here, unlike the AdMob path. The screen id is read from
        // fragmentArgs, and a missing key gives 0.
        MainActivity.openFragment(activity, activity.fragmentArgs.getInt("open_fragment"), false);
        activity.loadInterstitialAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}

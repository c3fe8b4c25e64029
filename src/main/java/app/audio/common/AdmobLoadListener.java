/*
 * Load callback for an AdMob interstitial. It writes the outcome into the activity's
 * admobInterstitial field, which AdDismissListener clears again after each showing. The field
 * therefore always reflects the latest load.
 */
package app.audio.common;

import androidx.annotation.NonNull;

import com.dormetix.musiceditor.activity.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the loaded AdMob interstitial on the activity, or clears it when none loaded.
 */
public class AdmobLoadListener extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public AdmobLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.admobInterstitial = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Cleared on failure, so an ad from an earlier load never stays behind; null tells the
        // activity there is nothing to show.
        activity.admobInterstitial = null;
    }
}

/*
 * Reacts to an AdMob interstitial closing. It drops the shown ad, reopens the screen whose id the
 * activity saved in fragmentArgs, then asks the activity to load a replacement.
 */
package app.audio.common;

import com.dormetix.musiceditor.activity.MainActivity;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * When the AdMob interstitial closes, opens the Studio it interrupted and loads the next ad.
 */
public class AdDismissListener extends FullScreenContentCallback {
    public final MainActivity activity;

    public AdDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared before the reload, so a null field means no ad is ready until AdmobLoadListener
        // stores the next one.
        activity.admobInterstitial = null;
        // A missing "open_fragment" key makes getInt return 0.
        MainActivity.openFragment(activity, activity.fragmentArgs.getInt("open_fragment"), false);
        activity.loadInterstitialAd();
    }
}

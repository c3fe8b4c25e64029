/*
 * Fills a container with one rectangle banner from AdMob or Audience Network, chosen from the
 * shared Constants.adsModel. Nothing is added when the device is offline, when there is no
 * configuration, or when its status is off. Subclasses inherit the loader so dialogs can call it
 * through their activity.
 */
package app.audio.common;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dormetix.musiceditor.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ads.AdsUtils;

/**
 * Activity with the banner loader that the app's dialogs call.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Adds a banner of the configured ad network to the container, when the network is up and the
     * ads configuration is on.
     */
    public void loadBanner(LinearLayout container, Context context) {
        // Any of the three checks leaves the container empty. The null test comes before isStatus,
        // so a missing configuration is never dereferenced.
        if (!Constants.isNetworkAvailable(context) || Constants.adsModel == null || !Constants.adsModel.isStatus()) {
            return;
        }
        // Types are compared ignoring case; a type matching neither "admob" nor "facebook" adds
        // nothing.
        if (AdsUtils.isAdType(Constants.adsModel, "admob")) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(Constants.adsModel.getDataModel().getAdmob_add_banner());
            // The view joins the layout before loadAd, so the slot is in place while the request
            // runs.
            container.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else if (AdsUtils.isAdType(Constants.adsModel, "facebook")) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, Constants.adsModel.getDataModel().getFb_rectangle_banner(),
                    com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            container.addView(adView);
            adView.loadAd();
        }
    }
}

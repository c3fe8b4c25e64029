/*
 * Home screen activity for the audio tools. On a first launch with network and an ads model, it
 * opens an install-referrer connection, shows the privacy policy and clears the first-run flag. It
 * then asks for missing permissions, preloads an interstitial and loads a banner from whichever ad
 * network the shared ads model names. Button listeners and the command broadcast receiver are
 * wired only once permissions are granted, or right away before Android 6. Every feature screen is
 * swapped into viewContainer with the same slide animations and a back-stack entry. The studio
 * path goes through openFragment, which may show an interstitial and return instead of opening the
 * studio.
 */
package com.dormetix.musiceditor.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import app.ads.AdsUtils;
import app.audio.common.AdDismissListener;
import app.audio.common.AdmobLoadListener;
import app.audio.common.BaseActivity;
import app.audio.common.DismissClickListener;
import app.audio.common.FacebookInterstitialListener;
import app.audio.common.RateClickListener;
import app.audio.ui.ListAudioFragment;
import app.audio.ui.RecorderFragment;
import app.audio.ui.SelectAudioFragment;
import app.audio.ui.StudioFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.utils.Constants;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Holds whichever banner view is loaded; the ad listeners show it on load and hide it on
     * failure.
     */
    public LinearLayout adsContainer;
    public com.google.android.gms.ads.AdView admobBannerView;
    public AdView facebookBannerView;
    /**
     * openFragment shows this ad only when it is not null, and loadInterstitialAd requests a new
     * one only while it is null.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    /**
     * Replaced by loadInterstitialAd unless already loaded, and destroyed in onDestroy.
     */
    public InterstitialAd facebookInterstitial;
    /**
     * Its background switches between title_bg and title_bg_big as the banner shows or hides.
     */
    public TextView titleText;
    public InstallReferrerClient installReferrerClient;

    /**
     * Passed as the "open_fragment" value by the studio button and the "open_studio_cutter"
     * broadcast.
     */
    public static final int DEFAULT_POSITION = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install enters the block below. The flag is
        // cleared only inside that block, so a first launch without network or ads model defers
        // this work to a later launch that has both.
        boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        if (Constants.isNetworkAvailable(MainActivity.this) && isFirstRun && Constants.adsModel != null) {
            installReferrerClient = InstallReferrerClient.newBuilder(this).build();
            InstallReferrerStateListener listener = new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(final int responseCode) {
                    // The connection is closed as soon as setup finishes, whatever the response
                    // code; no referrer details are read here.
                    installReferrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            };
            installReferrerClient.startConnection(listener);

            Constants.showPrivacyPolicy(MainActivity.this);

            SharedPreferences sp = MainActivity.this.getSharedPreferences("PREFERENCE", MODE_PRIVATE);
            boolean flag = false;
            // apply() writes asynchronously, so the privacy policy shown above runs only on the
            // first qualifying launch.
            sp.edit().putBoolean("isFirstRun", flag).apply();
        }

        // May call setupClickListeners at once, which relies on the layout already set by
        // setContentView above.
        requestPermissions();
        loadInterstitialAd();

        adsContainer = findViewById(R.id.linearAds);
        titleText = findViewById(R.id.textTitle);

        // A banner loads only when ads are enabled in the model; the network type chooses AdMob or
        // Facebook, and any exception is only logged so the screen still opens.
        if (Constants.isNetworkAvailable(MainActivity.this) && Constants.adsModel != null && Constants.adsModel.isStatus()) {
            if (AdsUtils.isAdType(Constants.adsModel, "admob")) {
                try {
                    loadAdmobBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AdsUtils.isAdType(Constants.adsModel, "facebook")) {
                try {
                    loadFacebookBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Collects only the permissions not yet granted and requests them with code 1, which
     * onRequestPermissionsResult matches. For example, with storage granted but record audio and
     * phone state denied, a two-entry array is requested. When nothing is missing, or before
     * Android 6, the listeners are wired at once.
     */
    public void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission1 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission2 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO);
            int permission3 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE);

            List<String> listPermissionsNeeded = new ArrayList<String>();
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permission2 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permission3 != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            } else {
                setupClickListeners();
            }
        } else {
            setupClickListeners();
        }
    }

    /**
     * Sets listeners on the home buttons, replacing earlier ones on the same views, then registers
     * the command receiver. It runs only after the permission check passes.
     */
    public final void setupClickListeners() {
        findViewById(R.id.linearCutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position goes to ListAudioFragment as its "title" argument; the cutter
                // passes 0 and the converter 2.
                openTitledFragment(MainActivity.this, 0);
            }
        });
        findViewById(R.id.linearMerger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left, R.anim.animation_left_to_right, R.anim.animation_right_to_left);
                Bundle bundle = new Bundle();
                // The merger opens SelectAudioFragment with an empty argument bundle; the
                // back-stack entry lets Back return home.
                Fragment fragment = new SelectAudioFragment();
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.viewContainer, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        findViewById(R.id.linearConverter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTitledFragment(MainActivity.this, 2);
            }
        });
        findViewById(R.id.linearRecorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left, R.anim.animation_left_to_right, R.anim.animation_right_to_left);
                Bundle bundle = new Bundle();
                // The recorder follows the same pattern as the merger, with RecorderFragment.
                Fragment fragment = new RecorderFragment();
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.viewContainer, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        findViewById(R.id.linearStudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An interstitial is offered only on every third opening of the studio
                if (Constants.counter == 0) {
                    openFragment(MainActivity.this, DEFAULT_POSITION, true);
                    Constants.counter = 2;
                } else {
                    openFragment(MainActivity.this, DEFAULT_POSITION, false);
                    Constants.counter--;
                }

            }
        });
        findViewById(R.id.linearRateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String marketUrl;
                    // Links to the Samsung store rating page when that store is installed,
                    // otherwise to the Play listing; if no app handles the VIEW intent, the catch
                    // shows a toast.
                    if (Constants.isSamsungAppsInstalled(MainActivity.this)) {
                        marketUrl = "https://apps.samsung.com/appquery/AppRating.as?appId=" + getPackageName();
                    } else {
                        marketUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.textMoreApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "";
                // With network and an ads model, the developer link comes from the model, chosen
                // by store. A successful start returns early. A null link or an unhandled intent
                // falls through to the "no app" toast, and no network or no model gives the
                // connection toast.
                if (Constants.isNetworkAvailable(MainActivity.this) && Constants.adsModel != null) {

                    String developerLink;
                    if (Constants.isSamsungAppsInstalled(MainActivity.this)) {
                        developerLink = Constants.adsModel.getDataModel().getSamsung_developer_acc_link();
                    } else {
                        developerLink = Constants.adsModel.getDataModel().getDeveloper_acc_link();
                    }

                    if (developerLink != null) {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerLink));
                        if (Constants.isIntentHandled(viewIntent, MainActivity.this)) {
                            startActivity(viewIntent);
                            return;
                        }
                    }
                    message = "There is no app available for this task";
                } else {
                    message = "Please check your internet connection";
                }
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.textPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy is shown only when the ads model is present, and the same check
                // guards the first-run call in onCreate.
                if (Constants.adsModel != null && Constants.isNetworkAvailable(MainActivity.this)) {
                    Constants.showPrivacyPolicy(MainActivity.this);
                } else {
                    Toast.makeText(MainActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.textShareApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "Try it Now " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                // The share intent is started only if some app can handle it; otherwise a toast is
                // shown.
                if (Constants.isIntentHandled(sharingIntent, MainActivity.this)) {
                    startActivity(sharingIntent);
                } else {
                    Toast.makeText(MainActivity.this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The receiver is registered here, after permissions are granted, which is why onDestroy
        // tolerates it being absent.
        IntentFilter commandIntentFilter = new IntentFilter();
        commandIntentFilter.addAction("clear_merger_list");
        commandIntentFilter.addAction("open_studio_converter");
        commandIntentFilter.addAction("open_studio_cutter");
        registerReceiver(commandReceiver, commandIntentFilter);
    }

    /**
     * Maps each command action to a studio position: cutter 0, clear_merger_list 1, converter 2.
     * Each one allows an ad, without the studio button's counter.
     */
    public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "open_studio_cutter":
                        openFragment(MainActivity.this, DEFAULT_POSITION, true);
                        break;
                    case "clear_merger_list":
                        openFragment(MainActivity.this, 1, true);
                        break;
                    case "open_studio_converter":
                        openFragment(MainActivity.this, 2, true);
                        break;
                }
            }
        }
    };

    /**
     * Rebuilt on every openFragment call with "open_studio" 0 and "open_fragment" set to the
     * requested position. It is filled before any ad is shown.
     */
    public Bundle fragmentArgs;

    /**
     * Shows an interstitial and returns when ads are allowed, enabled and ready. For AdMob that
     * means a non-null ad; for Facebook, a loaded ad. In every other case it opens StudioFragment
     * with fragmentArgs. For example, with Facebook selected but its ad not yet loaded, the studio
     * opens directly.
     */
    public static void openFragment(MainActivity instance, int position, boolean isAdShow) {
        instance.fragmentArgs = new Bundle();
        instance.fragmentArgs.putInt("open_studio", 0);
        instance.fragmentArgs.putInt("open_fragment", position);

        FragmentTransaction fragmentTransaction;
        if (isAdShow && Constants.isNetworkAvailable(instance) && Constants.adsModel != null && Constants.adsModel.isStatus()) {
            if (AdsUtils.isAdType(Constants.adsModel, "admob")) {
                if (instance.admobInterstitial != null) {
                    instance.admobInterstitial.show(instance);
                    // The dismiss listener receives the activity so it can act when the ad closes.
                    instance.admobInterstitial.setFullScreenContentCallback(new AdDismissListener(instance));
                    return;
                } else {
                    FragmentManager supportFragmentManager = instance.getSupportFragmentManager();
                    fragmentTransaction = supportFragmentManager.beginTransaction();
                }
            } else if (AdsUtils.isAdType(Constants.adsModel, "facebook")) {
                if (instance.facebookInterstitial != null && instance.facebookInterstitial.isAdLoaded()) {
                    // No listener is set here; the FacebookInterstitialListener attached at load
                    // time receives this ad's events.
                    instance.facebookInterstitial.show();
                    return;
                } else {
                    FragmentManager supportFragmentManager = instance.getSupportFragmentManager();
                    fragmentTransaction = supportFragmentManager.beginTransaction();
                }
            } else {
                // Ads are enabled but the network type is neither AdMob nor Facebook, so the
                // studio opens without an ad.
                FragmentManager supportFragmentManager = instance.getSupportFragmentManager();
                fragmentTransaction = supportFragmentManager.beginTransaction();
            }
        } else {
            FragmentManager supportFragmentManager = instance.getSupportFragmentManager();
            fragmentTransaction = supportFragmentManager.beginTransaction();
        }
        fragmentTransaction.setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left, R.anim.animation_left_to_right, R.anim.animation_right_to_left);
        fragmentTransaction.replace(R.id.viewContainer, StudioFragment.newInstance(instance.fragmentArgs));
        fragmentTransaction.addToBackStack(null);
        // commit() throws IllegalStateException if the activity state is already saved. The merger
        // and recorder paths, and this one, use commitAllowingStateLoss instead.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens ListAudioFragment with the position under the "title" key. It uses plain commit,
     * unlike the other fragment paths in this class.
     */
    public static void openTitledFragment(MainActivity instance, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", position);
        FragmentManager supportFragmentManager = instance.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left,
                R.anim.animation_left_to_right, R.anim.animation_right_to_left);
        Fragment fragment = new ListAudioFragment();
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.viewContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Callers have already checked that the ads model is non-null. The medium-rectangle banner is
     * added to the container before loading, and its listener toggles the container's visibility
     * and the title background.
     */
    public void loadAdmobBanner() {
        if (Constants.isNetworkAvailable(MainActivity.this)) {
            admobBannerView = new com.google.android.gms.ads.AdView(this);
            admobBannerView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
            admobBannerView.setAdUnitId(Constants.adsModel.getDataModel().getAdmob_add_banner());

            AdRequest.Builder builder = new AdRequest.Builder();
            final AdRequest adRequest = builder.build();

            adsContainer.addView(admobBannerView);
            admobBannerView.loadAd(adRequest);

            admobBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    adsContainer.setVisibility(View.VISIBLE);
                    titleText.setBackgroundResource(R.drawable.title_bg);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adsContainer.setVisibility(View.GONE);
                    titleText.setBackgroundResource(R.drawable.title_bg_big);
                }
            });
        }
    }

    /**
     * Facebook counterpart of loadAdmobBanner. It uses a 250-high rectangle and attaches its
     * listener through the load config rather than a setter.
     */
    public void loadFacebookBanner() {
        if (Constants.isNetworkAvailable(MainActivity.this)) {

            facebookBannerView = new AdView(MainActivity.this, Constants.adsModel.getDataModel().getFb_rectangle_banner(), AdSize.RECTANGLE_HEIGHT_250);

            adsContainer.addView(facebookBannerView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adsContainer.setVisibility(View.GONE);
                    titleText.setBackgroundResource(R.drawable.title_bg_big);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adsContainer.setVisibility(View.VISIBLE);
                    titleText.setBackgroundResource(R.drawable.title_bg);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            AdView.AdViewLoadConfig loadConfig = facebookBannerView.buildLoadAdConfig().withAdListener(adListener).build();
            facebookBannerView.loadAd(loadConfig);
        }

    }

    /**
     * Preloads one interstitial for the chosen network when ads are enabled and the network is
     * available; any exception is logged and ignored.
     */
    public void loadInterstitialAd() {
        if (Constants.isNetworkAvailable(MainActivity.this) && Constants.adsModel != null && Constants.adsModel.isStatus()) {
            if (AdsUtils.isAdType(Constants.adsModel, "admob")) {
                try {
                    // Only one AdMob load is started while the field is null; AdmobLoadListener
                    // receives the activity for the result.
                    if (admobInterstitial == null) {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        final AdRequest adRequest = builder.build();

                        AdmobLoadListener adLoadCallback = new AdmobLoadListener(MainActivity.this);

                        com.google.android.gms.ads.interstitial.InterstitialAd.load(MainActivity.this, Constants.adsModel.getDataModel().getAdmob_full_screen(), adRequest, adLoadCallback);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AdsUtils.isAdType(Constants.adsModel, "facebook")) {

                try {
                    // A Facebook ad that has already loaded is kept for openFragment. Otherwise
                    // any previous instance is destroyed before a new one replaces the field.
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        return;
                    }

                    // Load a new interstitial.
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                    }

                    facebookInterstitial = new InterstitialAd(MainActivity.this,
                            Constants.adsModel.getDataModel().getFb_full_screen());

                    FacebookInterstitialListener interstitialListener = new FacebookInterstitialListener(MainActivity.this);

                    InterstitialAd.InterstitialAdLoadConfig loadAdConfig = facebookInterstitial.buildLoadAdConfig()
                            .withAdListener(interstitialListener)
                            .build();
                    facebookInterstitial.loadAd(loadAdConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the AdMob banner is paused and resumed with the activity; the banner is paused
        // before super.onPause.
        if (admobBannerView != null) {
            admobBannerView.resume();
        }
    }

    @Override
    public void onPause() {
        if (admobBannerView != null) {
            admobBannerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(commandReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is only registered once the permissions were granted
        }
        // Releases every ad object this activity created before the superclass tears down.
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        if (facebookBannerView != null) {
            facebookBannerView.destroy();
        }

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back pops one fragment synchronously while any are stacked; at the home screen it shows
        // the exit dialog instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            final Dialog dialog = new Dialog(MainActivity.this, R.style.UploadDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog_layout);
            dialog.setCancelable(true);
            dialog.show();

            TextView title = dialog.findViewById(R.id.textTitle);
            TextView text = dialog.findViewById(R.id.textDesc);
            // The view with id btnNegative gets the rate_now text and RateClickListener, and the
            // view with id btnPositive gets no_exit and DismissClickListener.
            TextView btnPositive = dialog.findViewById(R.id.btnNegative);
            final TextView btnNegative = dialog.findViewById(R.id.btnPositive);
            LinearLayout linearAdsBanner = dialog.findViewById(R.id.linearAdsBanner);

            loadBanner(linearAdsBanner, MainActivity.this);

            title.setText(getString(R.string.exit));
            text.setText(getString(R.string.sure_exit));
            btnNegative.setText(getString(R.string.no_exit));
            btnPositive.setText(getString(R.string.rate_now));

            btnNegative.setOnClickListener(new DismissClickListener(MainActivity.this, dialog));
            btnPositive.setOnClickListener(new RateClickListener(MainActivity.this, dialog));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, from requestPermissions, is handled.
        switch (requestCode) {
            case 1:
                // Only the first result is checked, which belongs to the first permission in the
                // requested array. For example, if storage was already granted, the array starts
                // with RECORD_AUDIO, and that result alone decides.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupClickListeners();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Permission");
                    builder.setCancelable(false);
                    builder.setMessage("Music Editor app need storage and record audio permission is necessary.\nPlease allow this permission.");
                    // The non-cancelable dialog's OK button asks again. requestPermissions
                    // re-requests only what is still missing, or wires the listeners if nothing
                    // is.
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions();
                        }
                    };
                    builder.setPositiveButton("OK", onClickListener);
                    builder.show();
                    Toast.makeText(MainActivity.this, "Permission not granted!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}

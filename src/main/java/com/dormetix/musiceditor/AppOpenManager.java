/*
 * Keeps at most one app-open ad loaded and shows it when the app comes to the foreground. The
 * constructor registers this object for per-activity callbacks, which track the current activity,
 * and as a process lifecycle observer, whose ON_START calls showAdIfAvailable(false). A held ad
 * counts as usable for four hours after loading; otherwise a new load is requested. After a shown
 * ad is dismissed, it is dropped and the next one is loaded.
 */
package com.dormetix.musiceditor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static and shared by all instances; set true only once the ad is actually on screen, and
     * back to false on dismissal.
     */
    public static boolean isShowingAd;
    public final MyApplication myApplication;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load; written together with appOpenAd in
     * onAdLoaded.
     */
    public long loadTime = 0;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Loading is asynchronous, so the ad only becomes available later, through the callback.
     */
    public void loadAd() {

        if (isAdAvailable()) {
            return;
        }

        //Tạo loadCallback
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    // A failure leaves appOpenAd as it was, so the next foreground start tries
                    // loading again.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = (AppOpenAd) ad;
                        loadTime = (new Date()).getTime();
                    }
                };

        AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.load(myApplication, "ca-app-pub-0000000000000000/0000000000", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * The limit is 1000*60*60*4 = 14,400,000 ms, so an ad loaded at time T is usable until just
     * before T plus four hours.
     */
    public boolean isAdAvailable() {
        boolean available = (appOpenAd != null);
        if (available) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            available = (dateDifference < (1000 * 60 * 60 * 4));
        }
        return available;
    }

    /**
     * Passing show as true shows the ad even over the splash screen; otherwise that screen is
     * skipped and the ad is kept.
     */
    public void showAdIfAvailable(boolean show) {
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad must be cleared first, or loadAd would see it as available and return
                    // without loading.
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };

            // With show false, as from onStart, no ad appears while the current activity's class
            // name contains "SplashActivity".
            if (show || !currentActivity.getLocalClassName().contains("SplashActivity")) {
                //nếu có ads -> show
                appOpenAd.setFullScreenContentCallback(contentCallback);
                appOpenAd
                        .show(currentActivity);
            }
        } else {
            //nếu chưa có ads -> load
            loadAd();
        }
    }

    /**
     * This is the process-wide ON_START, raised when the app as a whole enters the foreground, not
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable(false);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This clears the field whichever activity is destroyed.
        currentActivity = null;
    }

}

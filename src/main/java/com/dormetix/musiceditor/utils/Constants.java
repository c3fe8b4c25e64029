/*
 * Static app-wide state and device checks shared by the screens. It holds the loaded ads
 * configuration, an interstitial countdown and the merger's temp folder. Its helpers ask the
 * system about connectivity, an installed store package and intent handlers, and open the
 * privacy-policy link taken from the ads configuration.
 */
package com.dormetix.musiceditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.dormetix.musiceditor.model.AdsModel;

import java.io.File;

public class Constants {

    /**
     * The ads configuration fetched at start; null until the server answered with one.
     */
    public static AdsModel adsModel;
    /**
     * Studio openings left before the next interstitial.
     */
    public static int counter = 0;
    /**
     * Holds ffmpeg's concat list for the merger.
     */
    public static File tempDir = new File(Environment.getExternalStorageDirectory(), "MusicEditor/.temp");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so both that case and a
        // known but disconnected network give false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSamsungAppsInstalled(Context context) {
        try {
            // The lookup itself is the presence test: NameNotFoundException means the package is
            // absent, and any found package gives true.
            context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIntentHandled(Intent intent, Context context) {
        // True when at least one activity resolves the intent, so a caller can check before
        // startActivity.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void showPrivacyPolicy(Activity activity) {
        // Requires adsModel to have been loaded first; the policy URL read from it is opened by
        // whatever app handles ACTION_VIEW.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adsModel.getDataModel().getPrivacy_policy())));
    }
}

/*
 * Runs process-wide setup at launch: it starts two ad SDKs and a push notification SDK, then
 * creates the app-open ad manager. Both the application and the manager are kept in static fields
 * for access elsewhere.
 */
package com.dormetix.musiceditor;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

    public static MyApplication instance;
    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MobileAds.initialize(this, new InitCallback());
        AudienceNetworkAds.initialize(this);
        appOpenManager = new AppOpenManager(this);
        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }
}

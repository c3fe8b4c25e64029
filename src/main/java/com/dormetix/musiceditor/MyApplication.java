package com.dormetix.musiceditor;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.p3_2;

import e1.b_2;

import o4.l_2;

public class MyApplication extends b_2 {

    public static MyApplication instance;
    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before AppOpenManager exists, so the first ad load follows it.
        l_2.a(this, new InitCallback());
        AudienceNetworkAds.initialize(this);
        // Built once per process; activities started earlier go unseen.
        appOpenManager = new AppOpenManager(this);
        // OneSignal Initialization
        p3_2.y(this);
        p3_2.O("YOUR_ONESIGNAL_APP_ID");
    }
}

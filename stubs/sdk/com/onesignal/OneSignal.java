// Stand-in for the OneSignal push SDK (not served here): the two calls the app makes. It keeps the
// app id and sends no pushes.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static Context appContext;
    private static String appId;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }
}

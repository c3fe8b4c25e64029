package com.dormetix.musiceditor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.lifecycle.i_2;
import androidx.lifecycle.r;
import androidx.lifecycle.s_2;

import ba.g_2;

import java.util.Date;

import o4.e_2;
import o4.j_2;

import o5.l_2;

import q4.a_2;
import q4.b_2;

import w4.c4_2;
import w4.f2_2;
import w4.f_2;
import w4.j0_2;
import w4.n_2;
import w4.o_2;
import w4.v3_2;
import w4.w3_2;

import y5.b90;
import y5.k00;
import y5.qq;
import y5.t80;
import y5.vl;
import y5.yr;

/**
 * Keeps at most one cached ad and tracks the latest started or resumed activity to show it on.
 */
public class AppOpenManager implements i_2, Application.ActivityLifecycleCallbacks {
    public static boolean isShowingAd;
    public final MyApplication myApplication;
    public a_2 appOpenAd = null;
    public a_2.a_3 loadCallback;
    public Activity currentActivity;
    public long loadTime = 0;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        s_2.q.n.a(this);
    }

    public void loadAd() {

        // A still-fresh cached ad is kept, not replaced by a new request.
        if (isAdAvailable()) {
            return;
        }

        //Tạo loadCallback
        loadCallback =
                new a_2.a_3() {
                    @Override
                    public void g(j_2 loadAdError) {
                    }

                    @Override
                    public void h(Object ad) {
                        appOpenAd = (a_2) ad;
                        // Stamps the cache time that isAdAvailable measures age from.
                        loadTime = (new Date()).getTime();
                    }
                };

        e_2 request = new e_2(new e_2.a_2());

        Context context = myApplication;
        a_2.a_3 callback = loadCallback;
        l_2.i(context, "Context cannot be null.");
        l_2.d("#008 Must be called on the main UI thread.");

        qq.b(context);
        // When both flags hold, the load moves to the executor and this method returns.
        if (((Boolean) yr.d.d()).booleanValue()) {
            if (((Boolean) o_2.d.c.a(qq.V7)).booleanValue()) {
                t80.b.execute(new b_2(context, request, callback));
                return;
            }
        }
        f2_2 requestData = request.a;
        k00 adapterCreator = new k00();

        try {
            j0_2 j0Var = (j0_2) new f_2(n_2.f.b, context, w3_2.f(), "ca-app-pub-0000000000000000/0000000000", adapterCreator).d(context, false);
            c4_2 orientation = new c4_2(1);
            // A null result means no request is sent, so appOpenAd stays null.
            if (j0Var != null) {
                j0Var.G2(orientation);
                j0Var.M3(new vl(callback, "ca-app-pub-0000000000000000/0000000000"));
                j0Var.E0(v3_2.a(context, requestData));
            }
        } catch (RemoteException e) {
            // Failure is only logged; the next loadAd call retries.
            b90.i("#007 Could not call remote method.", e);
        }
    }

    public boolean isAdAvailable() {
        boolean available = (appOpenAd != null);
        if (available) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            // 1000*60*60*4 = 14,400,000 ms, four hours, which fits in an int. An older ad counts
            // as unavailable.
            available = (dateDifference < (1000 * 60 * 60 * 4));
        }
        return available;
    }

    public void showAdIfAvailable(boolean show) {
        if (!isShowingAd && isAdAvailable()) {
            g_2 contentCallback = new g_2() {
                @Override
                public void f() {
                    // Must clear before loadAd, or its availability check would return early.
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void g() {
                }

                @Override
                public void h() {
                    isShowingAd = true;
                }
            };

            // Without show, an activity whose name contains "SplashActivity" gets no ad and the ad
            // stays cached.
            if (show || !currentActivity.getLocalClassName().contains("SplashActivity")) {
                //nếu có ads -> show
                appOpenAd.a(contentCallback);
                appOpenAd
                        .b(currentActivity);
            }
        } else {
            //nếu chưa có ads -> load
            loadAd();
        }
    }

    @r(androidx.lifecycle.f_2.b_2.ON_START)
    public void onStart() {
        showAdIfAvailable(false);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both update it so it tracks the newest one.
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
        // Cleared for any destroyed activity, not only the current one.
        currentActivity = null;
    }

}

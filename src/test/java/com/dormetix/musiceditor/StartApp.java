/*
 * Runs the app end to end once instead of testing one feature. The steps must run in order: the
 * config server is serving and its URL is stored before SplashActivity starts, and the splash must
 * finish before its next intent can build MainActivity. The drawing needs native graphics mode,
 * because the legacy shadows do not paint real pixels.
 */
package com.dormetix.musiceditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.AdsConfigServer;

/**
 * The start (README): Robolectric is the host. It starts the ads-configuration stand-in on
 * loopback and points the app's setting at it, grants the permissions, launches SplashActivity,
 * follows it to MainActivity, saves the main screen as target/main-screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdsConfigServer server = new AdsConfigServer();
        // The config is keyed by the app's package name.
        server.put(TestHost.app().getPackageName(), StartTest.CONFIG);
        // commit() writes synchronously, so the URL is stored before the splash starts reading
        // settings.
        TestHost.app().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("ads_base_url", server.baseUrl()).commit();
        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.waitUntil(() -> splash.isFinishing());
        // The intent the splash started is replayed to build MainActivity, as the system would do.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestHost.idle();

        View screen = main.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid out
        // the decor view.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory of the test run.
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + String.join(" | ", TestHost.texts(main.findViewById(android.R.id.content))));
        System.out.println("Picture: " + png);
        server.stop();
    }
}

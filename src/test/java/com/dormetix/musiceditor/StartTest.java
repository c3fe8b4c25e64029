/*
 * Drives the app's start and main screen under Robolectric against a local AdsConfigServer, whose
 * loopback address each setUp stores in the "PREFERENCE" preferences after TestHost.prepare has
 * cleared the statics. splashToMain builds SplashActivity, runs the main looper until it finishes
 * and then builds MainActivity from the intent it started, so each test sees the result of the
 * splash's config fetch. answer registers a resolving activity for one intent. viewed pops the
 * next started activity and checks that it is a VIEW. studio finds the StudioFragment on top, and
 * StudioTest reuses it.
 */
package com.dormetix.musiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.activity.SplashActivity;
import com.dormetix.musiceditor.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.audio.ui.StudioFragment;
import app.network.ApiClient;
import stubs.AdsConfigServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The "data" object that the server wraps as {"status":true,"data":…}; the tests then look for
     * these values in Constants.adsModel and in the VIEW intents that the link buttons start.
     */
    static final String CONFIG = "{\"ads_type\":\"admob\",\"admob_add_banner\":\"banner\",\"admob_full_screen\":\"full\","
            + "\"developer_acc_link\":\"https://example.org/developer\",\"samsung_developer_acc_link\":\"https://example.org/samsung\","
            + "\"privacy_policy\":\"https://example.org/privacy\"}";

    /**
     * A new server for each test, bound to a free loopback port (port 0), so its base URL differs
     * every time and setUp must store it again.
     */
    AdsConfigServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        server = new AdsConfigServer();
        // commit writes synchronously, so the URL is in the preferences before any activity is
        // built; apply could still be pending at that point.
        TestHost.app().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("ads_base_url", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        // stop(0) closes the port without waiting for exchanges in progress, so servers do not
        // pile up across tests.
        server.stop();
    }

    /**
     * setup() runs create, start and resume, but the config request goes over a real socket, so
     * real time has to pass. waitUntil steps the looper and sleeps until the splash finishes, and
     * fails after 60 s. The intent the splash started is passed to buildActivity so that
     * MainActivity receives its extras.
     */
    MainActivity splashToMain() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.waitUntil(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Without a ResolveInfo, Robolectric's package manager finds no activity for an implicit
     * intent; the tests rely on that to reach the app's "no app" toast. This entry makes the given
     * intent resolve. The package and activity names are arbitrary.
     */
    static void answer(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(TestHost.app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks exactly one start.
     * If nothing was started it returns null, and getAction then throws.
     */
    static Uri viewed(MainActivity main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getData();
    }

    @Test
    public void splashFetchesTheConfigAndOnlyTheFirstRunOpensThePrivacyPolicy() throws Exception {
        server.put(TestHost.app().getPackageName(), CONFIG);
        MainActivity main = splashToMain();

        assertTrue(Constants.adsModel.isStatus());
        assertEquals("https://example.org/developer", Constants.adsModel.getDataModel().getDeveloper_acc_link());
        // On the first start no isFirstRun flag is stored, and getBoolean's default of true counts
        // as a first run. So MainActivity views the privacy URL from the config and then stores
        // false.
        assertEquals(Uri.parse("https://example.org/privacy"), viewed(main));
        assertFalse(main.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));

        // Preferences persist across both activities within one test, so the second start sees
        // isFirstRun false and starts nothing.
        MainActivity again = splashToMain();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheConfiguredPagesOrSayThatNoAppAnswers() throws Exception {
        server.put(TestHost.app().getPackageName(), CONFIG);
        MainActivity main = splashToMain();
        // Consumes the first-run privacy VIEW so that later viewed calls see only the starts made
        // by clicks.
        viewed(main);

        // No answer is registered yet, so More Apps shows the toast instead of starting anything.
        main.findViewById(R.id.textMoreApps).performClick();
        assertEquals("There is no app available for this task", TestHost.lastToast());
        // The answer must match the exact URL the button will view, or resolution still fails.
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/developer")));
        main.findViewById(R.id.textMoreApps).performClick();
        assertEquals(Uri.parse("https://example.org/developer"), viewed(main));

        // No answer is registered for the privacy URL, yet the test expects it to be viewed.
        main.findViewById(R.id.textPrivacyPolicy).performClick();
        assertEquals(Uri.parse("https://example.org/privacy"), viewed(main));

        main.findViewById(R.id.textShareApp).performClick();
        assertEquals("There is no app availalbe for this task", TestHost.lastToast());
        // Registered by action and type only; intent matching ignores extras, so the app's
        // EXTRA_TEXT does not stop it from resolving.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        answer(share);
        main.findViewById(R.id.textShareApp).performClick();
        Intent shared = shadowOf(main).getNextStartedActivity();
        assertEquals("text/plain", shared.getType());
        // Only the tail is checked, so the text placed before the store link may change without
        // breaking the test.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.dormetix.musiceditor"));

        main.findViewById(R.id.linearRateUs).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dormetix.musiceditor"), viewed(main));

        // Installing this store package switches two buttons: More Apps opens the
        // samsung_developer_acc_link value from CONFIG, and Rate Us opens that store's rating page
        // for the same package id.
        PackageInfo samsungStore = new PackageInfo();
        samsungStore.packageName = "com.sec.android.app.samsungapps";
        shadowOf(TestHost.app().getPackageManager()).installPackage(samsungStore);
        answer(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/samsung")));
        main.findViewById(R.id.textMoreApps).performClick();
        assertEquals(Uri.parse("https://example.org/samsung"), viewed(main));
        main.findViewById(R.id.linearRateUs).performClick();
        assertEquals(Uri.parse("https://apps.samsung.com/appquery/AppRating.as?appId=com.dormetix.musiceditor"), viewed(main));
    }

    @Test
    public void withoutAConfigTheAppStartsAndTheLinksAskForTheNetwork() throws Exception {
        // Nothing was put for this package, so the server answers {"status":false}. The app still
        // reaches MainActivity but leaves Constants.adsModel null.
        MainActivity main = splashToMain();
        assertNull(Constants.adsModel);
        // Without a config, both link buttons ask for the network instead of opening anything.
        main.findViewById(R.id.textMoreApps).performClick();
        assertEquals("Please check your internet connection", TestHost.lastToast());
        main.findViewById(R.id.textPrivacyPolicy).performClick();
        assertEquals("Please check your internet connection", TestHost.lastToast());

        // The second start meets a closed port instead of a false status. Clearing the static
        // ApiClient.retrofit, as prepare does, keeps the first start's client out of this run.
        server.stop();
        ApiClient.retrofit = null;
        splashToMain();
        assertNull(Constants.adsModel);
    }

    @Test
    public void backOnTheMainScreenAsksBeforeExitingAndOffersTheRating() {
        // Built directly, without the splash and without a server config.
        MainActivity main = TestHost.startMain();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit", ((TextView) dialog.findViewById(R.id.btnPositive)).getText().toString());
        assertEquals("Rate now", ((TextView) dialog.findViewById(R.id.btnNegative)).getText().toString());
        // Rate now dismisses the dialog and views the store page but leaves the activity running;
        // only Exit finishes it.
        dialog.findViewById(R.id.btnNegative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dormetix.musiceditor"), viewed(main));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void studioOpensOnEveryTapAndOnEachBroadcastTab() throws Exception {
        server.put(TestHost.app().getPackageName(), CONFIG);
        MainActivity main = splashToMain();
        TestHost.idle();
        // Even with an admob config, the test expects the ad container to be hidden once the
        // looper settles.
        assertEquals(View.GONE, main.adsContainer.getVisibility());

        // Each of the four taps must put a fresh StudioFragment into viewContainer. Popping the
        // back stack between taps returns to the main screen, so every tap starts from the same
        // state.
        for (int tap = 0; tap < 4; tap++) {
            main.findViewById(R.id.linearStudio).performClick();
            TestHost.idle();
            assertNotNull(studio(main));
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        // Broadcast i is expected to select pager page i: 0 for the cutter action, 1 for
        // clear_merger_list and 2 for the converter action.
        String[] actions = {"open_studio_cutter", "clear_merger_list", "open_studio_converter"};
        for (int tab = 0; tab < actions.length; tab++) {
            main.sendBroadcast(new Intent(actions[tab]));
            TestHost.idle();
            assertEquals(tab, ((ViewPager) studio(main).getView().findViewById(R.id.viewPager)).getCurrentItem());
        }

        // A broadcast that comes while the screen is in the background opens the Studio for its return.
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        later.get().sendBroadcast(new Intent("open_studio_converter"));
        // Idling here delivers the broadcast before the activity comes back, so the test covers
        // the background case and not a broadcast that arrives after resume.
        TestHost.idle();
        later.start().resume();
        TestHost.idle();
        assertEquals(2, ((ViewPager) studio(later.get()).getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    /**
     * Returns null when viewContainer holds another fragment or none, so callers get a failed
     * assertNotNull or a NullPointerException instead of a bad cast.
     */
    static StudioFragment studio(MainActivity main) {
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.viewContainer);
        return top instanceof StudioFragment ? (StudioFragment) top : null;
    }
}

/*
 * Hosts the studio screen: a four-tab ViewPager from MainPagerAdapter, a toolbar with back
 * navigation and search, and an optional banner ad. initViews picks the starting tab from the
 * arguments, makes sure Music/MusicEditor/Recorder exists, asks the media scanner to scan the
 * Music folder and then loads a banner from the network named in Constants.adsModel. The lifecycle
 * overrides pause, resume and destroy the ad views; SearchQueryListener and ToolbarBackListener
 * reach this fragment through its public fields.
 */
package app.audio.ui;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.MainPagerAdapter;
import app.ads.AdsUtils;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.utils.Constants;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

public class StudioFragment extends BaseFragment {

    public ViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    public SavedAudioFragment savedAudioFragment;
    public Toolbar toolbar;
    public SearchView searchView;
    public com.google.android.gms.ads.AdView admobView;
    public LinearLayout adsContainer;

    public AdView facebookAdView;
    public int openStudio = 0;
    public int openFragmentIndex = 0;

    @Override
    public void initViews() {
        // A missing key reads as 0, so a bundle without either key opens the first tab;
        // getArguments() itself must be non-null.
        openStudio = getArguments().getInt("open_studio");
        openFragmentIndex = getArguments().getInt("open_fragment", 0);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) findView(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findView(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager builds the tabs from the adapter, so these titles must be set after
        // it and the adapter must give at least four pages.
        tabLayout.getTabAt(0).setText(E(R.string.tab_trimmed));
        tabLayout.getTabAt(1).setText(E(R.string.tab_merged));
        tabLayout.getTabAt(2).setText(E(R.string.tab_converted));
        tabLayout.getTabAt(3).setText(E(R.string.tab_recording));

        // open_studio 1 wins over open_fragment, e.g. with open_fragment 2 it still opens tab 3;
        // an offscreen limit of 3 then keeps all four pages alive.
        if (openStudio == 1) {
            viewPager.setCurrentItem(3);
            viewPager.setOffscreenPageLimit(3);
        } else {
            // Any other value, including 3, opens tab 0.
            if (openFragmentIndex == 1)
                viewPager.setCurrentItem(1);
            else if (openFragmentIndex == 2)
                viewPager.setCurrentItem(2);
            else
                viewPager.setCurrentItem(0);
        }

        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(R.string.studio);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
        toolbar.inflateMenu(R.menu.menu_search);
        // The action view exists only after inflateMenu, so this lookup must follow it.
        searchView = (SearchView) toolbar.getMenu().findItem(R.id.item_search).getActionView();
        // MAX_VALUE lets the expanded search box take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        // Creates the folder and any missing parents.
        File f = new File(path, "/MusicEditor/Recorder");
        if (!f.exists()) {
            f.mkdirs();
        }
        // Only the Music folder path is passed, with no MIME types or callback.
        MediaScannerConnection.scanFile(j(), new String[]{path}, null, null);

        adsContainer = (LinearLayout) findView(R.id.linearAds);
        // Ads load only with a network, an ads model and its status on; the type string then picks
        // one network, and an exception while building the banner is only logged.
        if (Constants.isNetworkAvailable(j()) && Constants.adsModel!=null && Constants.adsModel.isStatus()) {
            if (AdsUtils.isAdType(Constants.adsModel, "admob")) {
                try {
                    loadAdmobBanner();
                } catch (Exception e)

                {
                    e.printStackTrace();
                }


            } else if (AdsUtils.isAdType(Constants.adsModel, "facebook")) {
                try {
                    if (Constants.isNetworkAvailable(j())) {
                        // The banner id comes from the ads model; the 50 dp banner is added to the
                        // container before loadAd.
                        facebookAdView = new AdView(j(), Constants.adsModel.getDataModel().getFb_add_banner(), AdSize.BANNER_HEIGHT_50);
                        adsContainer.addView(facebookAdView);
                        facebookAdView.loadAd();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Builds an adaptive anchored banner as wide as the screen in dp, widthPixels divided by
     * density, e.g. 1080 px at density 2.75 gives 392 dp once the cast drops the fraction. The
     * view is added to the container before the request is sent.
     */
    public final void loadAdmobBanner() {
        if (!Constants.isNetworkAvailable(j()))
            return;
        // 1. Create AdView Instant
        admobView = new com.google.android.gms.ads.AdView(j());

        Display display = j().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels =  outMetrics.widthPixels;
        int adWidth=(int)(adWidthPixels/density);
        com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(j(), adWidth);
        admobView.setAdSize(adSize);
        admobView.setAdUnitId(Constants.adsModel.getDataModel().getAdmob_add_banner());
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest adRequest = requestBuilder.build();
        adsContainer.addView(admobView);
        admobView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // Ad views are destroyed first, before the searchView check can return.
        if (admobView != null) {
            admobView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (searchView == null)
            return;
        searchView.clearFocus();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the AdMob banner gets resume and pause calls; the Facebook banner is handled only
        // in onDestroy.
        if (admobView != null)
            admobView.resume();
    }


    @Override
    public void onPause() {
        if (admobView != null) {
            admobView.pause();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio, container, false);
    }

    /**
     * initViews reads the keys open_studio and open_fragment from this bundle.
     */
    public static StudioFragment newInstance(Bundle bundle) {
        StudioFragment studioFragment = new StudioFragment();
        studioFragment.setArguments(bundle);
        return studioFragment;
    }

}

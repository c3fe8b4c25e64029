/*
 * Shows the device's audio files in a searchable list, with an optional banner ad below it.
 * initViews gives the RecyclerView an adapter that holds filteredAudio. It then loads the audio
 * synchronously behind a modal progress dialog, hands it to ResultCallback, and sets up the
 * toolbar, the search box and the ad. applyFilter rebuilds filteredAudio from allAudio and points
 * the adapter at the new list. A successful result for request code 2 empties the parent back
 * stack and sends a broadcast, and the lifecycle overrides pause, resume and destroy whichever ad
 * view exists.
 */
package app.audio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.MusicEntity;
import com.dormetix.musiceditor.utils.Constants;
import com.facebook.ads.AdSize;

import java.util.ArrayList;

import app.ads.AdsUtils;
import app.audio.utils.AudioUtils;
import app.ui.adapter.AudioListAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ListAudioFragment extends BaseFragment implements AudioListAdapter.AudioListListener {

    public ProgressDialog progressDialog;
    public AudioListAdapter adapter;
    /**
     * Source list that applyFilter searches; applyFilter only reads it and assigns the result to
     * filteredAudio instead.
     */
    public ArrayList<MusicEntity> allAudio = new ArrayList<>();
    /**
     * The list on screen: initViews hands this exact instance to the adapter, and applyFilter
     * replaces the field and the adapter's entities with the same new list so the two stay
     * identical.
     */
    public ArrayList<MusicEntity> filteredAudio = new ArrayList<>();
    public SearchView searchView;
    public int title = 0;

    // Facebook Ads
    public com.facebook.ads.AdView facebookAdView;

    // Admob Ads
    public AdView admobView;

    public LinearLayout adsLayout ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_audio, container, false);
    }

    @Override
    public void initViews() {
        // Reads the "title" argument and falls back to 0 when the key is absent; the fragment
        // needs an arguments Bundle, because getArguments() is dereferenced directly.
        title = getArguments().getInt("title", 0);

        filteredAudio = new ArrayList<>();
        filteredAudio.clear();

        adapter = new AudioListAdapter(filteredAudio, m(), this, false);

        RecyclerView rvAudio = (RecyclerView) findView(R.id.rv_audio);
        rvAudio.setHasFixedSize(true);
        rvAudio.setLayoutManager(new LinearLayoutManager(m()));
        rvAudio.setAdapter(adapter);
        rvAudio.setItemAnimator(new DefaultItemAnimator());
        rvAudio.addItemDecoration(new DividerItemDecoration(m(), 1));

        // An indeterminate, non-cancelable dialog is shown before loading, so the user cannot
        // dismiss it while the list is being filled.
        progressDialog = ProgressDialog.show(m(), "", E(R.string.loading), true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Loading runs on the calling thread; onResult receives the list first and onFinished is
        // called after it.
        ArrayList<MusicEntity> audio = AudioUtils.loadAudio(m());
        ResultCallback callback = new ResultCallback(this);
        try {
            callback.onResult(audio); callback.onFinished();
        } catch (NullPointerException npe) {
            throw npe;
        } catch (Throwable throwable) {
            // Fatal errors are rethrown, the rest go to the thread's uncaught exception handler
            if (throwable instanceof VirtualMachineError) {
                throw (VirtualMachineError) throwable;
            }
            if (throwable instanceof ThreadDeath) {
                throw (ThreadDeath) throwable;
            }
            if (throwable instanceof LinkageError) {
                throw (LinkageError) throwable;
            }
            // IllegalState, NullPointer and IllegalArgument exceptions are reported unchanged. Any
            // other throwable is wrapped in a RuntimeException first.
            Throwable reported;
            // For example, an IOException is reported as a RuntimeException whose cause is that
            // IOException, while an IllegalStateException is reported as it is.
            if (!(throwable instanceof IllegalStateException || throwable instanceof NullPointerException
                    || throwable instanceof IllegalArgumentException)) {
                reported = new RuntimeException(throwable);
            } else {
                reported = throwable;
            }
            reported.printStackTrace();
            Thread thread = Thread.currentThread();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, reported);
            // After reporting, the original throwable is thrown as the cause of a
            // NullPointerException, so apart from fatal errors this block only lets
            // NullPointerExceptions escape.
            NullPointerException wrapper = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            wrapper.initCause(throwable);
            throw wrapper;
        }


        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(R.string.select_audio);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this));
        toolbar.inflateMenu(R.menu.menu_search);
        toolbar.setTitle(E(R.string.select_audio));


        MenuItem searchItem = toolbar.getMenu().findItem(R.id.item_search);
        searchView = (SearchView) searchItem.getActionView();
        // Removes SearchView's default width cap so the expanded search box can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchQueryListener2(this));


        adsLayout=(LinearLayout) findView(R.id.linearAds);
        // A banner loads only when a network is available, an ads config exists, its status flag
        // is on and its type is admob or facebook; otherwise adsLayout stays empty.
        if (Constants.isNetworkAvailable(j())) {
            if (Constants.adsModel != null) {
                if (Constants.adsModel.isStatus()) {
                    if (AdsUtils.isAdType(Constants.adsModel, "admob")) { // Show Admob Ads
                        // Exceptions from ad setup are printed and swallowed so they don't abort
                        // initViews.
                        try {
                            loadAdmobBanner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (AdsUtils.isAdType(Constants.adsModel, "facebook")) { // Show Facebook Ads
                        try {
                            if (Constants.isNetworkAvailable(j())) {
                                // A 50dp-high Facebook banner that uses the placement id from the
                                // ads config; it is added to the layout before loadAd.
                                facebookAdView = new com.facebook.ads.AdView(j(), Constants.adsModel.getDataModel().getFb_add_banner(), AdSize.BANNER_HEIGHT_50);
                                adsLayout.addView(facebookAdView);
                                facebookAdView.loadAd();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


    }

    /**
     * Builds an anchored adaptive AdMob banner as wide as the screen, measured in dp: 1080 px at
     * density 2.75 gives 392.7, which the int cast truncates to 392. Does nothing offline, and it
     * reads Constants.adsModel's data model without a null check.
     */
    public final void loadAdmobBanner() {
        if (Constants.isNetworkAvailable(j())) {
            admobView = new AdView(j());

            Display display = j().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;
            float widthPixels = outMetrics.widthPixels;

            int adWidth = (int) (widthPixels / density);

            admobView.setAdSize(com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(j(), adWidth));

            admobView.setAdUnitId(Constants.adsModel.getDataModel().getAdmob_add_banner());

            AdRequest adRequest = new AdRequest.Builder().build();
            // The view is attached to adsLayout before loadAd is called.
            adsLayout.addView(admobView);


            admobView.loadAd(adRequest);
        }
    }

    /**
     * Asks AudioUtils.filterByName for the matches of query within allAudio and stores them as
     * filteredAudio. That same list becomes the adapter's data, and notifyDataSetChanged redraws
     * the whole list.
     */
    public static void applyFilter(ListAudioFragment fragment, String query) {
        fragment.filteredAudio = AudioUtils.filterByName(fragment.allAudio, query);
        AudioListAdapter listAdapter = fragment.adapter;
        listAdapter.entities = new ArrayList<>();
        listAdapter.entities = fragment.filteredAudio;
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On request code 2 with RESULT_OK, popBackStack is called once for each non-null fragment
        // in the parent manager. These pops are queued asynchronously, and the open_studio_cutter
        // broadcast is sent right after.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                for (Fragment fragment : getParentFragmentManager().getFragments()) {
                    if (fragment != null)
                        getParentFragmentManager().popBackStack();
                }
                m().sendBroadcast(new Intent("open_studio_cutter"));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both ad views are destroyed and the search focus is cleared before super.onDestroy.
        if (admobView != null) {
            admobView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (searchView != null) {
            searchView.clearFocus();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused and resumed: it pauses before super.onPause and resumes
        // after super.onResume.
        if (admobView != null) {
            admobView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobView != null) {
            admobView.resume();
        }
    }
}

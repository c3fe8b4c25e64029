/*
 * Lets the user pick songs from the device's audio in a searchable list, with an optional banner
 * ad. initViews sets up the toolbar with back, done and search actions and loads all audio
 * synchronously into allAudio, which is also the adapter's first data. It then loads an AdMob or a
 * Facebook banner according to the ads config. applyFilter builds a new list of matches from
 * allAudio for each query and swaps it into the adapter, so allAudio is never narrowed. The
 * lifecycle overrides pause, resume and destroy the ad views.
 */
package app.audio.ui;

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
import app.ui.adapter.SongSelectAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SelectAudioFragment extends BaseFragment implements SongSelectAdapter.SelectionListener {
    public static final int MODE_NONE = 0x0;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public Toolbar toolbar;
    public SearchView searchView;
    public SongSelectAdapter adapter;
    public ArrayList<MusicEntity> allAudio = new ArrayList<>();
    public ArrayList<MusicEntity> selectedAudio = new ArrayList<>();

    // Facebook Ads
    public com.facebook.ads.AdView facebookAdView;

    // Admob Ads
    public AdView admobView;

    public LinearLayout adsLayout ;
    /*get layout*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_select_audio,
                container,
                false);
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(E(R.string.select_audio));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));
        toolbar.inflateMenu(R.menu.menu_select_multi_song);


        // The done action's view in the toolbar gets a SelectForEditListener that is given this
        // fragment.
        toolbar.findViewById(R.id.item_done).setOnClickListener(
                new SelectForEditListener(this));

        MenuItem searchItem = toolbar.getMenu().findItem(R.id.item_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchQueryListener3(this));

        // Audio loads on the calling thread, and the adapter starts with allAudio itself as its
        // list.
        allAudio = AudioUtils.loadAudio(m());
        adapter = new SongSelectAdapter(allAudio, m(), this);

        recyclerView = (RecyclerView) findView(R.id.rv_audio);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(m());
        recyclerView.setLayoutManager(layoutManager);
        // The divider follows the layout manager's orientation, which is vertical by default.
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);



        adsLayout=(LinearLayout) findView(R.id.linearAds);
        // A banner loads only when a network is available, an ads config exists, its status is on
        // and its type is admob or facebook; exceptions from ad setup are printed so they don't
        // abort initViews.
        if (Constants.isNetworkAvailable(j())) {
            if (Constants.adsModel != null) {
                if (Constants.adsModel.isStatus()) {
                    if (AdsUtils.isAdType(Constants.adsModel, "admob")) { // Show Admob Ads
                        try {
                            loadAdmobBanner();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (AdsUtils.isAdType(Constants.adsModel, "facebook")) { // Show Facebook Ads
                        try {
                            if (Constants.isNetworkAvailable(j())) {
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
     * Builds a screen-wide anchored adaptive AdMob banner by converting pixel width to dp (1440 px
     * at density 3.5 gives 411). It adds the banner to adsLayout before loading it and does
     * nothing offline.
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
            adsLayout.addView(admobView);


            admobView.loadAd(adRequest);
        }
    }

    public static void applyFilter(SelectAudioFragment fragment, String query) {
        SongSelectAdapter songAdapter = fragment.adapter;
        // Names and query are compared lower-cased and normalized
        String normalizedQuery = AudioUtils.normalize(query.toLowerCase());
        // Matches go into a fresh list, so allAudio keeps every entity between queries. For
        // example, the query "Rock" is lower-cased to "rock" before normalizing. Every name must
        // be non-null, or toLowerCase throws.
        ArrayList<MusicEntity> matches = new ArrayList<>();
        for (MusicEntity entity : fragment.allAudio) {
            if (AudioUtils.normalize(entity.getNameAudio().toLowerCase()).contains(normalizedQuery)) {
                matches.add(entity);
            }
        }
        // The adapter's songs are replaced by the matches list, and the whole list is redrawn.
        songAdapter.songs = new ArrayList<>();
        songAdapter.songs = matches;
        songAdapter.notifyDataSetChanged();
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

/*
 * Shows the songs passed in through the fragment arguments as a drag-reorderable list and holds
 * the state of a merge run. initViews reads the expected duration and the song list from the
 * arguments and binds them to a SortAdapter with a divider and an ItemTouchHelper. It also wires
 * the toolbar back and save actions to listener objects that receive this fragment, and may load a
 * banner ad. The public fields cancelled, success, durationMs and the progress views are shared
 * with MediaSaveCallback, which reads and writes them while a command runs. The lifecycle
 * overrides pass pause, resume and destroy on to whichever ad view was created.
 */
package app.audio.ui;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.AdsModel;
import com.dormetix.musiceditor.model.MusicEntity;
import com.dormetix.musiceditor.utils.Constants;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ads.AdsUtils;
import app.ui.adapter.ItemTouchCallback;
import app.ui.adapter.SortAdapter;
import app.callback.SortOrderStore;
import app.audio.ffmpeg.FfmpegCommand;
import app.audio.ffmpeg.FfmpegManager;

public class MergerFragment extends BaseFragment implements SortOrderStore, SortAdapter.SortListener {

    public LinearLayout adsLayout;
    public FfmpegManager sessionHelper;
    /**
     * Read by MediaSaveCallback.onFinish; when true, a finished run changes nothing on screen.
     */
    public boolean cancelled = false;
    public FfmpegCommand processor;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    /**
     * Receives the songs list object itself, so the adapter and this fragment share one list.
     */
    public SortAdapter songAdapter;
    public ArrayList<MusicEntity> songs = new ArrayList<>();
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public ItemTouchHelper.Callback swipeCallback;
    public com.google.android.gms.ads.AdView admobView;
    public AdView facebookAdView;
    public ItemTouchHelper itemTouchHelper;
    public ProgressBar progressBar;
    /**
     * MediaSaveCallback updates progressBar and progressText only while this dialog is non-null.
     */
    public Dialog progressDialog;
    public TextView progressText;
    /**
     * Locale.US keeps the digits ASCII whatever the device locale; the pattern gives eight date
     * digits, an underscore and six time digits.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Expected total length in milliseconds from the duration argument; MediaSaveCallback divides
     * it by 1000 to get its progress divisor.
     */
    public long durationMs;
    public String outputFile;
    public EditText nameEditText;
    /**
     * Written by MediaSaveCallback's onSuccess and onFailure and reset to false by its onFinish
     * after a successful save.
     */
    public boolean success;

    public MergerFragment() {
        this.dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        this.cancelled = false;
        this.success = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_sort_audio, group, false);
    }

    @Override
    public void initViews() {
        this.sessionHelper = FfmpegManager.getInstance(this.m());
        // getArguments must be non-null and carry duration and list__song; a missing list yields
        // null, and addAll then throws NullPointerException.
        this.durationMs = getArguments().getLong("duration");

        // Clearing first keeps a repeated initViews from duplicating rows.
        this.songs.clear();
        this.songs.addAll(this.getArguments().getParcelableArrayList("list__song"));
        songAdapter = new SortAdapter(this.songs, this.m(), this, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.m());
        this.recyclerView = (RecyclerView) this.findView(R.id.rv_audio);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip a full
        // relayout on them.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setAdapter(songAdapter);
        // The divider follows the layout manager's orientation, which is vertical by default.
        DividerItemDecoration divider = new DividerItemDecoration(this.recyclerView.getContext(), mLayoutManager.getOrientation());

        recyclerView.addItemDecoration(divider);
        this.swipeCallback = new ItemTouchCallback(songAdapter);

        this.itemTouchHelper = new ItemTouchHelper(this.swipeCallback);

        // attach the touch helper to the list, detaching it from any previous one
        ItemTouchHelper helper = this.itemTouchHelper;
        RecyclerView attachTarget = this.recyclerView;
        helper.attachToRecyclerView(attachTarget);

        this.toolbar = (Toolbar) this.findView(R.id.toolbar);

        this.toolbar.setNavigationIcon(R.drawable.ic_back);
        this.toolbar.setTitle(R.string.merger_audio);
        // Navigation and the save menu item each get a listener object holding this fragment.
        this.toolbar.setNavigationOnClickListener(new TrimClickListener(this));
        this.toolbar.inflateMenu(R.menu.menu_merger);

        // The menu item with id item_ads is the one that receives the save listener.
        MenuItem save = this.toolbar.getMenu().findItem(R.id.item_ads);
        save.setOnMenuItemClickListener(new SaveClickListener(this));
        this.adsLayout = (LinearLayout) this.findView(R.id.linearAds);
        // A banner loads only with a network connection, a non-null ads model whose status is on,
        // and an ad type of admob or facebook; any other type shows no banner.
        if (Constants.isNetworkAvailable(j())) {
            AdsModel adsModel = Constants.adsModel;
            if (adsModel != null && adsModel.isStatus()) {
                if (AdsUtils.isAdType(Constants.adsModel, "admob")) {
                    // Exceptions are printed and swallowed, so an ad failure never propagates out
                    // of initViews.
                    try {
                        this.loadAdmobBanner();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (AdsUtils.isAdType(Constants.adsModel, "facebook")) {
                    try {
                        if (Constants.isNetworkAvailable(j())) {
                            // A 50 dp high banner is created with the unit id from the ads model
                            // and added to the layout before it loads.
                            this.facebookAdView = new AdView(j(), Constants.adsModel.getDataModel()
                                .getFb_add_banner(), AdSize.BANNER_HEIGHT_50);
                            this.adsLayout.addView(facebookAdView);
                            facebookAdView.loadAd();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when offline; otherwise sizes an anchored adaptive banner to the screen width
     * in dp, so 1080 pixels at density 2.625 gives 411 dp after the int cast.
     */
    public final void loadAdmobBanner() {
        if (!Constants.isNetworkAvailable(j())) {
        } else {
            admobView = new com.google.android.gms.ads.AdView(j());
            Display display = j().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            admobView.setAdSize(com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(j(), (int) (adWidthPixels / density)));
            admobView.setAdUnitId(Constants.adsModel.getDataModel()
                .getAdmob_add_banner());
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adsLayout.addView(admobView);
            admobView.loadAd(adRequest);
        }
    }

    /**
     * Starts a drag on the given row through itemTouchHelper, so initViews must have run first or
     * that field is null.
     */
    public void startDrag(RecyclerView.ViewHolder moveRequest) {
        itemTouchHelper.startDrag(moveRequest);
    }

    @Override
    public void onDestroy() {
        // Each ad view that exists is destroyed before the fragment's own teardown in
        // super.onDestroy.
        if (this.admobView != null) {
            this.admobView.destroy();
        }
        if (this.facebookAdView != null) {
            this.facebookAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner pauses before the fragment pauses and resumes after it resumes; only the
        // admob view receives these calls.
        if (this.admobView != null) {
            this.admobView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.admobView != null) {
            this.admobView.resume();
        }
    }
}

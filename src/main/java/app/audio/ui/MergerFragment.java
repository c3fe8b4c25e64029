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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.AdsModel;
import com.dormetix.musiceditor.model.MusicEntity;
import com.dormetix.musiceditor.utils.Constants;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.adapter.ItemTouchCallback;
import app.ui.adapter.SortAdapter;
import app.callback.SortOrderStore;
import app.audio.ffmpeg.FfmpegCommand;
import app.audio.ffmpeg.FfmpegManager;

/**
 * Screen listing the songs to merge in a drag-sortable list. cancelled, success, durationMs and
 * the progress views are read and written by MediaSaveCallback.
 */
public class MergerFragment extends BaseFragment implements SortOrderStore, SortAdapter.SortListener {

    public LinearLayout adsLayout;
    public FfmpegManager sessionHelper;
    public boolean cancelled = false;
    public FfmpegCommand processor;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public SortAdapter songAdapter;
    public ArrayList<MusicEntity> songs = new ArrayList<>();
    public b.b.c.g_2.a_2 dialogBuilder;
    public b.b.c.g_2 dialog;
    public b.t.b.o.d_2 swipeCallback;
    public c.d.b.d.a.h_2 admobView;
    public AdView facebookAdView;
    public b.t.b.o itemTouchHelper;
    public ProgressBar progressBar;
    public Dialog progressDialog;
    public TextView progressText;
    public SimpleDateFormat dateFormat;
    /**
     * Total length in milliseconds. Progress divides it by 1000.
     */
    public long durationMs;
    public String outputFile;
    public EditText nameEditText;
    public boolean success;

    public MergerFragment() {
        // Locale.US keeps the digits of this timestamp pattern ASCII whatever the device locale.
        this.dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        this.cancelled = false;
        this.success = false;
    }

    @Override
    public View T(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_sort_audio, group, false);
    }

    @Override
    public void initViews() {
        this.sessionHelper = FfmpegManager.getInstance(this.m());
        this.durationMs = j_3.getLong("duration");

        // Cleared first, so running initViews again does not duplicate the songs.
        this.songs.clear();
        this.songs.addAll(this.j_3.getParcelableArrayList("list__song"));
        songAdapter = new SortAdapter(this.songs, this.m(), this, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.m());
        this.recyclerView = (RecyclerView) this.findView(R.id.rv_audio);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setAdapter(songAdapter);
        b.t.b.l divider = new b.t.b.l(this.recyclerView.getContext(), mLayoutManager.r);

        recyclerView.g(divider);
        this.swipeCallback = new ItemTouchCallback(songAdapter);

        this.itemTouchHelper = new b.t.b.o(this.swipeCallback);

        // attach the touch helper to the list, detaching it from any previous one
        b.t.b.o helper = this.itemTouchHelper;
        RecyclerView attachTarget = this.recyclerView;
        RecyclerView previousView = helper.r_2;
        // Attaching to the same list again is a no-op, which avoids registering the listeners
        // twice.
        if (previousView != attachTarget) {
            if (previousView != null) {
                previousView.f0(helper);
                RecyclerView oldView = helper.r_2;
                RecyclerView.q touchListener = helper.B;
                oldView.z.remove(touchListener);
                if (oldView.A == touchListener) {
                    oldView.A = null;
                }
                List<RecyclerView.o> attachListeners = helper.r_2.M;
                if (attachListeners != null) {
                    attachListeners.remove(helper);
                }
                for (int i = helper.p.size() - 1; i >= 0; i--) {
                    b.t.b.o.f_2 recoverAnimation = helper.p.get(0);
                    recoverAnimation.g.cancel();
                    helper.m.a(helper.r_2, recoverAnimation.e);
                }
                helper.p.clear();
                helper.x = null;
                helper.y = -1;
                VelocityTracker velocityTracker = helper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    helper.t = null;
                }
                b.t.b.o.e_2 gestureListener = helper.A;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    helper.A = null;
                }
                if (helper.z != null) {
                    helper.z = null;
                }
            }
            // The new target is stored before the null check, so passing null only detaches.
            helper.r_2 = attachTarget;
            if (attachTarget != null) {
                Resources resources = attachTarget.getResources();
                // Swipe escape velocities come from dimension resources, so they are in pixels for
                // this screen.
                helper.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                helper.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                // The touch slop is scaled to the device, so a small jitter does not count as
                // movement.
                helper.q = ViewConfiguration.get(helper.r_2.getContext()).getScaledTouchSlop();
                helper.r_2.g(helper);
                RecyclerView newView = helper.r_2;
                RecyclerView.q touchListener = helper.B;
                newView.z.add(touchListener);
                RecyclerView listView = helper.r_2;
                // The list of child-attach listeners is created lazily on first use.
                if (listView.M == null) {
                    listView.M = new ArrayList<>();
                }
                listView.M.add(helper);
                helper.A = helper.new e_2();
                helper.z = new b.i.j.e_2(helper.r_2.getContext(), helper.A);
            }
        }

        this.toolbar = (Toolbar) this.findView(R.id.toolbar);

        this.toolbar.setNavigationIcon(R.drawable.ic_back);
        this.toolbar.setTitle(R.string.merger_audio);
        this.toolbar.setNavigationOnClickListener(new TrimClickListener(this));
        this.toolbar.n(R.menu.menu_merger);

        MenuItem save = this.toolbar.getMenu().findItem(R.id.item_ads);
        save.setOnMenuItemClickListener(new SaveClickListener(this));
        this.adsLayout = (LinearLayout) this.findView(R.id.linearAds);
        // Ads load only with a network. Each provider is wrapped in try/catch so an ad failure
        // does not stop the screen from being set up.
        if (Constants.isNetworkAvailable(j())) {
            AdsModel adsModel = Constants.adsModel;
            if (adsModel != null && adsModel.isStatus()) {
                if (c.a.b.a.a_2.C(Constants.adsModel, "admob")) {
                    try {
                        this.loadAdmobBanner();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (c.a.b.a.a_2.C(Constants.adsModel, "facebook")) {
                    try {
                        if (Constants.isNetworkAvailable(j())) {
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

    public final void loadAdmobBanner() {
        if (!Constants.isNetworkAvailable(j())) {
        } else {
            admobView = new c.d.b.d.a.h_2(j());
            Display display = j().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // The adaptive banner width is given in dp, which is pixels divided by density. For
            // example, 1080 px at density 2.625 gives 411.
            admobView.setAdSize(c.d.b.d.a.f_2.a(j(), (int) (adWidthPixels / density)));
            admobView.setAdUnitId(Constants.adsModel.getDataModel()
                .getAdmob_add_banner());
            c.d.b.d.a.e_2 adRequest = new c.d.b.d.a.e_2(new c.d.b.d.a.e_2.a_2());
            this.adsLayout.addView(admobView);
            admobView.b(adRequest);
        }
    }

    public void startDrag(RecyclerView.b0 moveRequest) {
        b.t.b.o itemTouchHelper = this.itemTouchHelper;
        // The mask keeps the drag byte of the movement flags. Zero means this holder cannot be
        // dragged.
        if (((itemTouchHelper.m.d(itemTouchHelper.r_2, moveRequest) & 0xff0000) != 0 ? 1 : 0) == 0) {
            Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
        } else {
            // Only a child of the attached list can start a drag. Any other holder is logged and
            // ignored.
            if (moveRequest.b_4.getParent() == itemTouchHelper.r_2) {
                VelocityTracker velocityTracker = itemTouchHelper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                // The previous tracker is recycled before a fresh one is obtained. Both deltas
                // restart at zero.
                itemTouchHelper.t = VelocityTracker.obtain();
                itemTouchHelper.i = 0.0f;
                itemTouchHelper.h = 0.0f;
                itemTouchHelper.r(moveRequest, 2);
            } else {
                Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            }
        }
    }

    @Override
    public void U() {
        // Either ad view stays null when there is no network, ads are off, or another provider was
        // chosen.
        if (this.admobView != null) {
            this.admobView.a();
        }
        if (this.facebookAdView != null) {
            this.facebookAdView.destroy();
        }
        G = true;
    }

    @Override
    public void c0() {
        if (this.admobView != null) {
            this.admobView.c();
        }
        G = true;
    }

    @Override
    public void g0() {
        G = true;
        if (this.admobView != null) {
            this.admobView.d();
        }
    }
}

/*
 * Drives the audio recorder screen. The user picks an output format and a bitrate from two grids,
 * and a start button starts or stops RecordService through intents while this fragment mirrors its
 * state. The choice lives in the static format and bitrate fields and is saved to PreferenceStore
 * on start, so a screen rebuilt while the service still runs can restore the grids. Timer and
 * level updates arrive through the static handler, and a stop_record broadcast resets the button.
 * Grid picks are ignored while recording, and an AdMob or Facebook banner is placed according to
 * the configured ads model.
 */
package app.audio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsUtils;
import app.audio.utils.AudioUtils;
import app.ui.adapter.BitrateAdapter;
import app.ui.adapter.FormatAdapter;
import app.prefs.PreferenceStore;
import app.visualizer.VisualizerManager;
import app.visualizer.VisualizerView;
import com.google.android.gms.ads.AdRequest;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.service.RecordService;
import com.dormetix.musiceditor.utils.Constants;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

/**
 * Receives tap callbacks from both grid adapters. The recording flag gates every change of format
 * or bitrate.
 */
public class RecorderFragment extends BaseFragment implements BitrateAdapter.BitrateListener, FormatAdapter.FormatListener {
    /**
     * Bitrates used when the quality adapter is not in short mode; an adapter position indexes
     * this array, so position 2 gives 192.
     */
    public int[] qualityValues;
    /**
     * Shorter list used when the adapter reports useShort, which this code pairs with format index
     * 2, .m4a; here position 2 gives 256.
     */
    public int[] qualityValuesAlt;
    /**
     * Extension for each format grid position. The chosen entry is stored unchanged in format and
     * in the format_record preference.
     */
    public String[] formats;
    public com.google.android.gms.ads.AdView admobView;
    public AdView facebookAdView;
    public LinearLayout adsLayout;
    public RecyclerView qualityRecycler, formatRecycler;
    public BitrateAdapter qualityAdapter;
    public FormatAdapter formatAdapter;
    public TextView qualityLabel, formatLabel, timeLabel;
    /**
     * Set from the service check in initViews and by startRecording. Cleared by the stop tap and
     * by the stop_record broadcast.
     */
    public boolean recording;
    public RelativeLayout startLayout;
    public ImageView statusImage;
    public TextView statusText;
    public VisualizerView visualizer;
    /**
     * Static, so the choice outlives this instance. initViews resets both fields to .mp3 and 128
     * when no recording service is running.
     */
    public static int bitrate = 128;
    public static String format = ".mp3";
    /**
     * Static, so it can be reached without a fragment reference. It is replaced with a new
     * RecorderHandler in initViews and in each startRecording, and the stop tap clears its pending
     * messages.
     */
    public static Handler handler;

    public RecorderFragment() {
        this.qualityValues = new int[]{128, 160, 192, 256, 320};
        this.qualityValuesAlt = new int[]{
                128,
                192,
                256
        };
        this.formats = new String[]{".mp3", ".wav", ".m4a", ".aac"};
        this.recording = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recorder, container, false);
    }

    @Override
    public void initViews() {
        final Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new NavigateBackListener(this));
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.getMenu().findItem(R.id.item_folder).setOnMenuItemClickListener(new OpenStudioMenuListener(this));
        visualizer = (VisualizerView) findView(R.id.visualizer_fullview);
        VisualizerManager visualizerManager = VisualizerManager.INSTANCE;
        Log.d("VisualizerManager", "setupView()");
        // The view is registered on the VisualizerManager singleton, where RecorderHandler looks
        // it up to push level data.
        visualizerManager.view = visualizer;
        VisualizerView visualizerView = visualizer;
        if (visualizerView != null) {
            visualizerView.initialize();
        }
        this.qualityAdapter = new BitrateAdapter(this, false, m());
        this.formatAdapter = new FormatAdapter(this, true, m());
        this.qualityLabel = (TextView) findView(R.id.tv_quality);
        this.formatLabel = (TextView) findView(R.id.tv_format);
        this.timeLabel = (TextView) findView(R.id.tv_time);
        this.qualityRecycler = (RecyclerView) findView(R.id.rv_quality);
        this.qualityRecycler.setHasFixedSize(true);
        // Three columns for bitrates and four for formats put all four formats in one row and the
        // five full-list bitrates on two rows.
        this.qualityRecycler.setLayoutManager(new GridLayoutManager(m(), 3));
        this.qualityRecycler.setAdapter(this.qualityAdapter);
        this.formatRecycler = (RecyclerView) findView(R.id.rv_format);
        this.formatRecycler.setHasFixedSize(true);
        this.formatRecycler.setLayoutManager(new GridLayoutManager(m(), 4));
        this.formatRecycler.setAdapter(this.formatAdapter);
        // When the service is already running, the grids are restored from the preferences saved
        // in startRecording instead of being reset to the defaults.
        if (AudioUtils.isServiceRunning(RecordService.class, m())) {
            this.recording = true;
            // getRecordFormatIndex returns 0 for a missing or unknown saved extension, so an
            // unmatched value highlights .mp3.
            this.formatAdapter.select(this.getRecordFormatIndex());
            final int savedBitrate = PreferenceStore.getInstance().get("bitrate_record", Integer.class, 128);
            // For .m4a the adapter is replaced with a short-mode one before matching, because
            // positions then index qualityValuesAlt. For example, a saved 192 selects position 1,
            // and a bitrate found in neither list is selected by neither loop.
            if (this.getRecordFormatIndex() == 2) {
                this.qualityAdapter = new BitrateAdapter(this, true, m());
                this.qualityRecycler.setAdapter(this.qualityAdapter);
                for (int i = 0; i < this.qualityValuesAlt.length; ++i) {
                    if (savedBitrate == this.qualityValuesAlt[i]) {
                        this.qualityAdapter.select(i, true);
                    }
                }
            } else {
                for (int j = 0; j < this.qualityValues.length; ++j) {
                    if (savedBitrate == this.qualityValues[j]) {
                        this.qualityAdapter.select(j, false);
                    }
                }
            }
        } else {
            // With no service running, the static choice is reset to the first entries of formats
            // and qualityValues.
            format = ".mp3";
            bitrate = 128;
        }
        this.qualityLabel.setText(E(R.string.quality) + ":");
        this.formatLabel.setText(E(R.string.format) + ":");
        this.startLayout = (RelativeLayout) findView(R.id.relativeStart);
        this.statusImage = (ImageView) findView(R.id.imageStatus);
        this.statusText = (TextView) findView(R.id.textStatus);
        RelativeLayout startLayout2 = this.startLayout;
        startLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // On stop, the service gets the stop action and the screen goes back to Start at
                // 00:00. Queued handler messages are dropped so a late time message cannot set the
                // label back to Stop.
                if (recording) {
                    m().startService(new Intent(j(), RecordService.class).setAction("stop_servcie"));
                    recording = false;
                    timeLabel.setText("00:00");
                    statusImage.setImageResource(R.drawable.ic_play_arrow_white);
                    statusText.setText("Start");
                    final Handler handler2 = handler;
                    if (handler2 != null) {
                        handler2.removeCallbacksAndMessages(null);
                    }
                } else if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(m(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0 || ContextCompat.checkSelfPermission(m(), "android.permission.RECORD_AUDIO") != 0)) {
                    final String[] array = new String[2];
                    array[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
                    array[1] = "android.permission.RECORD_AUDIO";
                    requestPermissions(array, 1);
                } else {
                    startRecording();
                }
            }
        });
        // A fresh handler bound to this instance, replacing any handler left by an earlier
        // fragment.
        handler = new RecorderHandler(this);
        // Registered here and unregistered in onDestroyView, so each view creation is paired with
        // one removal.
        m().registerReceiver(this.stopReceiver, new IntentFilter("stop_record"));
        adsLayout = (LinearLayout) findView(R.id.linearAds);
        // Ads load only when a network is available and the ads model is present and enabled. The
        // model's type picks AdMob or Facebook, and any exception while loading is printed and
        // ignored.
        if (Constants.isNetworkAvailable(j()) && Constants.adsModel != null && Constants.adsModel.isStatus()) {
            if (AdsUtils.isAdType(Constants.adsModel, "admob")) {
                try {
                    loadAdmobBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AdsUtils.isAdType(Constants.adsModel, "facebook")) {
                try {
                    if (Constants.isNetworkAvailable(j())) {
                        facebookAdView = new AdView(j(), Constants.adsModel.getDataModel().getFb_rectangle_banner(), AdSize.RECTANGLE_HEIGHT_250);
                        adsLayout.addView(facebookAdView);
                        facebookAdView.loadAd();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds a medium-rectangle banner using the ad unit id from the ads model. The network is
     * checked again, so a lost connection adds nothing.
     */
    public final void loadAdmobBanner() {
        if (Constants.isNetworkAvailable(j())) {
            admobView = new com.google.android.gms.ads.AdView(j());
            admobView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
            admobView.setAdUnitId(Constants.adsModel.getDataModel().getAdmob_add_banner());
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            AdRequest adRequest = requestBuilder.build();
            adsLayout.addView(admobView);
            admobView.loadAd(adRequest);
        }
    }

    /**
     * Resets the screen to the stopped state when a stop_record broadcast arrives. Unlike the stop
     * tap, it sends nothing to the service and leaves handler messages queued.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && intent.getAction() != null && "stop_record".equals(intent.getAction())) {
                recording = false;
                statusImage.setImageResource(R.drawable.ic_play_arrow_white);
                statusText.setText("Start");
                timeLabel.setText("00:00");
            }
        }
    };

    /**
     * Does nothing while already recording. The choice is saved before the service start intent is
     * sent, and the same keys are read back by initViews and getRecordFormatIndex to restore the
     * grids later.
     */
    public final void startRecording() {
        if (!recording) {
            final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/MusicEditor/Recorder";
            final File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
                Log.e("xxx", "ex");
            } else {
                Log.e("xxx", "noex");
            }
            PreferenceStore.getInstance().put("format_record", format);
            PreferenceStore.getInstance().put("bitrate_record", bitrate);
            m().startService(new Intent(j(), RecordService.class).setAction("start_service"));
            handler = new RecorderHandler(this);
            // The button switches to the save icon and Stop at once, before any message arrives at
            // RecorderHandler.
            statusImage.setImageResource(R.drawable.ic_btn_save);
            statusText.setText("Stop");
            recording = true;
        }
    }

    /**
     * A format change resets bitrate to 128 and selects position 0, because the bitrate list
     * depends on the format: .m4a, at index 2, uses the short list and every other format uses the
     * full list. Position 0 is 128 in both lists, so the stored value and the highlight stay in
     * step.
     */
    @Override
    public void onFormatSelected(int index) {
        if (!recording) {
            format = formats[index];
            formatAdapter.selectedIndex = index;
            formatAdapter.notifyDataSetChanged();
            if (index == 2) {
                qualityAdapter = new BitrateAdapter(this, true, m());
                qualityRecycler.setAdapter(qualityAdapter);
                bitrate = 128;
                qualityAdapter.select(0, true);
            } else {
                qualityAdapter = new BitrateAdapter(this, false, m());
                qualityRecycler.setAdapter(qualityAdapter);
                bitrate = 128;
                qualityAdapter.select(0, false);
            }
        }
    }

    /**
     * Maps the saved format_record extension back to its grid position; for example, .wav gives 1.
     * A missing or unknown value gives 0.
     */
    public final int getRecordFormatIndex() {
        final String stringValue = PreferenceStore.getInstance().get("format_record", String.class, ".mp3");
        for (int i = 0; i < formats.length; ++i) {
            if (formats[i].equals(stringValue)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The value is read from the list that matches the current adapter's mode, so a position from
     * the short grid is never read against the full array. For example, index 2 gives 256 in short
     * mode and 192 otherwise.
     */
    @Override
    public void onBitrateSelected(final int index) {
        if (!recording) {
            BitrateAdapter adapter = qualityAdapter;
            if (adapter.useShort) {
                bitrate = qualityValuesAlt[index];
            } else {
                bitrate = qualityValues[index];
            }
            adapter.selectedIndex = index;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobView != null) {
            admobView.resume();
        }
    }

    /**
     * The banner pauses before the fragment does and resumes after it; only the AdMob view gets
     * these calls.
     */
    @Override
    public void onPause() {
        if (admobView != null) {
            admobView.pause();
        }
        super.onPause();
    }

    /**
     * Each ad view that exists is destroyed.
     */
    @Override
    public void onDestroy() {
        if (admobView != null) {
            admobView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The try keeps view teardown from crashing when the receiver is not registered.
        try {
            m().unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}

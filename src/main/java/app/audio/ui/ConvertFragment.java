/*
 * Screen that previews one audio file and lets the user pick an output format and bitrate for an
 * ffmpeg conversion. initViews reads the MusicEntity from the arguments and wires two grid
 * pickers, whose listener callbacks store the chosen format and bitrate. It also fills in the
 * track details and toolbar, maps the CPU ABI to a bundled ffmpeg build and loads at most one
 * banner ad. Playback uses mediaPlayer, handler, seekBar and progressRunnable together; the
 * runnable polls position every 500 ms, and releasePlayer stops that loop before freeing the
 * player. The static cleanUp dismisses the save dialog, cancels an unfinished ffmpeg command and
 * deletes the file named by savedFileName.
 */
package app.audio.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BitrateAdapter;
import app.ui.adapter.FormatAdapter;
import app.audio.ffmpeg.FfmpegArch;
import app.audio.ffmpeg.FfmpegCommand;
import app.audio.ffmpeg.FfmpegCommandImpl;
import app.audio.ffmpeg.FfmpegLog;
import app.audio.ffmpeg.FfmpegManager;
import app.audio.utils.AudioUtils;
import app.ads.AdsUtils;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.MusicEntity;
import com.dormetix.musiceditor.utils.Constants;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ConvertFragment extends BaseFragment
        implements FormatAdapter.FormatListener, BitrateAdapter.BitrateListener, SeekBar.OnSeekBarChangeListener
{
    public static final int INDEX_NONE;
    public AlertDialog alertDialog;
    public EditText fileNameEdit;
    public Dialog dialog;
    public ProgressBar progressBar;
    public TextView totalTimeText;
    public String savedFileName;
    /**
     * Indexed by the bitrate picker's position, so position 2 selects "192k".
     */
    public String[] bitrates = {"128k", "160k", "192k", "256k", "320k"};
    public RecyclerView bitrateList;
    /**
     * Defaults match the first entries of the bitrate and format arrays, so a conversion has
     * values even if the user picks nothing.
     */
    public String selectedBitrate = "128k";

    /**
     * Pattern gives a 15-character timestamp, 8 digits of date, an underscore and 6 of time, used
     * to build default file names.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    public FormatAdapter formatAdapter;
    public BitrateAdapter bitrateAdapter;
    public TextView inputFormatText;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView artistText;
    public TextView songText;
    public MusicEntity audioEntity;
    public SeekBar seekBar;
    public Handler handler;
    public ImageView thumbImage;
    public ImageView playImage;
    public MediaPlayer mediaPlayer;
    public String selectedFormat = ".mp3";
    /**
     * Indexed by the format picker's position, so position 1 selects ".wav".
     */
    public String[] formats = {".mp3", ".wav", ".m4a", ".aac"};
    public boolean paused = false;
    public FfmpegManager ffmpegManager;
    public FfmpegCommand ffmpegCommand;
    public AlertDialog.Builder saveDialogBuilder;
    public RecyclerView formatList;
    public com.google.android.gms.ads.AdView admobView;
    public LinearLayout adsLayout;
    public AdView facebookAdView;

    static
    {
        INDEX_NONE = 0;
    }

    public ConvertFragment()
    {
        // Progress loop: reads the player position in milliseconds into the time label and seek
        // bar, then reposts itself after 500 ms.
        this.progressRunnable = new Runnable()
        {
            public void run()
            {
                // Once the player is released and nulled, the loop ends without reposting.
                if (mediaPlayer == null)
                    return;
                startTimeText.setText(AudioUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 500L);
            }
        };
    }

    /**
     * Requires alertDialog to be set, which happens when the save dialog is shown; otherwise the
     * first call throws NullPointerException.
     */
    public static void cleanUp(ConvertFragment paramConvertFragment)
    {
        paramConvertFragment.alertDialog.dismiss();
        FfmpegCommand command = paramConvertFragment.ffmpegCommand;
        // Cancels only a command whose process has not finished yet; the command is cast to
        // FfmpegCommandImpl to reach that process.
        if ((command != null) && !FfmpegManager.isFinished(((FfmpegCommandImpl) command).process))
            paramConvertFragment.ffmpegManager.cancel(paramConvertFragment.ffmpegCommand);
        // Deletes the output file named by savedFileName so a cancelled conversion leaves no file
        // behind.
        if (paramConvertFragment.savedFileName != null)
            new File(paramConvertFragment.savedFileName).delete();
    }

    @Override
    public void initViews()
    {
        // Without arguments the fragment pops itself off the back stack; otherwise the entity
        // comes from the "audio_entity" parcelable.
        if (this.getArguments() == null)
            this.j().getSupportFragmentManager().popBackStack();
        else
            this.audioEntity = this.getArguments().getParcelable("audio_entity");
        this.ffmpegManager = FfmpegManager.getInstance(this.m());
        this.formatAdapter = new FormatAdapter(this, false, this.m());
        this.bitrateAdapter = new BitrateAdapter(this, false, this.m());
        this.formatList = (RecyclerView) this.findView(R.id.rv_format);
        this.formatList.setHasFixedSize(true);
        // Four columns fit all four formats in one row; the bitrate grid below uses three columns,
        // so its five entries fill two rows, 3 then 2.
        this.formatList.setLayoutManager(new GridLayoutManager(this.m(), 4));
        this.formatList.setAdapter(this.formatAdapter);
        this.bitrateList = (RecyclerView) this.findView(R.id.rv_bitrate);
        this.bitrateList.setHasFixedSize(true);
        this.bitrateList.setLayoutManager(new GridLayoutManager(this.m(), 3));
        this.bitrateList.setAdapter(this.bitrateAdapter);
        this.inputFormatText = ((TextView) this.findView(R.id.tv_input_format));
        this.startTimeText = ((TextView) this.findView(R.id.tv_start_time));
        this.endTimeText = ((TextView) this.findView(R.id.tv_end_time));
        this.playImage = ((ImageView) this.findView(R.id.iv_play));
        this.thumbImage = ((ImageView) this.findView(R.id.iv_thumb_music));
        this.artistText = ((TextView) this.findView(R.id.tv_artist));
        this.songText = ((TextView) this.findView(R.id.tv_song));
        this.seekBar = ((SeekBar) this.findView(R.id.seekbar));
        this.songText.setText(this.audioEntity.getNameAudio());
        this.artistText.setText(this.audioEntity.getNameArtist());
        this.startTimeText.setText("00:00");
        // Duration is stored as a string and parsed as a long before formatting; a non-numeric
        // value throws NumberFormatException here.
        this.endTimeText.setText(AudioUtils.formatDuration(Long.parseLong(this.audioEntity.getDuration())));
        this.inputFormatText.setText(AudioUtils.getFormat(this.audioEntity.getPath()));
        // Glide shows converter_bg while loading and also when the image path fails to load.
        Glide.with(m()).load(this.audioEntity.getPathImage()).apply(new RequestOptions().
                error(R.drawable.converter_bg).placeholder(R.drawable.converter_bg)).into(thumbImage);

        Toolbar toolbar = (Toolbar) this.findView(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(this.E(R.string.converter));
        dateFormat.format(System.currentTimeMillis());
        toolbar.setNavigationOnClickListener(new HostBackListener(this));
        toolbar.inflateMenu(R.menu.menu_merger);
        // The toolbar's item_ads entry is the save action and opens the file-name dialog.
        toolbar.getMenu().findItem(R.id.item_ads).setOnMenuItemClickListener(new SaveMenuListener(this));
        this.seekBar.setOnSeekBarChangeListener(this);
        this.playImage.setOnClickListener(new PlayPauseClickListener(this));
        this.findView(R.id.view_seekbar).setOnClickListener(new NoOpClickListener(this));

        // Check whether the device architecture is supported by the bundled ffmpeg binary
        FfmpegManager ffmpeg = FfmpegManager.getInstance(j());
        StringBuilder abiMessage = AdsUtils.newStringBuilder("Build.CPU_ABI : ");
        String abi = Build.CPU_ABI;
        FfmpegLog.d(abiMessage.append(abi).toString());
        // Maps the exact ABI string to an ffmpeg build; any other value, such as "armeabi", falls
        // through to NONE.
        FfmpegArch arch = abi.equals("x86") ? FfmpegArch.x86
                : abi.equals("x86_64") ? FfmpegArch.x86_64
                : abi.equals("armeabi-v7a") ? FfmpegArch.ARMv7
                : abi.equals("arm64-v8a") ? FfmpegArch.ARMv8 : FfmpegArch.NONE;
        // An unsupported ABI is only logged, and only when FfmpegLog is enabled; setup carries on
        // either way.
        if (arch == FfmpegArch.NONE) {
            if (FfmpegLog.enabled) {
                Log.e(FfmpegLog.tag, "arch not supported");
            }
        } else {
            // The context is reached by casting the manager's contextProvider to
            // FfmpegManager.ContextProvider, so the library path comes from the app's native
            // library directory.
            Context context = ((FfmpegManager.ContextProvider) ffmpeg.contextProvider).context;
            File libraryDir = new File(context.getApplicationInfo().nativeLibraryDir);
            new File(libraryDir, "libffmpeg.so").canExecute();
            FfmpegLog.d("ffmpeg is ready!");
        }

        adsLayout = (LinearLayout) findView(R.id.linearAds);

        // An ad loads only with a network, a non-null adsModel and a true status; the ad type then
        // picks AdMob or Facebook, never both.
        if (Constants.isNetworkAvailable(j())) {
            if (Constants.adsModel != null && Constants.adsModel.isStatus()) {
                if (AdsUtils.isAdType(Constants.adsModel,
                        "admob")) {
                    // Ad failures are printed and swallowed so they cannot stop the screen from
                    // opening.
                    try {
                        loadAdmobBanner();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (AdsUtils.isAdType(Constants.adsModel,
                        "facebook")) {
                    try {
                        if (Constants.isNetworkAvailable(j())) {
                            // Facebook banner uses the rectangle placement id with a 250-high
                            // size, matching the medium rectangle used for AdMob.
                            facebookAdView = new AdView(j(), Constants.adsModel.getDataModel().getFb_rectangle_banner(),
                                    AdSize.RECTANGLE_HEIGHT_250);

                            // Add the ad view to the layout
                            adsLayout.addView(facebookAdView);

                            // Request an ad
                            facebookAdView.loadAd();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a medium-rectangle AdMob banner from the configured unit id, adds it to adsLayout,
     * then requests an ad; it reads adsModel without a null check, so callers check it first.
     */
    public final void loadAdmobBanner() {
        // banner ads
        if (Constants.isNetworkAvailable(j())) {
            admobView = new com.google.android.gms.ads.AdView(j());
            admobView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
            admobView.setAdUnitId(Constants.adsModel.getDataModel().getAdmob_add_banner());
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();
            adsLayout.addView(admobView);
            admobView.loadAd(adRequest);
        }
    }

    /**
     * Ad views are destroyed and the player released before super.onDestroy.
     */
    @Override
    public void onDestroy()
    {
        if (admobView != null) {
            admobView.destroy();
        }

        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        releasePlayer();

        super.onDestroy();
    }

    @Override
    public void onBitrateSelected(int paramInt)
    {
        this.bitrateAdapter.selectedIndex = paramInt;
        this.bitrateAdapter.notifyDataSetChanged();
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException after the adapter has
        // already been updated.
        this.selectedBitrate = this.bitrates[paramInt];
    }

    @Override
    public void onPause() {

        // Only the AdMob view is paused and resumed; the Facebook view is handled only on destroy.
        if (admobView != null)
            admobView.pause();

        super.onPause();
    }

    @Override
    public void onFormatSelected(int paramInt)
    {
        this.formatAdapter.selectedIndex = paramInt;
        this.formatAdapter.notifyDataSetChanged();
        // Accepts indexes 0 to 3; the adapter's selection and the stored format change together.
        this.selectedFormat = this.formats[paramInt];
    }

    @Override
    public void onResume() {
        super.onResume();

        if (admobView != null)
            admobView.resume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar paramSeekBar)
    {
    }

    /**
     * Seeks only when the user lets go, using the bar's progress as a millisecond position, the
     * same unit the progress loop writes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar paramSeekBar)
    {
        if (this.mediaPlayer != null)
            this.mediaPlayer.seekTo(paramSeekBar.getProgress());
    }

    /**
     * No-op when no player exists; otherwise resets the UI to the start and frees the player.
     */
    public final void releasePlayer()
    {
        if (this.mediaPlayer == null)
            return;
        // Removing every queued callback first keeps progressRunnable from reading a player that
        // is about to be released.
        this.handler.removeCallbacksAndMessages(null);
        this.seekBar.setProgress(0);
        this.startTimeText.setText("00:00");
        this.playImage.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        // Stop, reset, then release: after release the instance cannot be used, so the field is
        // nulled to mark it gone.
        this.mediaPlayer.stop();
        this.mediaPlayer.reset();
        this.mediaPlayer.release();
        this.mediaPlayer = null;
    }

    @Override
    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        // Inflated without attaching to the container, as the fragment manager adds the view
        // itself.
        return paramLayoutInflater.inflate(R.layout.fragment_convert, paramViewGroup, false);
    }

    /**
     * Assigned in the constructor rather than inline so the anonymous runnable can reach the
     * fragment's fields.
     */
    public Runnable progressRunnable;
}

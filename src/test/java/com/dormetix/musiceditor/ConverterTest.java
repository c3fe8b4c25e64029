/*
 * Robolectric tests for the converter screen. setUp adds one three-second song and starts
 * MainActivity, and open() taps the converter tile and then the first song to reach
 * ConvertFragment. The first test checks the song details, play and pause, format and bitrate
 * choice, the saved files probed for codec and duration, and the studio page that opens
 * afterwards. The second test checks the refusals: an unreadable file, a blank name, a cancelled
 * run and an active recording. The helpers are static so RecorderTest can reuse choose().
 */
package com.dormetix.musiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.service.RecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import app.audio.ui.ConvertFragment;
import app.audio.ui.SavedAudioFragment;
import app.audio.ui.StudioFragment;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    /**
     * Rebuilt for every test by setUp; open() and the assertions read screens through it.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        // The second argument is the length in seconds, which is why the end time below reads
        // 00:03.
        TestHost.song("Gamma", 3);
        main = TestHost.startMain();
    }

    /**
     * Each click is followed by idle() so the screen it opens is laid out before its rows are
     * looked up.
     */
    ConvertFragment open() {
        main.findViewById(R.id.linearConverter).performClick();
        TestHost.idle();
        RecyclerView rows = CutterTest.top(main).getView().findViewById(R.id.rv_audio);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestHost.idle();
        return (ConvertFragment) CutterTest.top(main);
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so only rows
     * already on screen can be chosen this way.
     */
    static void choose(Fragment screen, int list, int position) {
        RecyclerView rows = screen.getView().findViewById(list);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Save, then OK in the name dialog; returns the progress dialog when one opens. */
    static Dialog save(ConvertFragment convert, String name) {
        ((Toolbar) convert.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_ads, 0);
        // The menu action creates the name dialog and stores it in alertDialog. OK then sets
        // convert.dialog only when the name is accepted, so a rejected name returns null (see the
        // blank name in the second test).
        AlertDialog nameDialog = convert.alertDialog;
        ((EditText) nameDialog.findViewById(R.id.edt_name_file)).setText(name);
        nameDialog.findViewById(R.id.btn_local_ok).performClick();
        return convert.dialog;
    }

    static int icon(ImageView view) {
        // The drawable's source resource id shows which icon is set without comparing pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void convertsToTheChosenFormatAndOpensTheStudio() throws Exception {
        ConvertFragment convert = open();
        assertEquals("Gamma", ((TextView) convert.getView().findViewById(R.id.tv_song)).getText().toString());
        assertEquals("Tester", ((TextView) convert.getView().findViewById(R.id.tv_artist)).getText().toString());
        assertEquals("00:03", ((TextView) convert.getView().findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("MP3", ((TextView) convert.getView().findViewById(R.id.tv_input_format)).getText().toString());

        ImageView play = convert.getView().findViewById(R.id.iv_play);
        play.performClick();
        assertEquals(R.drawable.ic_pause_black_24dp, icon(play));
        // The device reports the prepared player after prepare() returns; the shadow did at once.
        shadowOf(convert.mediaPlayer).invokePreparedListener();
        assertTrue(convert.mediaPlayer.isPlaying());
        play.performClick();
        assertFalse(convert.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(play));

        // Format row 1 maps to ".wav" and bitrate row 2 maps to "192k", as asserted next.
        choose(convert, R.id.rv_format, 1);
        choose(convert, R.id.rv_bitrate, 2);
        assertEquals(".wav", convert.selectedFormat);
        assertEquals("192k", convert.selectedBitrate);
        Dialog progress = save(convert, "conv1");
        assertEquals("Converting...", ((TextView) progress.findViewById(R.id.textTitle)).getText().toString());
        // The progress dialog closes when the conversion ends, and its bar is left at 100.
        TestHost.waitUntil(() -> !progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
        File wav = TestHost.music("MusicEditor/Converter/conv1.wav");
        // probe's lines are indexed as codec at 0, bit rate at 1 (see RecorderTest) and duration
        // at 2.
        assertEquals("codec_name=pcm_s16le", TestHost.probe(wav)[0]);
        assertTrue(TestHost.probe(wav)[2].startsWith("duration=3"));

        StudioFragment studio = StartTest.studio(main);
        // Page 2 of the studio pager is the Converter page, and the newest file is listed first.
        assertEquals(2, ((ViewPager) studio.getView().findViewById(R.id.viewPager)).getCurrentItem());
        SavedAudioFragment converted = TestHost.page(studio, "Converter");
        assertEquals("conv1.wav", converted.audioList.get(0).getNameAudio());

        // Format rows 2 and 3 give m4a and aac, and both are expected to hold the aac codec; each
        // pass pops the top screen before reopening the converter.
        String[] formats = {"m4a", "aac"};
        for (int i = 0; i < formats.length; i++) {
            main.getSupportFragmentManager().popBackStackImmediate();
            convert = open();
            choose(convert, R.id.rv_format, 2 + i);
            // A fresh local per pass keeps the variable effectively final for the waitUntil
            // lambda.
            Dialog running = save(convert, "conv" + formats[i]);
            TestHost.waitUntil(() -> !running.isShowing());
            assertEquals("codec_name=aac", TestHost.probe(TestHost.music("MusicEditor/Converter/conv" + formats[i] + "." + formats[i]))[0]);
        }
    }

    @Test
    public void unreadableSongsEmptyNamesCancelledRunsAndRecordingsStopTheConversion() throws Exception {
        ConvertFragment convert = open();
        // The shadow player throws this IOException when given that data source. The fragment then
        // toasts, drops its player to null and keeps the play icon.
        ShadowMediaPlayer.addException(DataSource.toDataSource(convert.audioEntity.getPath()), new IOException("unreadable"));
        ImageView play = convert.getView().findViewById(R.id.iv_play);
        play.performClick();
        assertEquals(main.getString(R.string.can_not_play_this_file), TestHost.lastToast());
        assertEquals(null, convert.mediaPlayer);
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(play));

        // A name of only spaces counts as empty, so no progress dialog opens.
        assertEquals(null, save(convert, "  "));
        assertEquals(main.getString(R.string.file_name_empty), TestHost.lastToast());

        // Row 3 is aac. btnPositive on the progress dialog cancels the run.
        choose(convert, R.id.rv_format, 3);
        Dialog progress = save(convert, "stopped");
        progress.findViewById(R.id.btnPositive).performClick();
        assertFalse(progress.isShowing());
        // The pause and idle let pending work after the cancel settle before checking that no
        // stopped.aac was left and that the studio did not open.
        Thread.sleep(300);
        TestHost.idle();
        assertFalse(TestHost.music("MusicEditor/Converter/stopped.aac").exists());
        assertEquals(convert, CutterTest.top(main));

        // Listing RecordService as running in the shadow ActivityManager makes the save action
        // refuse with a toast while a recording is under way.
        ActivityManager.RunningServiceInfo recording = new ActivityManager.RunningServiceInfo();
        recording.service = new ComponentName(main, RecordService.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(recording));
        ((Toolbar) convert.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_ads, 0);
        assertEquals(main.getString(R.string.reocording_can_not_convert), TestHost.lastToast());
    }
}

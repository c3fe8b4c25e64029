/*
 * Stands in for the device under Robolectric. prepare, which every test's setUp calls first, does
 * the following: moves external storage to a mounted root, grants the runtime permissions, sets
 * nativeLibraryDir, registers MediaStoreProvider for the "media" authority and resets the app's
 * statics, since static fields keep their values from one test to the next. tone, song and probe
 * run the host's ffmpeg and ffprobe, so both must be on the PATH. knowLength gives the media
 * shadows the durations they cannot read from the files. idle runs what is due on the main looper,
 * while waitUntil also lets real time pass for work done off the looper.
 */
package com.dormetix.musiceditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.fragment.app.Fragment;

import app.audio.ffmpeg.FfmpegManager;
import app.audio.ui.SavedAudioFragment;
import app.audio.ui.StudioFragment;
import app.network.ApiClient;
import stubs.MediaStoreProvider;

/**
 * The host's part for the tests: what the device and the installer give the app.
 */
public final class TestHost {

    private TestHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants the permissions, installs the ffmpeg binary and the media store, lays out the shared
     * storage as a device does (the public folders inside the external storage root), and clears the
     * statics.
     */
    public static void prepare() {
        // music("") is the public Music folder itself, so its parent is the root that folder
        // already lies in; storage then reports that root.
        ShadowEnvironment.setExternalStorageDirectory(music("").getParentFile().toPath());
        // Without MEDIA_MOUNTED, code that checks the storage state would find it unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        // A relative path, resolved against the working directory, so the tests must run from the
        // folder that holds stubs/ffmpeg.
        app().getApplicationInfo().nativeLibraryDir = new File("stubs/ffmpeg").getAbsolutePath();
        // Each call registers a new provider with an empty in-memory table, so media rows never
        // carry over between tests.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Resets statics that would otherwise keep a config, a count, a Retrofit client or an
        // FfmpegManager from an earlier test.
        Constants.adsModel = null;
        Constants.counter = 0;
        ApiClient.retrofit = null;
        FfmpegManager.instance = null;
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Resolved against whatever storage root is current at the time of the call.
     */
    public static File music(String relative) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), relative);
    }

    /** Makes a tone of the given length with Debian's ffmpeg and tells the media shadows its length. */
    public static File tone(File file, int seconds, int hertz) throws Exception {
        file.getParentFile().mkdirs();
        // -nostdin and -y stop ffmpeg from waiting for input or for an overwrite prompt. The lavfi
        // sine source makes a tone of the given frequency and length, and inheritIO sends ffmpeg's
        // messages to the test output.
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=" + hertz + ":duration=" + seconds, "-metadata", "artist=Tester", file.getAbsolutePath())
                .inheritIO().start();
        // Any non-zero exit fails the setup at once, instead of leaving a missing or short file
        // behind.
        if (process.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed for " + file);
        }
        // Seconds become milliseconds: 3 becomes 3000.
        knowLength(file, seconds * 1000);
        return file;
    }

    /**
     * Robolectric's media shadows do not decode files, so durations are registered per absolute
     * path. MediaInfo takes the duration and a preparation delay, here 0.
     */
    public static void knowLength(File file, int millis) {
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** A song on the device: a tone file and its media store row. */
    public static File song(String title, int seconds) throws Exception {
        // Written into Downloads, outside the MusicEditor folders.
        File file = tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), title + ".mp3"), seconds, 440);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Tester");
        // DURATION is in milliseconds, while DATE_MODIFIED below is in seconds, as in the
        // platform's media store.
        values.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        // Noon, so that the date reads 14/11/2023 in any time zone.
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, 1699963200L);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 60 s real-time limit. Each round advances the looper clock by 20 ms and then sleeps 20
        // ms, so threads off the looper get time to post their results.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the time limit, so a condition met in the last round
            // still passes.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The Studio page that lists the given folder (Cutter, Merger, Converter or Recorder). */
    public static SavedAudioFragment page(StudioFragment studio, String folder) {
        for (Fragment page : studio.getChildFragmentManager().getFragments()) {
            // Matches on the folder path's last segment, so "Cutter" does not match a folder whose
            // name merely ends in those letters. Only pages the pager has already created are
            // seen.
            if (page instanceof SavedAudioFragment && ((SavedAudioFragment) page).folder.endsWith("/" + folder)) {
                return (SavedAudioFragment) page;
            }
        }
        throw new AssertionError("no " + folder + " page");
    }

    public static void idle() {
        // Runs every task that is already due without advancing the clock; delayed tasks wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        // Null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a view shows, depth first. */
    public static List<String> texts(View view) {
        // Pre-order: a view's own text comes before its children's texts.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Seconds of audio in a file, as ffprobe reads it, and its codec. */
    public static String[] probe(File file) throws Exception {
        // nokey=0 keeps the keys, so each element is one key=value line, with the stream entries
        // first and the format's duration last.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,bit_rate:format=duration",
                "-of", "default=noprint_wrappers=1:nokey=0", file.getAbsolutePath()).start();
        // Stdout is read to its end before waitFor, so a full output pipe cannot stall the
        // process.
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out.split("\n");
    }
}

/*
 * Robolectric tests for the recorder. The shadow microphone is fed a synthetic tone, and deliver()
 * hands each service intent the fragment starts to a RecordService built on demand. The first test
 * sets the format and quality, records for about two seconds, reopens the screen to stop, and
 * probes the saved mp3 for codec, bit rate and length. The second test blocks the Recorder folder
 * with a plain file. The third test runs RecordingTask directly and captures the spectrum message
 * sent to the visualizer.
 */
package com.dormetix.musiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.service.RecordService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.Collections;

import app.audio.ui.RecorderFragment;
import app.recording.RecordingTask;
import app.visualizer.VisualizerManager;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /** The microphone: a steady tone at half of full scale, delivered at the pace of real time. */
    static class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Tone frequency in Hz at a 44100 Hz sample rate.
         */
        final double hertz;
        /**
         * Running sample index, kept across reads so the wave stays continuous from one buffer to
         * the next.
         */
        long sample;

        Tone(double hertz) {
            this.hertz = hertz;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, sample++) {
                // An amplitude of 16384 out of a 32768 full scale gives the half-scale tone.
                data[offset + i] = (short) Math.round(16384 * Math.sin(2 * Math.PI * hertz * sample / 44100));
            }
            try {
                // The sleep matches real time: 4410 samples take 100 ms. Integer division drops
                // fractions of a millisecond.
                Thread.sleep(size * 1000L / 44100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the reading thread can still see it.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    MainActivity main;
    /**
     * Built on the first deliver() and reused, so a later start intent reaches the same service
     * instance.
     */
    ServiceController<RecordService> service;

    @Before
    public void setUp() {
        TestHost.prepare();
        ShadowAudioRecord.setSource(new Tone(440));
        main = TestHost.startMain();
    }

    @After
    public void tearDown() {
        // The source is static in the shadow, so it is cleared to keep the tone out of other
        // tests.
        ShadowAudioRecord.clearSource();
    }

    RecorderFragment open() {
        main.findViewById(R.id.linearRecorder).performClick();
        TestHost.idle();
        return (RecorderFragment) CutterTest.top(main);
    }

    static int rows(RecorderFragment recorder, int list) {
        return ((RecyclerView) recorder.getView().findViewById(list)).getAdapter().getItemCount();
    }

    /** Hands the service intent the fragment started to the service, as the system does. */
    void deliver() {
        // Each call consumes the next intent the app started. The RecordService is then listed as
        // running in the shadow ActivityManager, so the app sees a recording in progress.
        Intent intent = shadowOf(main.getApplication()).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(RecordService.class, intent).create();
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(main, RecordService.class);
            shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void recordsTheMicrophoneToAnMp3AtTheChosenBitrate() throws Exception {
        RecorderFragment recorder = open();
        // Four formats and five qualities at first; format row 2 offers only three qualities.
        assertEquals(4, rows(recorder, R.id.rv_format));
        assertEquals(5, rows(recorder, R.id.rv_quality));
        ConverterTest.choose(recorder, R.id.rv_format, 2);
        TestHost.idle();
        assertEquals(3, rows(recorder, R.id.rv_quality));
        ConverterTest.choose(recorder, R.id.rv_format, 0);
        TestHost.idle();
        ConverterTest.choose(recorder, R.id.rv_quality, 2);
        // Format 0 with quality row 2 sets the static bitrate to 192.
        assertEquals(192, RecorderFragment.bitrate);

        recorder.getView().findViewById(R.id.relativeStart).performClick();
        deliver();
        // Timing starts once the start intent is delivered, so the file length can be compared
        // within a second below.
        long started = System.currentTimeMillis();
        TextView status = recorder.getView().findViewById(R.id.textStatus);
        TextView time = recorder.getView().findViewById(R.id.tv_time);
        assertEquals("Stop", status.getText().toString());
        TestHost.waitUntil(() -> time.getText().toString().equals("00:02"));
        assertNotNull(VisualizerManager.INSTANCE.view.bytes);

        // The screen is reopened: the choices must survive, and the same button now stops the
        // recording.
        main.getSupportFragmentManager().popBackStackImmediate();
        recorder = open();
        assertEquals(0, recorder.formatAdapter.selectedIndex);
        assertEquals(2, recorder.qualityAdapter.selectedIndex);

        recorder.getView().findViewById(R.id.relativeStart).performClick();
        deliver();
        double seconds = (System.currentTimeMillis() - started) / 1000.0;
        TestHost.idle();
        assertEquals("00:00", ((TextView) recorder.getView().findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Start", ((TextView) recorder.getView().findViewById(R.id.textStatus)).getText().toString());
        File folder = TestHost.music("MusicEditor/Recorder");
        assertTrue(new File(folder, ".nomedia").exists());
        // The name carries the date, the time and the 192 kbps rate.
        File[] recordings = folder.listFiles((dir, name) -> name.matches("MR_\\d{8}_\\d{6}_192kbs\\.mp3"));
        assertEquals(1, recordings.length);
        String[] probe = TestHost.probe(recordings[0]);
        assertEquals("codec_name=mp3", probe[0]);
        assertEquals("bit_rate=192000", probe[1]);
        assertEquals(seconds, Double.parseDouble(probe[2].replace("duration=", "")), 1.0);

        ((Toolbar) recorder.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_folder, 0);
        TestHost.idle();
        ViewPager pager = StartTest.studio(main).getView().findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(recordings[0].getName(), TestHost.page(StartTest.studio(main), "Recorder").audioList.get(0).getNameAudio());
    }

    @Test
    public void aRecordingThatCannotBeSavedStops() throws Exception {
        File folder = TestHost.music("MusicEditor/Recorder");
        folder.getParentFile().mkdirs();
        // A plain file where the Recorder folder belongs prevents the folder from being made, so
        // the recording cannot be saved.
        assertTrue(folder.createNewFile());
        RecorderFragment recorder = open();
        recorder.getView().findViewById(R.id.relativeStart).performClick();
        deliver();
        // After the failure the app starts the service again; that intent is delivered too, and
        // the screen returns to Start.
        TestHost.waitUntil(() -> shadowOf(main.getApplication()).peekNextStartedService() != null);
        deliver();
        TestHost.idle();
        assertEquals("Start", ((TextView) recorder.getView().findViewById(R.id.textStatus)).getText().toString());
    }

    @Test
    public void theVisualizerGetsTheSpectrumOfTheMicrophone() throws Exception {
        // 430.66 Hz is exactly the tenth of the 1024 FFT bins at 44100 Hz.
        ShadowAudioRecord.setSource(new Tone(10 * 44100 / 1024.0));
        final double[][] spectrum = new double[1][];
        // Replacing the static handler captures the first message with what 1. Its double array is
        // copied so later writes by the sender cannot change the captured values.
        RecorderFragment.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                if (message.what == 1 && spectrum[0] == null) {
                    spectrum[0] = ((double[]) message.obj).clone();
                }
                return super.sendMessageAtTime(message, uptimeMillis);
            }
        };
        TestHost.music("MusicEditor/Recorder").mkdirs();
        // The task runs on a plain thread with no start intent. Clearing recording ends its loop,
        // and join waits for it to stop.
        RecordService recording = Robolectric.buildService(RecordService.class).create().get();
        Thread task = new Thread(new RecordingTask(recording));
        task.start();
        TestHost.waitUntil(() -> spectrum[0] != null);
        recording.recording = false;
        task.join();

        double[] fft = spectrum[0];
        // Bin k's two parts sit at 2k-1 and 2k, with index 0 as the zero-frequency term. The tone
        // lies exactly on bin 10, so every other bin should be within 0.05 of zero.
        for (int k = 1; k < 512; k++) {
            double magnitude = Math.hypot(fft[2 * k - 1], fft[2 * k]);
            // A tone of amplitude a gives a * n / 2 in its bin: 0.5 * 1024 / 2.
            assertEquals("bin " + k, k == 10 ? 256 : 0, magnitude, 0.05);
        }
        assertEquals(0, fft[0], 0.05);
    }
}

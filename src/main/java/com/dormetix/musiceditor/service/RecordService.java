/*
 * The fields recording, filePath and outputStream are volatile because they are read and written
 * from more than one thread. A start is ignored while a recording thread exists. A stop clears
 * recording, waits for that thread to end, then stops the service and broadcasts, so receivers
 * hear of it only after the task has returned.
 */
package com.dormetix.musiceditor.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.IBinder;
import android.os.Message;

import com.naman14.androidlame.AndroidLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.audio.ui.RecorderFragment;
import app.fft.FftBuffer;
import app.recording.RecordTimer;
import app.recording.RecordingTask;

/**
 * Records the microphone to an MP3 file: "start_service" runs RecordingTask on its own thread and
 * RecordTimer on RecorderFragment's handler; "stop_servcie" ends the recording, stops the service
 * and broadcasts "stop_record".
 */
public class RecordService extends Service {
    public volatile boolean recording;
    public long startTime;
    public long elapsedTime;
    public String format;
    public int bitrate;
    public String fileName;
    public volatile String filePath;
    public String folder;
    public String fileSizeText;
    public int sampleRate = 44100;
    public int minBufferSize;
    public AudioRecord audioRecord;
    public volatile FileOutputStream outputStream;
    public AndroidLame encoder;
    public FftBuffer fftBuffer;
    public Message message;
    public Thread recordingThread;

    /**
     * Returns 0 when the file does not exist, as File.length does.
     */
    public static long getFileSize(File file) {
        return file.length();
    }

    public FileOutputStream createOutputStream() throws FileNotFoundException {
        // Opens filePath afresh, so an existing file at that path is emptied first.
        return new FileOutputStream(new File(filePath));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, and the call then does nothing but return.
        String action = intent == null ? null : intent.getAction();
        if ("start_service".equals(action) && recordingThread == null) {
            // Cleared before the thread starts, so the wait below cannot see a stream from an
            // earlier recording.
            elapsedTime = 0;
            outputStream = null;
            recordingThread = new Thread(new RecordingTask(this), "recording");
            recordingThread.start();
            RecorderFragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The timer starts once the task has opened the file it reports on.
                    if (outputStream != null) {
                        RecorderFragment.handler.post(new RecordTimer(RecordService.this));
                    } else if (recordingThread != null) {
                        // Checks again every 20 ms until the stream exists; a stop in between
                        // clears recordingThread, which ends the polling without starting a timer.
                        RecorderFragment.handler.postDelayed(this, 20);
                    }
                }
            });
        } else if ("stop_servcie".equals(action)) {
            recording = false;
            if (recordingThread != null) {
                try {
                    // Blocks this call until the task's thread has ended, so the service stops
                    // only after the task returns.
                    recordingThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                recordingThread = null;
            }
            stopSelf();
            sendBroadcast(new Intent("stop_record"));
        }
        // The system does not recreate the service if it is killed, so a stopped-off recording is
        // not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

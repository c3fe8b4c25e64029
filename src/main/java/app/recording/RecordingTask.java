/*
 * Records one session on a background thread. It picks an unused mp3 path, opens the microphone as
 * 16-bit mono PCM, and loops while service.recording is true. On each pass it reads samples, runs
 * a 1024-point FFT on the first of them using the service's FftBuffer tables, and sends the result
 * to RecorderFragment.handler. It then encodes the samples with LAME and appends them to the
 * output stream. When another thread clears service.recording, the loop ends: the encoder is
 * flushed, the stream closed, the recorder and encoder released, and a .nomedia file is placed in
 * the output folder.
 */
package app.recording;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import app.audio.ui.RecorderFragment;
import app.fft.FftBuffer;
import app.prefs.PreferenceStore;
import audio.lame.LameConfig;
import util.strings.StringHelper;

import com.dormetix.musiceditor.service.RecordService;
import com.naman14.androidlame.AndroidLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Background thread for hearing sound from the microphone and save mp3 file
 */

public class RecordingTask implements Runnable {

    public final RecordService service;

    public RecordingTask(RecordService service) {
        this.service = service;
    }

    @Override
    public void run() {

        // Store the current time
        service.recording = true; // start thread, time is on recording status
        service.startTime = System.currentTimeMillis(); // store the start time (current time when recording is start)

        // Initialize the required variables
        service.format = RecorderFragment.format;
        // Format and bitrate come from static RecorderFragment fields, so they must be set before
        // this thread starts. Both also become part of the file name.
        service.bitrate = RecorderFragment.bitrate;

        // Build the output path, retrying while a file with that name already exists
        File file;
        // The name changes only when the one-second timestamp changes, so when a file with that
        // name exists the loop keeps retrying until the clock reaches the next second.
        do {
            long currentTimeMillis = System.currentTimeMillis();
            Date date = new Date(currentTimeMillis);
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
            String savedFolder = PreferenceStore.getInstance().get("LocalSaveFile", String.class, null);
            // For example, bitrate 128 gives MR_, then the timestamp, then _128kbs, followed
            // directly by the format string.
            service.fileName = StringHelper.concatBuilder("MR_", timeStamp, "_").append(service.bitrate).append("kbs").append(service.format).toString();
            StringBuilder builder;
            if (savedFolder == null) {
                // filePath briefly holds the public Music directory and is overwritten with the
                // full file path once the name is appended below.
                service.filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
                service.folder = StringHelper.appendAll(new StringBuilder(), service.filePath, "/", "/MusicEditor", "/Recorder");
                builder = new StringBuilder();
                builder.append(service.filePath);
                builder.append("/MusicEditor//Recorder/");
            } else {
                service.folder = savedFolder;
                // The saved folder is used exactly as stored, so it must end with a separator for
                // the file to land inside it.
                builder = StringHelper.newBuilder(savedFolder);
            }
            service.filePath = builder.append(service.fileName).toString();
            file = new File(service.filePath);
        } while (file.exists() && !file.isDirectory());

        // Minimum buffer size the recorder needs
        service.minBufferSize = AudioRecord.getMinBufferSize(service.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The recorder's internal buffer is twice the reported minimum size.
        service.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, service.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, service.minBufferSize * 2); // Set the array size larger than minBufferSize

        // The buffer holds five seconds of samples (sampleRate * 2 * 1 * 5), so 44100 Hz gives
        // 441000 shorts. Each read requests only minBufferSize shorts.
        short[] buffer = new short[service.sampleRate * (16 / 8) * 1 * 5]; // Array that preserves Buffer and audio data (Pass to LAME to encode)
        // Sized as 7200 plus 1.25 bytes per buffer byte. For 441000 shorts this is 7200 + 1102500
        // = 1109700 bytes.
        byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)]; // Array that preserves MP3 Buffer (Pass to LAME to encode and save to FileOutputStream)

        try {
            service.outputStream = service.createOutputStream();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            // Nothing can be saved, so the recording ends as the Stop button ends it
            service.audioRecord.release();
            // With no stream to write to, the recorder is released before startRecording ever
            // runs, and the service is sent its stop action.
            service.startService(new Intent(service, RecordService.class).setAction("stop_servcie"));
            return;
        }

        LameConfig lameConfig = new LameConfig();
        lameConfig.inSampleRate = service.sampleRate;
        lameConfig.channels = 1;
        lameConfig.bitrate = service.bitrate;
        lameConfig.outSampleRate = lameConfig.inSampleRate;
        lameConfig.outBitrate = lameConfig.bitrate;
        // Mono output keeps the input sample rate and the chosen bitrate.
        service.encoder = new AndroidLame(lameConfig); // Initialize Lame with configuration values

        service.audioRecord.startRecording(); // start recording

        // FFT variables
        double[] fft = new double[1024];
        // The FFT tables are built once and kept on the service, so later recordings reuse them.
        if (service.fftBuffer == null) {
            service.fftBuffer = new FftBuffer(1024);
        }

        while (service.recording) {

            // The result can be fewer samples than requested, or a negative error code. A negative
            // code skips both the FFT copy and the encoding.
            int readSize = service.audioRecord.read(buffer, 0, service.minBufferSize);

            // Only the first 1024 samples are scaled into [-1, 1). If fewer are read, the rest of
            // fft keeps its earlier contents.
            for (int i = 0; i < 1024 && i < readSize; i++) {
                fft[i] = (double) buffer[i] / 32768.0;  // Signed 16bit
            }

            // Forward real FFT of the samples, one factor pass at a time
            FftBuffer fftBuffer = service.fftBuffer;
            double[] twiddles = fftBuffer.twiddles;
            double[] scratch = fftBuffer.scratch;
            System.arraycopy(twiddles, 0, scratch, 0, 1024);
            // Index 2049 stores the number of factors, and the factors follow from index 2050. The
            // loop applies them from the last stored entry back to the first.
            int factorCount = (int) twiddles[2049];
            int twiddleOffset = 2047;
            int useScratch = 1;
            int product = 1024;
            int k = 1;
            while (k <= factorCount) {
                int factor = (int) twiddles[factorCount - k + 2 + 2048];
                // Example: a pass with factor 4 and product 1024 gets nextProduct 256, length 1
                // and blockSize 256.
                int nextProduct = product / factor;
                int length = 1024 / product;
                int blockSize = length * nextProduct;
                twiddleOffset -= (factor - 1) * length;
                // useScratch flips on every pass, so the arrays swap roles. When it is 0, fft is
                // passed first and scratch second; when it is 1, the order is reversed.
                useScratch = 1 - useScratch;
                if (factor == 4) {
                    if (useScratch == 0) {
                        fftBuffer.radix4(length, nextProduct, fft, scratch, twiddles, twiddleOffset);
                    } else {
                        fftBuffer.radix4(length, nextProduct, scratch, fft, twiddles, twiddleOffset);
                    }
                } else if (factor == 2) {
                    if (useScratch == 0) {
                        fftBuffer.radix2(length, nextProduct, fft, scratch, twiddles, twiddleOffset);
                    } else {
                        fftBuffer.radix2(length, nextProduct, scratch, fft, twiddles, twiddleOffset);
                    }
                } else if (factor == 3) {
                    if (useScratch == 0) {
                        fftBuffer.radix3(length, nextProduct, fft, scratch, twiddles, twiddleOffset);
                    } else {
                        fftBuffer.radix3(length, nextProduct, scratch, fft, twiddles, twiddleOffset);
                    }
                } else if (factor == 5) {
                    if (useScratch == 0) {
                        fftBuffer.radix5(length, nextProduct, fft, scratch, twiddles, twiddleOffset);
                    } else {
                        fftBuffer.radix5(length, nextProduct, scratch, fft, twiddles, twiddleOffset);
                    }
                } else {
                    // For other factors, a length of 1 undoes the flip above. The branch then sets
                    // useScratch explicitly for the next pass.
                    if (length == 1) {
                        useScratch = 1 - useScratch;
                    }
                    if (useScratch == 0) {
                        fftBuffer.radixGeneric(length, factor, nextProduct, blockSize, fft, fft, fft, scratch, scratch, twiddles, twiddleOffset);
                        useScratch = 1;
                    } else {
                        fftBuffer.radixGeneric(length, factor, nextProduct, blockSize, scratch, scratch, scratch, fft, fft, twiddles, twiddleOffset);
                        useScratch = 0;
                    }
                }
                k++;
                product = nextProduct;
            }
            // A final value of 0 means the last pass wrote into scratch, so it is copied back and
            // the result ends up in fft.
            if (useScratch == 0) {
                for (int i = 0; i < 1024; i++) {
                    fft[i] = scratch[i];
                }
            }

            Handler handler = RecorderFragment.handler;
            if (handler != null) {
                // The same fft array object is sent on every pass and overwritten by the next one.
                Message msg = handler.obtainMessage(1, fft);
                handler.sendMessage(msg);
            }

            if (readSize > 0) {
                // The single buffer is passed as both the left and right input because the encoder
                // is set for one channel.
                int encResult = AndroidLame.lameEncode(buffer, buffer, readSize, mp3buffer); // Encode audio data for mp3


                // Zero means LAME produced no complete frame yet; only positive byte counts are
                // written.
                if (encResult > 0) {
                    try {
                        service.outputStream.write(mp3buffer, 0, encResult); // Write data on FileOutputStream
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        // Removes all pending callbacks and messages on the UI handler, including RecordTimer's
        // one-second reposting.
        RecorderFragment.handler.removeCallbacksAndMessages(null);
        // Flushing writes out the frames LAME still holds, which must happen before the stream is
        // closed.
        int outputMp3buf = AndroidLame.lameFlush(mp3buffer);
        if (outputMp3buf > 0) {
            try {
                service.outputStream.write(mp3buffer, 0, outputMp3buf);
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        try {
            service.outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.currentTimeMillis();

        // Terminate the audio recorder object after stopping it
        service.audioRecord.stop();
        service.audioRecord.release();
        AndroidLame.lameClose(); // Terminate the lame object

        // Hide the folder from the media scanner
        File nomediaFile = new File(service.folder, ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

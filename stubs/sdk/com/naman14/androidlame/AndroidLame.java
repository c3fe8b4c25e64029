// Stand-in for the native AndroidLame MP3 encoder (not served here): the constructor and the
// static calls the recorder makes, handing the encoding on to jump3r, a pure-Java LAME port. Like
// the native library, it holds one encoder at a time.
package com.naman14.androidlame;

import audio.lame.LameConfig;
import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class AndroidLame {
    private static LameEncoder encoder;
    private static int channels;

    public AndroidLame(LameConfig config) {
        channels = config.channels;
        AudioFormat pcm = new AudioFormat(config.inSampleRate, 16, config.channels, true, false);
        encoder = new LameEncoder(pcm, config.outBitrate,
                config.channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
    }

    /**
     * Encodes samples of 16-bit PCM (left and right the same array for mono) into mp3Buffer and
     * returns the bytes written.
     */
    public static int lameEncode(short[] left, short[] right, int samples, byte[] mp3Buffer) {
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0; i < samples; i++) {
            for (int c = 0; c < channels; c++) {
                short sample = c == 0 ? left[i] : right[i];
                int at = (i * channels + c) * 2;
                pcm[at] = (byte) sample;
                pcm[at + 1] = (byte) (sample >> 8);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3Buffer);
    }

    public static int lameFlush(byte[] mp3Buffer) {
        return encoder.encodeFinish(mp3Buffer);
    }

    public static void lameClose() {
        encoder.close();
        encoder = null;
    }
}

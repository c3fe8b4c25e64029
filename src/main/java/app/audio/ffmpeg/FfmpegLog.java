/*
 * Debug logger for ffmpeg runs. The static enabled flag and tag are mutable, so callers can
 * silence it or rename the tag for every run.
 */
package app.audio.ffmpeg;

import android.util.Log;

public class FfmpegLog {
    public static boolean enabled = true;
    public static String tag = "FFmpeg";

    public static void d(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}

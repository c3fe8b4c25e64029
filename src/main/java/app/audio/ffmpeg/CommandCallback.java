/*
 * Callback contract that FfmpegManager.execute drives, posting every call to the main looper.
 */
package app.audio.ffmpeg;

/**
 * Hears how an ffmpeg run goes, on the main thread: onStart, one onProgress per output line,
 * onSuccess or onFailure with the whole output, then onFinish. A cancelled run says nothing more.
 */
public interface CommandCallback {

    void onStart();

    /**
     * message is one output line, without its line break.
     */
    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}

/*
 * Per-run state shared by the reader thread, the main-thread posts and cancel. Both fields are
 * volatile, so each thread sees the others' writes.
 */
package app.audio.ffmpeg;

public class FfmpegCommandImpl implements FfmpegCommand {
    public volatile Process process;
    public volatile boolean cancelled;
}

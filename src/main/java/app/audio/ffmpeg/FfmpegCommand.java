package app.audio.ffmpeg;

/**
 * A started ffmpeg run, as FfmpegManager.execute hands it back for cancel.
 */
public interface FfmpegCommand {
}

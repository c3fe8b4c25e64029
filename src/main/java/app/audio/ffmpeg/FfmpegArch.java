/*
 * Plain enum of four processor architecture names and NONE.
 */
package app.audio.ffmpeg;

public enum FfmpegArch {
    x86, x86_64, ARMv7, ARMv8, NONE
}

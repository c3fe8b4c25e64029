// Stand-in for the LAME settings of the native AndroidLame binding (not served here): the fields
// the recorder sets.
package audio.lame;

public class LameConfig {
    public int inSampleRate;
    public int outSampleRate;
    public int channels;
    public int bitrate;
    public int outBitrate;
}

/*
 * Supplies new LameEncoder instances and reports mp3 as its only supported extension.
 */
package app.encoding;

public class LameEncoderFactory implements Encoder.EncoderFactory {

    @Override
    public Encoder newEncoder() {
        return new LameEncoder();
    }

    @Override
    public String[] supportedExtensions() {
        return new String[]{"mp3"};
    }
}

/*
 * Static string helpers that build text through a StringBuilder, started from one part or joined
 * from three.
 */
package util.strings;

public class StringHelper {

    public static StringBuilder concatBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * Mutates the builder passed in; with no parts it returns the builder's current text
     * unchanged.
     */
    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}

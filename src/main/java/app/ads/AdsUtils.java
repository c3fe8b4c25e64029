/*
 * Static helpers: one checks which ad network the shared ads configuration selects, and the rest
 * join strings.
 */
package app.ads;

import com.dormetix.musiceditor.model.AdsModel;

public class AdsUtils {

    /**
     * True when the ads configuration names this ad network ("admob" or "facebook").
     */
    public static boolean isAdType(AdsModel model, String type) {
        // type is the receiver, so a null configured value gives false instead of throwing, and so
        // does a null data model. Case is ignored, so "AdMob" matches.
        return model.getDataModel() != null && type.equalsIgnoreCase(model.getDataModel().getAds_type());
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(StringBuilder builder, String first, String second) {
        // Appends to the builder passed in, so anything it already held stays in front of the
        // result.
        return builder.append(first).append(second).toString();
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }
}

// Stand-in for the Google Mobile Ads SDK (not served here): real API names, only the members the
// app calls. It never has an ad: every load answers with its failure callback on the main looper.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

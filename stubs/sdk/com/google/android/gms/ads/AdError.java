// Stand-in for the Google Mobile Ads SDK (not served here): real API names, only the members the
// app calls. It never has an ad: every load answers with its failure callback on the main looper.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}

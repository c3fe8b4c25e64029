// Stand-in for Meta Audience Network (not served here): real API names, only the members the app
// calls. It never has an ad: every load answers with onError on the main looper.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

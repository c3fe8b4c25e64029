// Stand-in for the Google Mobile Ads SDK (not served here): real API names, only the members the
// app calls. It never has an ad: every load answers with its failure callback on the main looper.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

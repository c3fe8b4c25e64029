// Stand-in for Meta Audience Network (not served here): real API names, only the members the app
// calls. It never has an ad: every load answers with onError on the main looper.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

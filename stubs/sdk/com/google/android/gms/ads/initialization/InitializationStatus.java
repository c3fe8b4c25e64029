// Stand-in for the Google Mobile Ads SDK (not served here): real API names, only the members the
// app calls. It never has an ad: every load answers with its failure callback on the main looper.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    /** No mediation adapters are set up here, so the map stays empty. */
    Map<String, Object> getAdapterStatusMap();
}

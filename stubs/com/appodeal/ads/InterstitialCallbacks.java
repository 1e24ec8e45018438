// Stand-in for Appodeal's interstitial callbacks (see Appodeal).
package com.appodeal.ads;

public interface InterstitialCallbacks {
    void onInterstitialFailedToLoad();

    void onInterstitialClosed();
}

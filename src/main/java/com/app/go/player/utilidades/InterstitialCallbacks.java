package com.app.go.player.utilidades;

import android.app.Activity;
import android.util.Log;

/** Appodeal interstitial callbacks for the main screen: each outcome is logged. */
public class InterstitialCallbacks implements com.appodeal.ads.InterstitialCallbacks {
    private final Activity activity;

    public InterstitialCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialFailedToLoad() {
        Log.d("Appodeal", "interstitial failed to load in " + activity.getLocalClassName());
    }

    @Override
    public void onInterstitialClosed() {
        Log.d("Appodeal", "interstitial closed in " + activity.getLocalClassName());
    }
}

// Stand-in for an AdColony interstitial (see AdColony); none is ever filled.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    public boolean show() {
        return false;
    }

    public boolean isExpired() {
        return true;
    }
}

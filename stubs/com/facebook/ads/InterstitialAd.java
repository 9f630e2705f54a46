// Stand-in for Facebook Audience Network (not served here): an interstitial ad that never loads.
package com.facebook.ads;

public class InterstitialAd {

    public boolean isAdLoaded() {
        // Always false in this stub, unlike Audience Network, where it turns true once a load
        // succeeds.
        return false;
    }

    /** Nothing is loaded, so nothing shows. */
    public boolean show() {
        return false;
    }
}

// Stand-in for Google Mobile Ads (not served here): callbacks of an ad load, all empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}

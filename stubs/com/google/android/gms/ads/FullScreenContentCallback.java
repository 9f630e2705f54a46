// Stand-in for Google Mobile Ads (not served here): callbacks of a full-screen ad, all empty by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}

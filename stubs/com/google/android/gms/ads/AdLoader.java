// Stand-in for Google Mobile Ads (not served here): a native ad loader whose every load answers
// "no fill" on the main looper, so the ad listener's failure path runs as it would with no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loadAds(adRequest, 1);
    }

    /** One request, one answer: "no fill" for all of the ads asked for. */
    public void loadAds(AdRequest adRequest, int numberOfAds) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {

        private AdListener adListener;

        /**
         * The context and ad unit ID are ignored here, while Google Mobile Ads uses them to build
         * and send the ad request.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** Nothing ever loads here, so the listener is never called. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

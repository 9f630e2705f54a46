/*
 * A mutable holder, so a grid row can exist before its ad arrives and setNativeAd can fill it in
 * later.
 */
package com.dorvavex.voicekeyboard.model;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * An ad row of the theme and font grids. The ad stays null until one loads.
 */
public class NativeContainer {
    private NativeAd nativeAd;

    public NativeContainer(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}

/*
 * Shows a native ad as a plain headline by rebuilding its only child whenever an ad is given. The
 * style object is only stored.
 */
package com.dorvavex.voicekeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The frame a native ad is shown in. Ads come from the ad stand-in in stubs/, which never fills, so
 * this stays empty in practice; a given ad shows its headline.
 */
public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Clearing first means a replaced ad leaves no old headline behind, so the frame holds
        // exactly one view after each call.
        removeAllViews();
        TextView headline = new TextView(getContext());
        headline.setText(nativeAd.getHeadline());
        addView(headline);
    }
}

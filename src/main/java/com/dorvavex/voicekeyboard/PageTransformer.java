/*
 * ViewPager page animation that scales and fades each page by its distance from the centre.
 */
package com.dorvavex.voicekeyboard;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages of the emoji popup fade and shrink a little as they slide out.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page and ±1 one page away, and clamping keeps pages
        // further off at the minimum. Example: at 0.5, scale is 1 − 0.15 × 0.5 = 0.925 and alpha
        // is 0.5.
        final float offset = Math.min(1f, Math.abs(position));
        final float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - offset);
    }
}

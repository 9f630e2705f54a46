/*
 * Checks three helpers in PREF against a Robolectric application context, each in its own test.
 * Every test first asserts the answer PREF gives with nothing stored, then writes through the
 * matching setter and reads the answer back. Each later write replaces the value before it, so the
 * order of the steps inside a test matters.
 */
package com.app.media.moneitizing.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.media.moneitizing.model.Advertisement;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PREFTest {
    /**
     * Milliseconds in one minute, so that offsets such as 4 * MINUTE read as a number of minutes
     * before now.
     */
    private static final long MINUTE = 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void advertStatusCountsAsCheckedOnlyOnTheSameDay() {
        // Nothing is stored yet, so the check has no saved time to compare with today and answers
        // false.
        assertFalse(PREF.isAdvertStatusCheckedToday(context));
        PREF.updateAdvertStatusCheckedTime(context, System.currentTimeMillis());
        assertTrue(PREF.isAdvertStatusCheckedToday(context));
        // Exactly 24 hours back always falls on the previous calendar day, whatever the current
        // time is, so the stored time must no longer count as today.
        PREF.updateAdvertStatusCheckedTime(context, System.currentTimeMillis() - 24 * 60 * MINUTE);
        assertFalse(PREF.isAdvertStatusCheckedToday(context));
    }

    @Test
    public void promotionIsForcedWhileTheMinutesSinceABannerClickAreUnderFive() {
        assertFalse(PREF.ShouldForceShowPromotionBanner(context));
        // Four minutes is inside the five-minute window, so promotion is forced; ten minutes is
        // outside it.
        PREF.SetLastBannerClickTime(context, System.currentTimeMillis() - 4 * MINUTE);
        assertTrue(PREF.ShouldForceShowPromotionBanner(context));
        PREF.SetLastBannerClickTime(context, System.currentTimeMillis() - 10 * MINUTE);
        assertFalse(PREF.ShouldForceShowPromotionBanner(context));
        // Whole hours count too, not only the minutes after them.
        PREF.SetLastBannerClickTime(context, System.currentTimeMillis() - 62 * MINUTE);
        assertFalse(PREF.ShouldForceShowPromotionBanner(context));
    }

    @Test
    public void adMobIsActiveWhenTheStoredAdvertisementSelectsIt() {
        assertFalse(PREF.isAdMobActive(context));
        // Gson fills only addState from the JSON. A value of 2 leaves AdMob inactive and a value
        // of 1 makes it active.
        PREF.setAdvertInfo(context, new Gson().fromJson("{\"addState\":2}", Advertisement.class));
        assertFalse(PREF.isAdMobActive(context));
        PREF.setAdvertInfo(context, new Gson().fromJson("{\"addState\":1}", Advertisement.class));
        assertTrue(PREF.isAdMobActive(context));
    }
}

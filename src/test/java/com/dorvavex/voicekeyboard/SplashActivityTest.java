/*
 * Checks where SplashActivity goes next, depending on the advertisement settings stored through
 * PREF. With nothing stored, it starts MainActivity and finishes during setup. With addState 1
 * stored before the activity is built, it waits for an ad answer and only then schedules
 * MainActivity. The test measures that delay with the main looper's clock.
 */
package com.dorvavex.voicekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvavex.voicekeyboard.model.AdvertHandler;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutAdMobOpensMainActivityAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Preferences start empty, so AdMob is off and the next activity is already queued when
        // setup returns.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withAdMobOpensMainActivityHalfASecondAfterTheNoFillAnswer() {
        // The setting must be written before buildActivity, because the splash reads it during
        // setup.
        PREF.setAdvertInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"addState\":1}", AdvertHandler.class));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The answer comes while the splash starts; the next screen follows half a second later.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The first 400 ms fall short of the half-second delay and 600 ms in total pass it, so the
        // delay must lie between these two bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

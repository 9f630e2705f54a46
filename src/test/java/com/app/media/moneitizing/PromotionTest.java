/*
 * Robolectric tests of the settings hub's entries together with the promotion dialog. Before each
 * test, an AdSettingsServer is started on the advertisement JSON and its URL is placed in the
 * ad.settings.url property; afterwards the property is cleared and the server stopped. The first
 * test follows the dialog from the server's answer, through the rotating description and the
 * install and close buttons, to the screen that opens. The second cuts the network and expects
 * every entry to open its screen directly. The third stores an advert checked today and expects
 * the dialog to use it.
 */
package com.app.media.moneitizing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.media.moneitizing.dialog.PromotionInterstitial;
import com.app.media.moneitizing.model.Advertisement;
import com.app.media.moneitizing.server.AdSettingsServer;
import com.app.media.moneitizing.utils.PREF;
import com.dorvavex.voicekeyboard.HomeActivityNew;
import com.dorvavex.voicekeyboard.SettingsActivity;
import com.dorvavex.voicekeyboard.TranslatorActivity;
import com.dorvavex.voicekeyboard.fragment.FontFragment;
import com.dorvavex.voicekeyboard.fragment.MoreFragment;
import com.dorvavex.voicekeyboard.fragment.SettingFragment;
import com.dorvavex.voicekeyboard.fragment.ThemeFragment;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A hub tap goes through Interstitial to the promotion or straight to its screen. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * A new server is made for each test in startServer and stopped in stopServer.
     */
    private AdSettingsServer server;

    @Before
    public void startServer() throws Exception {
        server = new AdSettingsServer(0, "stubs/server/advertisement.json");
        server.start();
        // Set before any activity is built, since the tests expect the ad settings to be fetched
        // from this server.
        System.setProperty("ad.settings.url", server.getUrl());
        // The dialog's bounce animation restarts itself: frames run only when the clock is moved.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        // Cleared before stopping, so a later test cannot pick up the URL of a stopped server.
        System.clearProperty("ad.settings.url");
        server.stop();
    }

    /** In short steps, as frames would come: a text change holds the queue until the next frame. */
    private static void idleFor(long millis) {
        // A length that is not a multiple of 50 is rounded up. For example, idleFor(120) runs
        // steps at 0, 50 and 100, which is 150 ms, and idleFor(3500) runs 70 steps.
        for (long time = 0; time < millis; time += 50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 250 rounds. Each round advances the clock 50 ms and then sleeps 20 ms of
        // real time so the server thread can answer, which caps the real sleep at about 5 s.
        for (int i = 0; i < 250; i++) {
            idleFor(50);
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        // fail throws, so reaching this line means the condition never became true.
        fail("timed out");
    }

    @Test
    public void hubTapShowsPromotionFromServerAndClosingOpensScreenOnce() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Waits until the advert fetched from the server is stored, so the tap below has a
        // promotion to show.
        idleUntil(() -> PREF.getAdvertInfo(activity) != null);

        // The themes entry is the one expected to open fragment type 1 once the dialog closes.
        activity.findViewById(com.dorvavex.voicekeyboard.R.id.layout_themes).performClick();
        idleFor(50);
        PromotionInterstitial dialog = (PromotionInterstitial) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        View view = dialog.getView();
        ShadowActivity shadowActivity = shadowOf(activity);
        // No screen may start while the dialog is up; it starts only after the dialog is closed.
        assertNull(shadowActivity.getNextStartedActivity());
        assertEquals("Quick Notes", ((TextView) view.findViewById(R.id.txt_title)).getText().toString());
        TextView txtDesc = view.findViewById(R.id.txt_desc);
        assertEquals("Write a note in one tap", txtDesc.getText().toString());
        // Advancing 3.5 s of frames lets the description move on to its second line.
        idleFor(3500);
        assertEquals("Lists, reminders and checklists", txtDesc.getText().toString());
        // The show is reported to the server asynchronously, so the test polls until exactly one
        // report arrives, carrying the app's id.
        idleUntil(() -> server.getShowRates().size() == 1);
        assertTrue(server.getShowRates().get(0).get("showRate").contains("app-1"));

        view.findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=com.example.quicknotes",
                shadowActivity.getNextStartedActivity().getDataString());
        idleUntil(() -> server.getClicks().size() == 1);
        assertEquals("app-1", server.getClicks().get(0).get("appId"));

        view.findViewById(R.id.btn_cross).performClick();
        idleFor(50);
        // The store intent was already taken above, so the next started intent is the hub screen
        // opened by closing the dialog.
        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals(HomeActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("fragmentType", 0));
        // Only one screen may start; a second queued intent would mean the entry opened twice.
        assertNull(shadowActivity.getNextStartedActivity());
    }

    @Test
    public void withoutAdvertisementEachHubEntryOpensItsScreenExactlyOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // Without an active network no advert can be fetched, so no dialog should appear.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The order matters: the first four entries match the fragments array by index, and the
        // fifth, the translate button, opens its own activity.
        int[] entries = {R.id.layout_themes, R.id.layout_fonts, R.id.layout_settings, R.id.layout_more, R.id.btn_traslate};
        Class<?>[] fragments = {ThemeFragment.class, FontFragment.class, SettingFragment.class, MoreFragment.class};

        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            idleFor(50);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Index 4 is the translate button, the only entry without a fragment.
            if (i == 4) {
                assertEquals(TranslatorActivity.class.getName(), started.getComponent().getClassName());
            } else {
                // Builds the started activity from its intent to check which fragment that intent
                // selects.
                HomeActivityNew screen = Robolectric.buildActivity(HomeActivityNew.class, started).setup().get();
                assertEquals(fragments[i], screen.getSupportFragmentManager().findFragmentById(
                        com.dorvavex.voicekeyboard.R.id.fragment_container).getClass());
            }
        }
        // No dialog was shown for any of the entries.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void advertisementCheckedTodayIsUsedWithoutAskingTheServer() {
        Context context = RuntimeEnvironment.getApplication();
        // Marks the advert as checked now and stores one with a single app, so the activity is
        // expected to use it instead of the server's file.
        PREF.updateAdvertStatusCheckedTime(context, System.currentTimeMillis());
        PREF.setAdvertInfo(context, new Gson().fromJson(
                "{\"id\":\"cached\",\"addState\":0,\"apps\":[{\"id\":\"c1\",\"name\":\"Cached App\"}]}", Advertisement.class));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(com.dorvavex.voicekeyboard.R.id.btn_traslate).performClick();
        idleFor(50);
        PromotionInterstitial dialog = (PromotionInterstitial) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        // The title comes from the stored advert rather than the server's JSON, which shows the
        // cached copy was used.
        assertEquals("Cached App", ((TextView) dialog.getView().findViewById(R.id.txt_title)).getText().toString());
        // The dialog is up and no screen has started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Drives the hub activity HomeActivityNew through four fragment pages, then the
 * SettingsActivityNew screen and PermissionActivity, by clicking real views and reading the
 * results back through SharedPreferences, Settings and PREF. The static helpers open, row, click
 * and prefs are shared with ScreenRulesTest. Both open and click drain the main looper, so that
 * list binding and dialog callbacks have run before the next assertion. Each test starts from
 * empty preferences, so every expected value is measured against the defaults.
 */
package com.dorvavex.voicekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.keyboard.KeyboardTheme;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.dorvavex.voicekeyboard.view.CheckableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens of the hub and the permission screen, through their views.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The tests use fragmentType 1 for themes, 2 for fonts, 3 for sound, vibration and
     * suggestions, and 4 for the remaining settings. Idling after setup lets the page's list lay
     * out its rows before row() looks them up.
     */
    static Activity open(int fragmentType) {
        Intent intent = new Intent().putExtra("fragmentType", fragmentType);
        Activity activity = Robolectric.buildActivity(HomeActivityNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be a row that is on screen.
     */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View view) {
        // performClick returns false when the view has no click listener, so this assert catches a
        // tap that does nothing. Idling afterwards lets any work posted by the click finish.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The default SharedPreferences file, from which these tests read back what Settings and PREF
     * stored.
     */
    static SharedPreferences prefs(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void themeDialogPagesAndApplySavesTheTheme() {
        Activity activity = open(1);
        // Tapping row 1 opens the theme dialog on theme 1 and Next moves it to theme 2. Apply must
        // therefore save KEYBOARD_THEMES[2] and move the check mark from row 0 to row 2.
        click(row(activity, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btn_next));
        click(dialog.findViewById(R.id.btn_apply));

        assertEquals(KeyboardTheme.KEYBOARD_THEMES[2].mThemeId, KeyboardTheme.getKeyboardTheme(activity).mThemeId);
        assertTrue(((CheckableImageView) row(activity, 2).findViewById(R.id.btn_checked)).isChecked());
        assertFalse(((CheckableImageView) row(activity, 0).findViewById(R.id.btn_checked)).isChecked());
    }

    @Test
    public void fontTapIsSavedAndMarked() {
        Activity activity = open(2);
        // The row's label is read before the tap, so the saved font name is compared with what the
        // row showed.
        TextView name = row(activity, 2).findViewById(R.id.txt_font_name);
        click(row(activity, 2));

        assertEquals(name.getText().toString(), PREF.GetCurrentFontName(activity));
        // Any font other than row 0, which is labelled "Default", must give a typeface that is not
        // Typeface.DEFAULT.
        assertNotEquals(Typeface.DEFAULT, PREF.GetCurrentTypeFace(activity));
        assertTrue(((CheckableImageView) row(activity, 2).findViewById(R.id.btn_checked)).isChecked());
        assertFalse(((CheckableImageView) row(activity, 0).findViewById(R.id.btn_checked)).isChecked());
        assertEquals("Default", ((TextView) row(activity, 0).findViewById(R.id.txt_font_name)).getText().toString());
    }

    @Test
    public void soundVibrationAndSuggestionButtonsStoreTheirValues() {
        Activity activity = open(3);
        ProgressBar sound = activity.findViewById(R.id.skbr_sound);
        int start = sound.getProgress();
        click(activity.findViewById(R.id.btn_sound_increase));
        // One tap on increase adds 5 to the stored volume. The delta is 0 because the value is a
        // float compared exactly.
        assertEquals(start + 5, Settings.readKeypressSoundVolume(prefs(activity), activity.getResources()), 0);
        // Decrease is tapped until the bar reads 0. Reaching zero must also switch key-press sound
        // off.
        while (sound.getProgress() > 0) {
            click(activity.findViewById(R.id.btn_sound_decrease));
        }
        assertEquals(0, Settings.readKeypressSoundVolume(prefs(activity), activity.getResources()), 0);
        assertFalse(Settings.readKeypressSoundEnabled(prefs(activity)));

        ProgressBar vibration = activity.findViewById(R.id.skbr_vibration);
        while (vibration.getProgress() < vibration.getMax()) {
            click(activity.findViewById(R.id.btn_vibration_increase));
        }
        // This extra tap at the maximum must not push the stored duration past getMax.
        click(activity.findViewById(R.id.btn_vibration_increase));
        assertEquals(vibration.getMax(), Settings.readKeypressVibrationDuration(prefs(activity), activity.getResources()));
        assertTrue(Settings.readVibrationEnabled(prefs(activity)));

        // The starting value is read first, so the toggle is checked against either default.
        boolean suggestions = PREF.IsSuggestionEnable(activity);
        click(activity.findViewById(R.id.layout_suggestion));
        assertEquals(!suggestions, PREF.IsSuggestionEnable(activity));
        assertEquals(!suggestions, ((CheckableImageView) activity.findViewById(R.id.chk_suggestion)).isChecked());
    }

    @Test
    public void moreRowsStoreTheirSettingsAndOpenTheirScreens() {
        Activity activity = open(4);
        // The keyboard-language row stays hidden on this page; only the voice-language row is
        // usable.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_keyboard_language).getVisibility());

        click(activity.findViewById(R.id.btn_keyboard_voice_language));
        AlertDialog voices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks item 1 of the voice list. Its index is stored, and the row's label must show the
        // display name of Locale ur-IN.
        shadowOf(voices.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.readSelectedLocalVoiceIndex(prefs(activity)));
        assertEquals(new java.util.Locale("ur", "IN").getDisplayName(),
                ((TextView) activity.findViewById(R.id.txt_keyboard_language_voice_value)).getText().toString());

        // Each of these rows flips its setting away from the default: special characters become
        // hidden, the key-preview popup turns off and the number row turns on.
        click(activity.findViewById(R.id.btn_special_char));
        click(activity.findViewById(R.id.btn_show_popup));
        click(activity.findViewById(R.id.btn_show_number_row));
        assertTrue(Settings.readHideSpecialChars(prefs(activity)));
        assertFalse(Settings.readKeyPreviewPopupEnabled(prefs(activity), activity.getResources()));
        assertTrue(Settings.readShowNumberRow(prefs(activity)));

        // Each link row starts exactly one activity. getNextStartedActivity removes what it
        // returns, so the checks must follow the same order as the taps.
        click(activity.findViewById(R.id.btn_privacy));
        assertEquals(activity.getString(R.string.privacy_policy_url), shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity.findViewById(R.id.btn_help));
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.btn_rate_us));
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity.findViewById(R.id.btn_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity.findViewById(R.id.btn_more_apps));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void heightDialogShowsMinMaxAndSavesThePercentage() {
        Activity activity = open(4);
        click(activity.findViewById(R.id.btn_keyboard_height));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekbar);
        TextView progress = dialog.findViewById(R.id.txt_progress);
        // The dialog opens at the stored height, which is 100% by default. The two ends of the bar
        // show Min and Max instead of a percentage.
        assertEquals("100%", progress.getText().toString());
        seekBar.setProgress(0);
        assertEquals("Min", progress.getText().toString());
        seekBar.setProgress(seekBar.getMax());
        assertEquals("Max", progress.getText().toString());
        // Progress 25 is saved as a factor of 1.05. The row then shows it as "(105%)".
        seekBar.setProgress(25);
        click(dialog.findViewById(R.id.btn_save));

        assertEquals(1.05f, Settings.readKeyboardHeight(prefs(activity), 1f), 0.001f);
        assertEquals("(105%)", ((TextView) activity.findViewById(R.id.txt_keyboard_height_value)).getText().toString());

        // Reopening the dialog must show the saved 105%. Default then writes 1.0 back, read with a
        // fallback of 0 so that a missing key would fail.
        click(activity.findViewById(R.id.btn_keyboard_height));
        assertEquals("105%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_progress)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_default));
        assertEquals(1f, Settings.readKeyboardHeight(prefs(activity), 0f), 0.001f);
    }

    @Test
    public void keyboardPreferencesAreStoredAndShownAgain() {
        // The first instance ticks the number row and sets the height bar to 3, then is torn down.
        // The second instance can only show these values if they were stored.
        ActivityController<SettingsActivityNew> first = Robolectric.buildActivity(SettingsActivityNew.class).setup();
        ((CheckBox) first.get().findViewById(R.id.chk_show_number_row)).performClick();
        ((SeekBar) first.get().findViewById(R.id.skbr_keyboard_height)).setProgress(3);
        first.pause().stop().destroy();

        Activity again = Robolectric.buildActivity(SettingsActivityNew.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.chk_show_number_row)).isChecked());
        SeekBar height = again.findViewById(R.id.skbr_keyboard_height);
        assertEquals(3, height.getProgress());
        // Progress 3 maps to 0.53 and reset maps to progress 50 with 1.0 stored. These two points
        // fix this screen's height scale in the test.
        assertEquals(0.53f, Settings.readKeyboardHeight(prefs(again), 1f), 0.001f);

        click(again.findViewById(R.id.btn_keyboard_height_reset));
        assertEquals(50, height.getProgress());
        assertEquals(1f, Settings.readKeyboardHeight(prefs(again), 0f), 0.001f);
        // The long-press bar is moved to 100 and then reset. Reset must return it to the value it
        // showed on opening.
        SeekBar longPress = again.findViewById(R.id.skbr_key_longpress_duration);
        int longPressDefault = longPress.getProgress();
        longPress.setProgress(100);
        click(again.findViewById(R.id.btn_key_longpress_duration_reset));
        assertEquals(longPressDefault, longPress.getProgress());
    }

    @Test
    public void permissionScreenAsksForTheMicrophoneAndClosesWithTheAnswer() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The screen asks for RECORD_AUDIO during setup and stays open until an answer arrives.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());

        // The grant is recorded before the callback is delivered, so the activity finds the
        // permission held when a granted answer arrives, and then finishes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }
}

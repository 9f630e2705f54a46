/*
 * Persists the keyboard's options in the default SharedPreferences through pairs of static read
 * and write methods, each bound to one key constant. It also keeps a single SettingsValues
 * snapshot built from them. Screens call the write methods, which save with apply. The keyboard
 * calls loadSettings to rebuild the snapshot and then getCurrent to read it, so a running keyboard
 * sees a write only after loadSettings runs again.
 */
package com.dorvavex.voicekeyboard.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.dorvavex.voicekeyboard.R;

/**
 * The keyboard's settings, kept in the default SharedPreferences: the screens write them through
 * the static write methods, the keyboard reads them into a SettingsValues when it starts.
 */
public final class Settings {
    /**
     * Key names as stored on disk. Renaming one leaves the value saved under the old name behind,
     * and the read then falls back to its default.
     */
    private static final String PREF_KEYBOARD_HEIGHT = "pref_keyboard_height";
    private static final String PREF_SHOW_NUMBER_ROW = "pref_show_number_row";
    private static final String PREF_HIDE_SPECIAL_CHARS = "pref_hide_special_chars";
    private static final String PREF_POPUP_ON = "pref_popup_on";
    private static final String PREF_SOUND_ON = "pref_sound_on";
    private static final String PREF_KEYPRESS_SOUND_VOLUME = "pref_keypress_sound_volume";
    private static final String PREF_VIBRATE_ON = "pref_vibrate_on";
    private static final String PREF_VIBRATION_DURATION = "pref_vibration_duration";
    private static final String PREF_IS_ENGLISH_KEYBOARD = "pref_is_english_keyboard";
    private static final String PREF_SELECTED_LOCAL_INDEX = "pref_selected_local_index";
    private static final String PREF_SELECTED_LOCAL_VOICE_INDEX = "pref_selected_local_voice_index";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares the same mSettingsValues.
     */
    private static final Settings sInstance = new Settings();
    /**
     * Null until the first loadSettings call, so getCurrent returns null before then.
     */
    private SettingsValues mSettingsValues;

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    /**
     * Reads every stored setting again; the keyboard calls it each time its view starts.
     */
    public void loadSettings(final Context context) {
        // Builds a new object rather than updating fields, so a SettingsValues already handed out
        // keeps the values it was created with.
        mSettingsValues = new SettingsValues(PreferenceManager.getDefaultSharedPreferences(context),
                context.getResources());
    }

    public SettingsValues getCurrent() {
        return mSettingsValues;
    }

    /**
     * The caller supplies the default; SettingsValues passes 1.0f, which leaves the height
     * unscaled.
     */
    public static float readKeyboardHeight(final SharedPreferences prefs, final float defaultValue) {
        return prefs.getFloat(PREF_KEYBOARD_HEIGHT, defaultValue);
    }

    public static void writeKeyboardHeight(final SharedPreferences prefs, final float value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new value.
        prefs.edit().putFloat(PREF_KEYBOARD_HEIGHT, value).apply();
    }

    public static boolean readShowNumberRow(final SharedPreferences prefs) {
        return prefs.getBoolean(PREF_SHOW_NUMBER_ROW, false);
    }

    public static void writeShowNumberRow(final SharedPreferences prefs, final boolean value) {
        prefs.edit().putBoolean(PREF_SHOW_NUMBER_ROW, value).apply();
    }

    public static boolean readHideSpecialChars(final SharedPreferences prefs) {
        return prefs.getBoolean(PREF_HIDE_SPECIAL_CHARS, false);
    }

    public static void writeHideSpecialChars(final SharedPreferences prefs, final boolean value) {
        prefs.edit().putBoolean(PREF_HIDE_SPECIAL_CHARS, value).apply();
    }

    public static boolean readKeyPreviewPopupEnabled(final SharedPreferences prefs,
            final Resources res) {
        // The resource config_default_key_preview_popup is used only while nothing is stored under
        // the key.
        return prefs.getBoolean(PREF_POPUP_ON,
                res.getBoolean(R.bool.config_default_key_preview_popup));
    }

    public static void writeKeyPreviewPopupEnabled(final SharedPreferences prefs,
            final boolean value) {
        prefs.edit().putBoolean(PREF_POPUP_ON, value).apply();
    }

    public static boolean readKeypressSoundEnabled(final SharedPreferences prefs) {
        // Sound defaults to on; whether it actually plays also depends on the stored volume, see
        // SettingsValues.
        return prefs.getBoolean(PREF_SOUND_ON, true);
    }

    public static void writeKeypressSoundEnabled(final SharedPreferences prefs,
            final boolean value) {
        prefs.edit().putBoolean(PREF_SOUND_ON, value).apply();
    }

    /**
     * Volume in percent, 0 to 100.
     */
    public static float readKeypressSoundVolume(final SharedPreferences prefs,
            final Resources res) {
        // The value is stored as a float, but its default is an integer resource widened to float,
        // so a volume never written comes back as a whole number.
        return prefs.getFloat(PREF_KEYPRESS_SOUND_VOLUME,
                res.getInteger(R.integer.config_default_keypress_sound_volume));
    }

    public static void writeKeypressSoundVolume(final SharedPreferences prefs, final float value) {
        prefs.edit().putFloat(PREF_KEYPRESS_SOUND_VOLUME, value).apply();
    }

    public static boolean readVibrationEnabled(final SharedPreferences prefs) {
        return prefs.getBoolean(PREF_VIBRATE_ON, true);
    }

    public static void writeVibrationEnabled(final SharedPreferences prefs, final boolean value) {
        prefs.edit().putBoolean(PREF_VIBRATE_ON, value).apply();
    }

    /**
     * Duration in milliseconds.
     */
    public static int readKeypressVibrationDuration(final SharedPreferences prefs,
            final Resources res) {
        // Falls back to config_default_vibration_duration until a value is stored.
        return prefs.getInt(PREF_VIBRATION_DURATION,
                res.getInteger(R.integer.config_default_vibration_duration));
    }

    public static void writeKeypressVibrationDuration(final SharedPreferences prefs,
            final int value) {
        prefs.edit().putInt(PREF_VIBRATION_DURATION, value).apply();
    }

    /**
     * Never stored: the long-press timeout always comes from resources.
     */
    public static int readDefaultKeyLongpressTimeout(final Resources res) {
        return res.getInteger(R.integer.config_default_longpress_key_timeout);
    }

    public static boolean readIsEnglishKeyboard(final SharedPreferences prefs) {
        // The English keyboard is chosen on first run, before anything is stored.
        return prefs.getBoolean(PREF_IS_ENGLISH_KEYBOARD, true);
    }

    public static void writeIsEnglishKeyboard(final SharedPreferences prefs, final boolean value) {
        prefs.edit().putBoolean(PREF_IS_ENGLISH_KEYBOARD, value).apply();
    }

    /**
     * Index into KeyboardSwitcher.localeOthers.
     */
    public static int readSelectedLocalIndex(final SharedPreferences prefs) {
        // Defaults to 0, the first entry, when nothing is stored.
        return prefs.getInt(PREF_SELECTED_LOCAL_INDEX, 0);
    }

    public static void writeSelectedLocalIndex(final SharedPreferences prefs, final int value) {
        prefs.edit().putInt(PREF_SELECTED_LOCAL_INDEX, value).apply();
    }

    /**
     * Index into KeyboardSwitcher.localeOthersVoice.
     */
    public static int readSelectedLocalVoiceIndex(final SharedPreferences prefs) {
        // Kept under its own key, apart from the text language index, so the voice and typing
        // languages are chosen separately; 0 by default.
        return prefs.getInt(PREF_SELECTED_LOCAL_VOICE_INDEX, 0);
    }

    public static void writeSelectedLocalVoiceIndex(final SharedPreferences prefs,
            final int value) {
        prefs.edit().putInt(PREF_SELECTED_LOCAL_VOICE_INDEX, value).apply();
    }
}

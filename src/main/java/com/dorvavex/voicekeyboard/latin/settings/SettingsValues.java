/*
 * A snapshot of the settings, taken once in the constructor. Every field is final, so a changed
 * preference has no effect until Settings.loadSettings builds a new SettingsValues. Values come
 * from SharedPreferences with resource defaults, plus the hardware keyboard state from the current
 * Configuration.
 */
package com.dorvavex.voicekeyboard.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorvavex.voicekeyboard.R;

/**
 * The settings as read when the keyboard started; 0 volume or 0 duration means no feedback.
 */
public class SettingsValues {
    public final boolean mHideSpecialChars;
    public final boolean mShowNumberRow;
    public final boolean mKeyPreviewPopupOn;
    public final int mKeyPreviewPopupDismissDelay;
    public final boolean mHasHardwareKeyboard;
    public final float mKeyboardHeightScale;
    public final boolean mSoundOn;
    public final float mKeypressSoundVolume;
    public final boolean mVibrateOn;
    public final int mKeypressVibrationDuration;

    public SettingsValues(final SharedPreferences prefs, final Resources res) {
        mHideSpecialChars = Settings.readHideSpecialChars(prefs);
        mShowNumberRow = Settings.readShowNumberRow(prefs);
        mKeyPreviewPopupOn = Settings.readKeyPreviewPopupEnabled(prefs, res);
        mKeyPreviewPopupDismissDelay = res.getInteger(R.integer.config_key_preview_dismiss_delay);
        final Configuration conf = res.getConfiguration();
        // True only when the device has keys and they are not hidden. For example, an open
        // slide-out keyboard gives true and a closed one gives false.
        mHasHardwareKeyboard = conf.keyboard != Configuration.KEYBOARD_NOKEYS
                && conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        mKeyboardHeightScale = Settings.readKeyboardHeight(prefs, 1.0f);
        // The volume is read before mSoundOn because a stored volume of 0 turns sound off even
        // when the switch is on. Vibration below follows the same order with its duration.
        mKeypressSoundVolume = Settings.readKeypressSoundVolume(prefs, res);
        mSoundOn = Settings.readKeypressSoundEnabled(prefs) && mKeypressSoundVolume > 0;
        mKeypressVibrationDuration = Settings.readKeypressVibrationDuration(prefs, res);
        mVibrateOn = Settings.readVibrationEnabled(prefs) && mKeypressVibrationDuration > 0;
    }
}

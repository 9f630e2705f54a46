/*
 * Turns display metrics and the stored height factor into the keyboard's size in pixels.
 */
package com.dorvavex.voicekeyboard.latin.utils;

import android.content.res.Resources;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.latin.settings.SettingsValues;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * The keyboard spans the whole screen width.
     */
    public static int getDefaultKeyboardWidth(final Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    /**
     * The default height of the keys area times the height factor the user stored (1 = 100%).
     */
    public static int getKeyboardHeight(final Resources res, final SettingsValues settingsValues) {
        final float defaultHeight = res.getDimension(R.dimen.config_default_keyboard_height);
        // The cast truncates toward zero. For example, a 250.6 px default at scale 1.2 gives
        // 300.72, which is returned as 300.
        return (int) (defaultHeight * settingsValues.mKeyboardHeightScale);
    }
}

/*
 * Holds the fixed table of four keyboard looks, each pairing a theme id with a display name, a
 * style resource and a thumbnail drawable. The chosen id is kept in the default shared preferences
 * under KEYBOARD_THEME_KEY: saveKeyboardThemeId writes it and getKeyboardTheme reads it back into
 * one of the table's instances. The instances live in a static array, so each one's selected flag
 * is one value seen by every caller. Equality and hashing go by theme id alone.
 */
package com.dorvavex.voicekeyboard.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvavex.voicekeyboard.R;

/**
 * A look of the keyboard: the style that KeyboardSwitcher wraps its context in (its strip, voice,
 * keyboard and key styles) and the thumbnail the theme screens show.
 */
public final class KeyboardTheme {
    static final String KEYBOARD_THEME_KEY = "pref_keyboard_theme_id";

    public static final int THEME_ID_NIGHT = 0;
    public static final int THEME_ID_LIGHT = 1;
    public static final int THEME_ID_OCEAN = 2;
    public static final int THEME_ID_ROSE = 3;
    public static final int DEFAULT_THEME_ID = THEME_ID_NIGHT;

    /**
     * Each theme sits at the index equal to its id (Night 0 through Rose 3); getKeyboardTheme's
     * fallback indexes the array with DEFAULT_THEME_ID, so this order must stay aligned with the
     * ids.
     */
    public static final KeyboardTheme[] KEYBOARD_THEMES = {
            new KeyboardTheme(THEME_ID_NIGHT, "Night", R.style.KeyboardTheme_Night,
                    R.drawable.theme_night),
            new KeyboardTheme(THEME_ID_LIGHT, "Light", R.style.KeyboardTheme_Light,
                    R.drawable.theme_light),
            new KeyboardTheme(THEME_ID_OCEAN, "Ocean", R.style.KeyboardTheme_Ocean,
                    R.drawable.theme_ocean),
            new KeyboardTheme(THEME_ID_ROSE, "Rose", R.style.KeyboardTheme_Rose,
                    R.drawable.theme_rose),
    };

    public final int mThemeId;
    public final String mThemeName;
    public final int mStyleId;
    public final int mThumbnail;
    /**
     * The only mutable field, and it is left out of equals and hashCode, so a selected and an
     * unselected copy of one theme compare equal.
     */
    private boolean mSelected;

    private KeyboardTheme(final int themeId, final String themeName, final int styleId,
            final int thumbnail) {
        mThemeId = themeId;
        mThemeName = themeName;
        mStyleId = styleId;
        mThumbnail = thumbnail;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(final boolean selected) {
        mSelected = selected;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof KeyboardTheme && ((KeyboardTheme) o).mThemeId == mThemeId;
    }

    @Override
    public int hashCode() {
        return mThemeId;
    }

    /**
     * The theme whose id saveKeyboardThemeId stored, else the default one.
     */
    public static KeyboardTheme getKeyboardTheme(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored id with no match, such as 7 from an older table, skips every loop pass and
        // falls back to Night; with nothing stored the default id finds Night in the first pass.
        final int themeId = prefs.getInt(KEYBOARD_THEME_KEY, DEFAULT_THEME_ID);
        for (final KeyboardTheme theme : KEYBOARD_THEMES) {
            if (theme.mThemeId == themeId) {
                return theme;
            }
        }
        return KEYBOARD_THEMES[DEFAULT_THEME_ID];
    }

    public static void saveKeyboardThemeId(final int themeId, final SharedPreferences prefs) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // following getKeyboardTheme already sees the new id; the id is stored as given,
        // unchecked.
        prefs.edit().putInt(KEYBOARD_THEME_KEY, themeId).apply();
    }
}

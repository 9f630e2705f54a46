/*
 * Builds a name-to-text table for a locale from string arrays of "name=value" entries. English is
 * loaded first and the language's own array second, so entries with the same name are overwritten.
 * resolveTextReference turns "!text/NAME" labels into table values.
 */
package com.dorvavex.voicekeyboard.keyboard.internal;

import android.content.Context;
import android.content.res.Resources;

import com.dorvavex.voicekeyboard.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * The texts a language's keyboard shows: its name on the space bar, the labels of the switch and
 * enter keys and its comma and period. English (keyboard_texts_en) fills what a language's own
 * list (keyboard_texts_LANGUAGE) leaves out.
 */
public final class KeyboardTextsSet {
    public static final String PREFIX_TEXT = "!text/";
    public static final String LANGUAGE_NAME = "language_name";

    private final HashMap<String, String> mTexts = new HashMap<>();

    public void setLocale(final Locale locale, final Context context) {
        final Resources res = context.getResources();
        // Clearing first keeps texts from an earlier language out of the new table.
        mTexts.clear();
        load(res, R.array.keyboard_texts_en);
        // getIdentifier returns 0 when no array exists for the language, and then the English
        // texts stand alone.
        final int languageTexts = res.getIdentifier("keyboard_texts_" + locale.getLanguage(),
                "array", context.getPackageName());
        if (languageTexts != 0) {
            load(res, languageTexts);
        }
    }

    private void load(final Resources res, final int arrayId) {
        for (final String entry : res.getStringArray(arrayId)) {
            // The entry splits at the first '=', so a value may itself contain '='. For example,
            // "a=b=c" maps "a" to "b=c".
            final int separator = entry.indexOf('=');
            mTexts.put(entry.substring(0, separator), entry.substring(separator + 1));
        }
    }

    public String getText(final String name) {
        // Returns null for a name that neither array defines.
        return mTexts.get(name);
    }

    /**
     * "!text/NAME" becomes the language's text of that name; any other label stays as it is.
     */
    public String resolveTextReference(final String label) {
        // A null label comes back null. A reference to an undefined name also resolves to null,
        // not to the raw label.
        if (label != null && label.startsWith(PREFIX_TEXT)) {
            return getText(label.substring(PREFIX_TEXT.length()));
        }
        return label;
    }
}

/*
 * Serves as the cache key for built keyboards. Every value that shapes the keys is compared in
 * equals and hashCode through the shared fields() array. KeyboardLayoutSet's cache therefore gives
 * back a keyboard only for an identical configuration.
 */
package com.dorvavex.voicekeyboard.keyboard;

import android.view.inputmethod.EditorInfo;

import java.util.Arrays;
import java.util.Locale;

/**
 * What a keyboard is built for: its element (letters in one of the shift states, symbols or more
 * symbols), its language and the settings and editor that shape its keys.
 */
public final class KeyboardId {
    /**
     * The order matters: every id below ELEMENT_SYMBOLS is a letters layout, which is what
     * isAlphabetKeyboard tests.
     */
    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_MANUAL_SHIFTED = 1;
    public static final int ELEMENT_ALPHABET_AUTOMATIC_SHIFTED = 2;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 3;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED = 4;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;

    public final int mElementId;
    /** KeyboardSwitcher.subTypeEnglish or one of KeyboardSwitcher.subTypeOthers. */
    public final String mSubtypeName;
    public final Locale mLocale;
    public final int mWidth;
    public final int mHeight;
    public final boolean mShowNumberRow;
    public final boolean mShowSpecialChars;
    public final boolean mLanguageSwitchKeyEnabled;
    /** The editor's enter action, EditorInfo.IME_ACTION_NONE when enter types a new line. */
    public final int mImeAction;

    /**
     * Package-private, so only KeyboardLayoutSet creates ids; the EditorInfo is reduced to its
     * enter action, so two editors with the same action share keyboards.
     */
    KeyboardId(final int elementId, final String subtypeName, final Locale locale, final int width,
            final int height, final boolean showNumberRow, final boolean showSpecialChars,
            final boolean languageSwitchKeyEnabled, final EditorInfo editorInfo) {
        mElementId = elementId;
        mSubtypeName = subtypeName;
        mLocale = locale;
        mWidth = width;
        mHeight = height;
        mShowNumberRow = showNumberRow;
        mShowSpecialChars = showSpecialChars;
        mLanguageSwitchKeyEnabled = languageSwitchKeyEnabled;
        mImeAction = imeAction(editorInfo);
    }

    public static int imeAction(final EditorInfo editorInfo) {
        // No editor, or one with the no-enter-action flag, gives a plain enter.
        if (editorInfo == null || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        // Example: IME_ACTION_SEARCH combined with other flags keeps only SEARCH after the mask;
        // UNSPECIFIED maps to NONE, so both mean a new line.
        final int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        return action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_NONE : action;
    }

    public boolean isAlphabetKeyboard() {
        return mElementId < ELEMENT_SYMBOLS;
    }

    public boolean isAlphabetShifted() {
        // Every letters state except the plain one counts as shifted, shift-locked included.
        return mElementId != ELEMENT_ALPHABET && isAlphabetKeyboard();
    }

    public boolean isAlphabetShiftLocked() {
        return mElementId == ELEMENT_ALPHABET_SHIFT_LOCKED
                || mElementId == ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED;
    }

    /**
     * One array drives equals, hashCode and toString, so a field added here stays consistent in
     * all three; a field left out would let different keyboards share one cache entry.
     */
    private Object[] fields() {
        return new Object[] {mElementId, mSubtypeName, mLocale, mWidth, mHeight, mShowNumberRow,
                mShowSpecialChars, mLanguageSwitchKeyEnabled, mImeAction};
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof KeyboardId && Arrays.equals(fields(), ((KeyboardId) o).fields());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fields());
    }

    @Override
    public String toString() {
        return "KeyboardId" + Arrays.toString(fields());
    }
}

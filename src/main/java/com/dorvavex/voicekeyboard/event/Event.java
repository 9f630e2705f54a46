/*
 * Immutable value for one keypress. The factory puts a negative code in the key-code slot and any
 * other code in the code-point slot, and NOT_A_CODE marks the slot left unused.
 */
package com.dorvavex.voicekeyboard.event;

import com.dorvavex.voicekeyboard.latin.common.Constants;

/**
 * One input from the keyboard: a code point to type, or the code of a functional key.
 */
public class Event {
    public final int mCodePoint;
    public final int mKeyCode;

    private Event(final int codePoint, final int keyCode) {
        mCodePoint = codePoint;
        mKeyCode = keyCode;
    }

    /**
     * A code below zero is a functional key; any other code types its code point.
     */
    public static Event createSoftwareKeypressEvent(final int code) {
        // Example: 97 gives code point 97 with key code NOT_A_CODE, and -5 gives the reverse.
        if (code < 0) {
            return new Event(Constants.NOT_A_CODE, code);
        }
        return new Event(code, Constants.NOT_A_CODE);
    }

    public boolean isFunctionalKeyEvent() {
        return mKeyCode != Constants.NOT_A_CODE;
    }

    /**
     * The functional key's code or the typed code point.
     */
    public int getCode() {
        return isFunctionalKeyEvent() ? mKeyCode : mCodePoint;
    }

    public String getTextToCommit() {
        // Character.toChars also turns code points above U+FFFF into a surrogate pair; a
        // functional key gives empty text.
        return isFunctionalKeyEvent() ? "" : new String(Character.toChars(mCodePoint));
    }
}

package com.dorvavex.voicekeyboard.event;

import com.dorvavex.voicekeyboard.latin.common.Constants;

/**
 * One input from the keyboard: a code point to type, or the code of a functional key.
 */
public class Event {
    public final int mCodePoint;
    public final int mKeyCode;
    public final int mX;
    public final int mY;
    public final boolean mIsKeyRepeat;

    private Event(final int codePoint, final int keyCode, final int x, final int y,
            final boolean isKeyRepeat) {
        mCodePoint = codePoint;
        mKeyCode = keyCode;
        mX = x;
        mY = y;
        mIsKeyRepeat = isKeyRepeat;
    }

    /**
     * A code below zero is a functional key; any other code types its code point.
     */
    public static Event createSoftwareKeypressEvent(final int code, final int x, final int y,
            final boolean isKeyRepeat) {
        if (code < 0) {
            return new Event(Constants.NOT_A_CODE, code, x, y, isKeyRepeat);
        }
        return new Event(code, Constants.NOT_A_CODE, x, y, isKeyRepeat);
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
        return isFunctionalKeyEvent() ? "" : new String(Character.toChars(mCodePoint));
    }
}

/*
 * Immutable record of one laid-out key, created by KeyboardLayoutSet.createKey; Keyboard.getKeyAt
 * searches these records through squaredDistanceFrom.
 */
package com.dorvavex.voicekeyboard.keyboard;

import com.dorvavex.voicekeyboard.latin.common.Constants;

/**
 * One key: its code (a code point, or a functional code of latin.common.Constants), the label it
 * shows, the text it types, and its cell on the keyboard in pixels.
 */
public class Key {
    /**
     * Set by createKey: the spacebar and enter get their own kinds, other coded keys are
     * functional, and typed characters are normal.
     */
    public static final int BACKGROUND_NORMAL = 0;
    public static final int BACKGROUND_FUNCTIONAL = 1;
    public static final int BACKGROUND_SPACEBAR = 2;
    public static final int BACKGROUND_ACTION = 3;

    public final int mCode;
    public final String mLabel;
    /** A smaller second label in the key's corner (the letter the key types when shifted). */
    public final String mHintLabel;
    public final int mIconId;
    public final int mBackgroundType;
    public final int mX;
    public final int mY;
    public final int mWidth;
    public final int mHeight;

    public Key(final int code, final String label, final String hintLabel, final int iconId,
            final int backgroundType, final int x, final int y, final int width, final int height) {
        mCode = code;
        mLabel = label;
        mHintLabel = hintLabel;
        mIconId = iconId;
        mBackgroundType = backgroundType;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public boolean isFunctional() {
        // Enter and space count as functional even though their codes are not negative.
        return mCode < 0 || mCode == Constants.CODE_ENTER || mCode == Constants.CODE_SPACE;
    }

    /**
     * Whether a press on this key switches the layout (shift or symbols), which a finger may slide
     * off onto the key it wants.
     */
    public boolean isModifier() {
        return mCode == Constants.CODE_SHIFT || mCode == Constants.CODE_SWITCH_ALPHA_SYMBOL;
    }

    public boolean contains(final int x, final int y) {
        // The bounds are half-open, so the column at mX + mWidth belongs to the next key, and two
        // adjacent keys never both contain a point.
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }

    /**
     * Squared distance from the point to the key's cell, 0 inside it.
     */
    public int squaredDistanceFrom(final int x, final int y) {
        // Measures the gap to the nearer edge, with mX + mWidth − 1 as the last pixel inside, to
        // match contains. Example: for a key at x 10 with width 20 and a point at x 35, dx =
        // max(0, max(-25, 35 − 29)) = 6.
        final int dx = Math.max(0, Math.max(mX - x, x - (mX + mWidth - 1)));
        final int dy = Math.max(0, Math.max(mY - y, y - (mY + mHeight - 1)));
        // The distance is left squared; comparing squares orders keys the same as real distances,
        // with no square root.
        return dx * dx + dy * dy;
    }
}

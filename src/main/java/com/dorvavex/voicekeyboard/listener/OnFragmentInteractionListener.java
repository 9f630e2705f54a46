/*
 * Each method only signals that something changed. No value is passed, so the receiver has to
 * obtain the new choice itself.
 */
package com.dorvavex.voicekeyboard.listener;

/**
 * Implemented by the activity that hosts the theme, font, setting and more fragments, so that a
 * change made there reaches the keyboard.
 */
public interface OnFragmentInteractionListener {
    void onFontSelected();

    void onThemeSelected();

    void onKeyboardHeightUpdated();
}

package com.dorvavex.voicekeyboard.keyboard;

/**
 * What MainKeyboardView reports of the touches on its keys (the keyboard service implements it).
 */
public interface KeyboardActionListener {
    /**
     * A finger went down on the key (or slid onto it).
     */
    void onPressKey(int primaryCode, boolean isSinglePointer);

    /**
     * The finger left the key: lifted, or slid off it onto another key (withSliding).
     */
    void onReleaseKey(int primaryCode, boolean withSliding);

    /**
     * The key was typed (a held delete key types again and again).
     */
    void onCodeInput(int primaryCode);

    /**
     * The key that a finger slid to from shift or the symbol key was typed.
     */
    void onFinishSlidingInput();
}

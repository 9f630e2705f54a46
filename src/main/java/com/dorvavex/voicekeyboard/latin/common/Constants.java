/*
 * Key codes the keyboard engine compares against, next to the app constants it inherits. Text keys
 * use their character as the code, so the functional codes are below zero and can never equal a
 * character.
 */
package com.dorvavex.voicekeyboard.latin.common;

/**
 * The app's constants (IsNetworkAvailable etc.) plus the key codes of the keyboard engine.
 * Codes of keys that type text are their code points; the functional keys have negative codes.
 */
public class Constants extends com.dorvavex.voicekeyboard.utils.Constants {
    /**
     * Zero marks the absence of a key code.
     */
    public static final int NOT_A_CODE = 0;
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SPACE = ' ';
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -2;
    public static final int CODE_DELETE = -3;
    public static final int CODE_LANGUAGE_SWITCH = -4;
    public static final int CODE_SHORTCUT = -5;
}

/*
 * TTSService calls it once per session, with only the first recognition result and never with an
 * empty list.
 */
package com.dorvavex.voicekeyboard.listener;

/**
 * Receives what TTSService recognised from the user's speech.
 */
public interface OnTTStatusListener {
    void onSpeechRecognized(String text);
}

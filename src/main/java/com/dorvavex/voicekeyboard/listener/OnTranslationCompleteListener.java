/*
 * Hands back the original text together with its translation, so a reply can be matched to its
 * request.
 */
package com.dorvavex.voicekeyboard.listener;

/**
 * translatedText is null when the translation failed.
 */
public interface OnTranslationCompleteListener {
    void translatedText(String sourceText, String translatedText);
}

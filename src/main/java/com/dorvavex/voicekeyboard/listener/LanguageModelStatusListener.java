/*
 * Reports in one call whether the source and destination language models are available.
 */
package com.dorvavex.voicekeyboard.listener;

public interface LanguageModelStatusListener {
    void isLanguageModelAvailable(boolean isSourceLanguageModelAvailable, boolean isDestLanguageModelAvailable);
}

/*
 * Callback for a picked suggestion. The suggestion arrives untyped, so the receiver has to cast
 * it.
 */
package com.dorvavex.voicekeyboard.listener;

public interface OnCustomSuggestionListener {
    void onSelectSuggestion(Object suggestion);
}

// Stand-in for the vanniktech emoji library (not served here): told when the popup was shown.
package com.vanniktech.emoji.listeners;

public interface OnEmojiPopupShownListener {
    void onEmojiPopupShown();
}

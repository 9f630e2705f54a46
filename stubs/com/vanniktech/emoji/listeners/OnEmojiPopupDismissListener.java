// Stand-in for the vanniktech emoji library (not served here): told when the popup was dismissed.
package com.vanniktech.emoji.listeners;

public interface OnEmojiPopupDismissListener {
    void onEmojiPopupDismiss();
}

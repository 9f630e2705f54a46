// Stand-in for the vanniktech emoji library (not served here): told when an emoji of the popup was tapped.
package com.vanniktech.emoji.listeners;

public interface OnEmojiClickListener {
    void onEmojiClick(String emoji);
}

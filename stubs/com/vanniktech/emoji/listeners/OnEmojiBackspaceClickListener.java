// Stand-in for the vanniktech emoji library (not served here): told when the popup's backspace button was tapped.
package com.vanniktech.emoji.listeners;

import android.view.View;

public interface OnEmojiBackspaceClickListener {
    void onEmojiBackspaceClick(View v);
}

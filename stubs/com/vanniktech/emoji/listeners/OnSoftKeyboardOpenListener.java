// Stand-in for the vanniktech emoji library (not served here): told when a soft keyboard opened under the popup's root view.
package com.vanniktech.emoji.listeners;

public interface OnSoftKeyboardOpenListener {
    void onKeyboardOpen(int keyBoardHeight);
}

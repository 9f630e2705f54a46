// Stand-in for the vanniktech emoji library (not served here): told when a soft keyboard closed under the popup's root view.
package com.vanniktech.emoji.listeners;

public interface OnSoftKeyboardCloseListener {
    void onKeyboardClose();
}

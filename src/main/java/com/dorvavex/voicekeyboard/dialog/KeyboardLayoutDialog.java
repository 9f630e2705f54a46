/*
 * Shows the keyboard layouts in KeyboardSwitcher.localeOthers as a list and saves the tapped
 * item's position as the selected index in the default shared preferences. The dismiss handler
 * forwards to a listener registered through dismiss(), which itself closes nothing.
 */
package com.dorvavex.voicekeyboard.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.latin.settings.Settings;

public class KeyboardLayoutDialog {
    private final AlertDialog dialog;
    private DialogInterface.OnDismissListener onDismissListener;
    public KeyboardLayoutDialog(Context mContext) {

        // Item order matches localeOthers, so the saved index points straight back into that
        // array.
        String[] keyboardNames = new String[KeyboardSwitcher.localeOthers.length];
        for (int i = 0; i < KeyboardSwitcher.localeOthers.length; i++) {
            keyboardNames[i] = KeyboardSwitcher.localeOthers[i].getDisplayName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Select Keyboard Layout");
        builder.setItems(keyboardNames, (dialogInterface, i) -> {
            // Tapping closes the list before the index is written; closing it without tapping an
            // item writes nothing.
            dialogInterface.dismiss();
            Settings.writeSelectedLocalIndex(PreferenceManager.getDefaultSharedPreferences(mContext), i);
        });

        dialog = builder.create();

        dialog.setOnDismissListener(dialogInterface -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialogInterface);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}

/*
 * Lists the voice input options in KeyboardSwitcher.localeOthersVoice and stores the tapped
 * position through Settings.writeSelectedLocalVoiceIndex. Dismissal is forwarded to the listener
 * set by dismiss(). The caller decides whether the list can be closed without choosing.
 */
package com.dorvavex.voicekeyboard.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.latin.settings.Settings;

public class KeyboardVoiceDialog {
    private final AlertDialog dialog;
    private DialogInterface.OnDismissListener onDismissListener;

    public KeyboardVoiceDialog(Context mContext, boolean isCancelable) {

        // Positions here equal positions in localeOthersVoice, and the saved index relies on that.
        String[] keyboardNames = new String[KeyboardSwitcher.localeOthersVoice.length];
        for (int i = 0; i < KeyboardSwitcher.localeOthersVoice.length; i++) {
            keyboardNames[i] = KeyboardSwitcher.localeOthersVoice[i].getDisplayName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Select Voice Input");
        // With false, the back key cannot close the list, so the user leaves it by choosing an
        // item.
        builder.setCancelable(isCancelable);
        builder.setItems(keyboardNames, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            Settings.writeSelectedLocalVoiceIndex(PreferenceManager.getDefaultSharedPreferences(mContext), i);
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

    /**
     * Only stores the listener; set it before the user can close the dialog, or that dismissal
     * goes unreported.
     */
    public void dismiss(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}

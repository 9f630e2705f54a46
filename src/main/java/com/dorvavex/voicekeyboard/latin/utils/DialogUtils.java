/*
 * Gives callers a themed context to pass to an androidx AlertDialog.Builder. The wrapper keeps the
 * original context underneath for resources and system services.
 */
package com.dorvavex.voicekeyboard.latin.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.dorvavex.voicekeyboard.R;

/**
 * The keyboard service has no activity theme; androidx AlertDialog needs an AppCompat one.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static Context getPlatformDialogThemeContext(final Context context) {
        // A new wrapper is made on each call; nothing is cached.
        return new ContextThemeWrapper(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
    }
}

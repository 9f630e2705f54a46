/*
 * Describes one selectable keyboard typeface and loads it from the app's assets when asked.
 */
package com.dorvavex.voicekeyboard.model;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A keyboard font: its asset path (or "Default"), the name shown and stored, and a sample text.
 */
public class Font {
    private final String fontPath;
    private final String fontName;
    private final String fontTxtToDisplay;

    public Font(String fontPath, String fontName, String fontTxtToDisplay) {
        this.fontPath = fontPath;
        this.fontName = fontName;
        this.fontTxtToDisplay = fontTxtToDisplay;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontTxtToDisplay() {
        return fontTxtToDisplay;
    }

    /**
     * The "Default" entry has no asset and uses the system typeface.
     */
    public Typeface getFont(Context mContext) {
        // Comparing against the literal avoids a NullPointerException when fontPath is null.
        if ("Default".equals(fontPath)) {
            return Typeface.DEFAULT;
        }
        // A new Typeface is created on every call and nothing is cached here. A path that is not
        // in the assets makes createFromAsset throw.
        return Typeface.createFromAsset(mContext.getAssets(), fontPath);
    }
}

/*
 * Adapts Constants.CloudSupported to the names the screens use. Every getter forwards to the
 * matching inherited getter, and the class holds no state of its own. The constructor passes its
 * six values straight to the parent in the same order.
 */
package com.dorvavex.voicekeyboard.model;

import com.dorvavex.voicekeyboard.utils.Constants;

/**
 * A language entry of Constants.CloudSupportedList. It holds the same six values as
 * Constants.CloudSupported and only gives them the names the screens use.
 */
public class CountryData extends Constants.CloudSupported {

    public CountryData(int id, int countryFlag, String countryName, String countryNameInNativeLang,
            String countryCode, String langTranslatorCode) {
        super(id, countryFlag, countryName, countryNameInNativeLang, countryCode, langTranslatorCode);
    }

    public int getCountryFlag() {
        // The flag is the int the parent keeps as its drawable.
        return getDrawable();
    }

    public String getCountryName() {
        return getLanguageName();
    }

    public String getCountryNameInNativeLang() {
        return getLanguageNameInNative();
    }

    /**
     * The speech code, e.g. "ur-PK".
     */
    public String getCountryCode() {
        return getLangCode();
    }

    /**
     * The translator code, e.g. "ur".
     */
    public String getLangTranslatorCode() {
        return getLanguageTranslatorCode();
    }
}

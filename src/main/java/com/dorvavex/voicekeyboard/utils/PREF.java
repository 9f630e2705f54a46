/*
 * Stores the keyboard's settings in one private SharedPreferences file and reads them back with
 * fixed defaults: font, vibration and sound amounts, theme key, suggestions, a translator flag,
 * and advert data and timing. Each setter opens the file and writes one key, mostly with commit.
 * Fonts are saved by name and matched against a list built from the assets "fonts" folder on each
 * read. The advert handler is saved as Gson JSON, and two stored timestamps drive the same-day
 * advert check and the five-minute banner window.
 */
package com.dorvavex.voicekeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.dorvavex.voicekeyboard.model.AdvertHandler;
import com.dorvavex.voicekeyboard.model.Font;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class PREF {
    /**
     * Name of the preferences file shared by every key below; changing it would lose all saved
     * settings.
     */
    private static final String PREFERENCES = "com.dorvavex.arabic.voice.keybaord.pref";

    public static int VIBRATION_AMOUNT_DEFAULT = 10;
    public static float SOUND_AMOUNT_DEFAULT = 1;
    public static boolean SUGGESTION_ENABLE_DEFAULT = true;


    public static void SetCurrentFont(Context mContext, Font selectedFont) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("selectedFont", selectedFont.getFontName());
        editor.commit();
    }


    private static ArrayList<Font> GetFontList(Context mContext) {
        ArrayList<Font> fonts = new ArrayList<Font>();
        // The built-in entry is always added first, so index 0 is the fallback used when no font
        // has been saved yet.
        fonts.add(new Font("Default", "Default", "Hello World"));

        String assetDir = "fonts";
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list(assetDir);
            for (String file : files) {
                // The label is the file name up to the first hyphen, e.g. "Roboto-Bold.ttf" gives
                // "Roboto", and a name with no hyphen is kept whole; the path is relative to the
                // assets root.
                fonts.add(new Font("fonts/" + file, file.split("-")[0], "Hello World"));
            }
        } catch (IOException e) {
            // On a listing failure only the built-in entry is returned.
            e.printStackTrace();
        }

        return fonts;
    }

    public static Font GetCurrentFont(Context mContext) {
        String selectedFont = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getString("selectedFont", null);

        Font currentFont = null;

        ArrayList<Font> fontList = GetFontList(mContext);
        // On first use the first entry is saved so later reads find a stored name; the loop below
        // then matches nothing, since equals(null) is false, and currentFont stays the first
        // entry.
        if (selectedFont == null) {
            currentFont = fontList.get(0);
            SetCurrentFont(mContext, currentFont);
        }

        for (Font font : fontList) {
            if (font.getFontName().equals(selectedFont)) {
                currentFont = font;
                break;
            }
        }

        // Null when a saved name matches none of the listed fonts.
        return currentFont;
    }

    /**
     * Returns the raw stored name without listing assets; null until a font has been saved.
     */
    public static String GetCurrentFontName(Context mContext) {
        return mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getString("selectedFont", null);
    }

    public static Typeface GetCurrentTypeFace(Context mContext) {
        Typeface typeface = Typeface.DEFAULT;
        try {
            // The font is stored by name. A name that matches no font keeps Typeface.DEFAULT.
            Font currentFont = GetCurrentFont(mContext);
            if (currentFont != null) {
                typeface = currentFont.getFont(mContext);
            }
        } catch (Exception e) {
            // Any failure while loading the font falls back to Typeface.DEFAULT instead of
            // propagating.
            e.printStackTrace();

        }

        return typeface;
    }


    public static void SetVibrationValue(Context mContext, int selectedValue) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("vibration_amount_key", selectedValue);
        // commit writes synchronously and its boolean result is ignored here, as in the other
        // setters.
        editor.commit();
    }

    public static int GetVibrationValue(Context mContext) {
        return mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getInt("vibration_amount_key", VIBRATION_AMOUNT_DEFAULT);
    }


    public static void SetSoundValue(Context mContext, float selectedValue) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("sound_amount_key", selectedValue);
        editor.commit();
    }

    public static float GetSoundValue(Context mContext) {
        return mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getFloat("sound_amount_key", SOUND_AMOUNT_DEFAULT);
    }


    public static void SetSelectedTheme(Context mContext, String selectedTheme) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("theme", selectedTheme);
        editor.commit();
    }

    public static void SetSelectedThemeKey(Context mContext, int selectedThemeKey) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("theme_key", selectedThemeKey);
        editor.commit();
    }

    public static int GetSelectedThemeKey(Context mContext) {
        // 0 is returned until a theme key has been saved.
        return mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getInt("theme_key", 0);
    }

    public static void SetSuggestionEnable(Context mContext, boolean isSuggestionEnable) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("suggstions_key", isSuggestionEnable);
        editor.commit();
    }

    public static boolean IsSuggestionEnable(Context mContext) {
        return mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("suggstions_key", SUGGESTION_ENABLE_DEFAULT);
    }


    public static boolean isAdvertStatusCheckedToday(Context mContext) {
        long advertCheckedTime = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getLong("advert_status", -1);

        // -1 marks that no check time was ever saved.
        if (advertCheckedTime == -1)
            return false;

        Calendar calendarServerTime = Calendar.getInstance();
        calendarServerTime.setTimeInMillis(advertCheckedTime);

        // The year and the day of the year are compared, in the device time zone.
        Calendar calendarSystemTime = Calendar.getInstance();
        return calendarSystemTime.get(Calendar.YEAR) == calendarServerTime.get(Calendar.YEAR)
                && calendarSystemTime.get(Calendar.DAY_OF_YEAR) == calendarServerTime.get(Calendar.DAY_OF_YEAR);

    }


    /**
     * The value is read back as milliseconds since the epoch through Calendar.setTimeInMillis.
     */
    public static void updateAdvertStatusCheckedTime(Context mContext, long serverCheckedTime) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("advert_status", serverCheckedTime);
        editor.commit();
    }


    public static void setAdvertInfo(Context mContext, AdvertHandler advertHandler) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("advertHandler", new Gson().toJson(advertHandler));
        editor.commit();
    }

    public static AdvertHandler getAdvertInfo(Context mContext) {
        AdvertHandler advertHandler = null;

        String advertHandlerStr = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getString("advertHandler", null);

        if (advertHandlerStr == null)
            return null;

        // Gson rebuilds the object from the JSON written by setAdvertInfo, so a change to
        // AdvertHandler's fields changes how previously saved JSON maps back.
        advertHandler = new Gson().fromJson(advertHandlerStr, AdvertHandler.class);

        return advertHandler;
    }


    public static void SetLastBannerClickTime(Context mContext, long lastBannerClickTime) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("last_banner_click_time", lastBannerClickTime);
        editor.commit();
    }

    public static boolean ShouldForceShowPromotionBanner(Context mContext) {
        boolean shouldShowBanner = false;

        long lastBannerClickTime = mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getLong("last_banner_click_time", -1);

        // No recorded click means the banner is not forced.
        if (lastBannerClickTime == -1)
            return false;

        long timeDifferrence = System.currentTimeMillis() - lastBannerClickTime;

        // One day is 86,400,000 ms, which fits in an int. Example: a difference of 200,000 ms
        // gives 0 days, 0 hours, then 3 minutes below, so the banner is forced. A click time less
        // than an hour ahead of the clock gives 0 days, 0 hours and negative minutes, since
        // division truncates toward zero, so the banner is forced then as well.
        long diffDays = (timeDifferrence / (1000 * 60 * 60 * 24));
        timeDifferrence -= (diffDays * 1000 * 60 * 60 * 24);

        long diffHours = (timeDifferrence / (1000 * 60 * 60));
        timeDifferrence -= (diffHours * 1000 * 60 * 60);

        // This is the minute part left after whole days and hours are removed, so the banner is
        // forced only while under 5 minutes have passed in all. For example, 1 h 3 min is not.
        long diffMinutes = (timeDifferrence / (1000 * 60));

        if (diffDays == 0 && diffHours == 0 && diffMinutes < 5)
            shouldShowBanner = true;

        return shouldShowBanner;
    }

    public static boolean IsTranslatorCalledOnce(Context mContext) {
        return mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("isTranslatorCalledOnce", false);
    }

    public static void SetTranslatorCalledOnce(Context mContext, Boolean status) {
        // apply writes in the background, unlike the commit used by the other setters.
        mContext.getSharedPreferences(PREF.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("isTranslatorCalledOnce", status).apply();
    }
}

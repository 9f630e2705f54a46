/*
 * Keeps ad-only preferences in their own private SharedPreferences file, on top of the inherited
 * app PREF, which holds the advertisement itself. nextPromotionAdd rotates through the stored apps
 * with a persisted index. showRateCounterInterstitial adds up per-app show counts in a JSON map,
 * and the sent-time pair tells whether the counts went out today. Every write uses commit(), so it
 * is stored synchronously before the method returns.
 */
package com.app.media.moneitizing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.media.moneitizing.model.Advertisement;
import com.app.media.moneitizing.model.AppData;
import com.dorvavex.voicekeyboard.model.AdvertHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The app's PREF already keeps the advert status day, the stored advertisement and the banner click
 * time; they are inherited from it. This adds what only the ads use, in a file of their own.
 */
public class PREF extends com.dorvavex.voicekeyboard.utils.PREF {
    private static final String PREFERENCES = "com.app.media.moneitizing.pref";

    /**
     * Android keeps one SharedPreferences instance per file name in a process, so looking it up on
     * every call returns the same object.
     */
    private static SharedPreferences preferences(Context mContext) {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * True when the stored advertisement selects AdMob (add state 1).
     */
    public static boolean isAdMobActive(Context mContext) {
        Advertisement advertisement = getAdvertInfo(mContext);
        return advertisement != null && advertisement.getAddState() == 1;
    }

    /**
     * The app's PREF stores an AdvertHandler, which is the same advertisement under the app's name.
     */
    public static void setAdvertInfo(Context mContext, Advertisement advertisement) {
        Gson gson = new Gson();
        // The JSON round trip carries each value over to the AdvertHandler field with the same
        // JSON name; values with no matching name are dropped.
        com.dorvavex.voicekeyboard.utils.PREF.setAdvertInfo(mContext, gson.fromJson(gson.toJson(advertisement), AdvertHandler.class));
    }

    /**
     * The promoted apps of the stored advertisement are shown in turn. Null when none is stored.
     */
    public static AppData nextPromotionAdd(Context mContext) {
        Advertisement advertisement = getAdvertInfo(mContext);
        // An empty or missing list returns before the modulo, which would otherwise divide by
        // zero.
        if (advertisement == null || advertisement.getApps() == null || advertisement.getApps().isEmpty())
            return null;
        ArrayList<AppData> apps = advertisement.getApps();
        // The modulo keeps the index in range even after the list shrinks: with 3 apps and a
        // stored 5, index is 2 and 3 is stored, so the next call picks index 0.
        int index = preferences(mContext).getInt("promotion_index", 0) % apps.size();
        preferences(mContext).edit().putInt("promotion_index", index + 1).commit();
        return apps.get(index);
    }

    /**
     * Counts one show of the promoted app with this id; the counts are kept until they are sent.
     */
    public static void showRateCounterInterstitial(Context mContext, String appId) {
        HashMap<String, Integer> counter = new HashMap<>();
        String counterStr = getShowRateCounterInterstitial(mContext);
        // Before the first show there is no JSON yet, so counting starts from an empty map.
        if (counterStr != null)
            counter = new Gson().fromJson(counterStr, new TypeToken<HashMap<String, Integer>>() {
            }.getType());
        Integer count = counter.get(appId);
        // Example: stored {"a":2} with appId a becomes {"a":3}; an id not seen before starts at 1.
        counter.put(appId, count == null ? 1 : count + 1);
        // The whole map is written back on every count.
        preferences(mContext).edit().putString("show_rate_interstitial", new Gson().toJson(counter)).commit();
    }

    /**
     * The show counts as JSON (app id to shows), or null before the first show.
     */
    public static String getShowRateCounterInterstitial(Context mContext) {
        return preferences(mContext).getString("show_rate_interstitial", null);
    }

    public static boolean isShowRateSentTodayInterstitial(Context mContext) {
        // -1 marks never sent, which always reads as not sent today.
        long sentTime = preferences(mContext).getLong("show_rate_sent_time_interstitial", -1);
        if (sentTime == -1)
            return false;
        Calendar sent = Calendar.getInstance();
        sent.setTimeInMillis(sentTime);
        Calendar now = Calendar.getInstance();
        // Year and day of year in the default time zone decide, so 23:59 and 00:01 of the next day
        // count as different days.
        return sent.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && sent.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Expects epoch milliseconds, the unit isShowRateSentTodayInterstitial reads back.
     */
    public static void updateShowRateSentTimeInterstitial(Context mContext, long sentTime) {
        preferences(mContext).edit().putLong("show_rate_sent_time_interstitial", sentTime).commit();
    }

    /**
     * Keeps the last install click: the advertisement, the promoted app and the ad type.
     */
    public static void SET_ADVERTISEMENT_DATA(Context mContext, String advertId, String packageName, String appId, int addType) {
        // Each call overwrites the keys, so only the last click is kept.
        preferences(mContext).edit()
                .putString("clicked_advert_id", advertId)
                .putString("clicked_package_name", packageName)
                .putString("clicked_app_id", appId)
                .putInt("clicked_add_type", addType)
                .commit();
    }
}

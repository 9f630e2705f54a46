/*
 * Parses the subtype tags of res/xml/method.xml once at start-up into a list, then picks the
 * current subtype by a locale's language. A language with no declared subtype gets a keyboard-mode
 * subtype built on the spot. The stored application context serves the speech-recognition check.
 */
package com.dorvavex.voicekeyboard.latin;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.inputmethod.InputMethodSubtype;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.services.TTSService;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard's subtypes as res/xml/method.xml declares them, and the one in use.
 */
public final class RichInputMethodManager {
    private static final String TAG = RichInputMethodManager.class.getSimpleName();
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private static final RichInputMethodManager sInstance = new RichInputMethodManager();

    private Context mContext;
    private final List<InputMethodSubtype> mSubtypes = new ArrayList<>();
    private InputMethodSubtype mCurrentSubtype;

    private RichInputMethodManager() {
    }

    public static RichInputMethodManager getInstance() {
        return sInstance;
    }

    /**
     * Reads the declared subtypes; the keyboard service calls it before anything else here.
     */
    public static void init(final Context context) {
        // The application context is kept when there is one, so the long-lived singleton does not
        // hold the service itself.
        sInstance.mContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Clearing first means a repeated init does not duplicate subtypes.
        sInstance.mSubtypes.clear();
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.method)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                // Only subtype tags are read, taking their android-namespaced locale and mode
                // attributes.
                if (event == XmlPullParser.START_TAG && "subtype".equals(parser.getName())) {
                    sInstance.mSubtypes.add(new InputMethodSubtype.InputMethodSubtypeBuilder()
                            .setSubtypeLocale(parser.getAttributeValue(ANDROID_NAMESPACE,
                                    "imeSubtypeLocale"))
                            .setSubtypeMode(parser.getAttributeValue(ANDROID_NAMESPACE,
                                    "imeSubtypeMode"))
                            .build());
                }
            }
        } catch (final Exception e) {
            // A parse failure is only logged, and the subtypes read up to that point stay in the
            // list.
            Log.w(TAG, "cannot read the subtypes", e);
        }
    }

    public static Locale getSubtypeLocale(final InputMethodSubtype subtype) {
        // Example: "en_US" gives language "en" and country "US", and "ur" gives language "ur"
        // alone; any part after the second is ignored.
        final String[] parts = subtype.getLocale().split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * Makes the subtype of the locale's language current; a language without one gets a subtype
     * of its own.
     */
    public void refreshSubtypeCaches(final Locale locale) {
        for (final InputMethodSubtype subtype : mSubtypes) {
            // Only the language is compared, and the first match wins. For example, a locale of
            // en_GB selects a declared "en_US" subtype.
            if (getSubtypeLocale(subtype).getLanguage().equals(locale.getLanguage())) {
                mCurrentSubtype = subtype;
                return;
            }
        }
        mCurrentSubtype = new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale.toString()).setSubtypeMode("keyboard").build();
    }

    public InputMethodSubtype getCurrentSubtype() {
        return mCurrentSubtype;
    }

    public Locale getCurrentSubtypeLocale() {
        return getSubtypeLocale(mCurrentSubtype);
    }

    /**
     * Whether the keyboard's shortcut (voice typing) key can work: speech recognition is there.
     */
    public boolean isShortcutImeReady() {
        // mContext is set by init, so this depends on init having run first.
        return TTSService.isTTSSupported(mContext);
    }
}

/*
 * Builds and caches keyboards. A Builder gathers the editor, subtype, size and row options, and
 * build() wraps them in a set. getKeyboard turns those settings and an element id into a
 * KeyboardId and looks it up in a process-wide cache. On a miss, it reads the layout XML rows,
 * divides the inner width into ten columns and the height into equal rows, and turns each spec
 * into a Key. The cache is cleared only by onSystemLocaleChanged and onKeyboardThemeChanged.
 */
package com.dorvavex.voicekeyboard.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.keyboard.internal.KeyboardTextsSet;
import com.dorvavex.voicekeyboard.latin.RichInputMethodManager;
import com.dorvavex.voicekeyboard.latin.common.Constants;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The keyboards of one language, editor and geometry: getKeyboard builds each element from the
 * res/xml/kbd_*.xml layouts and keeps it until the theme or the layout settings change.
 */
public final class KeyboardLayoutSet {
    /**
     * Layout widths count in tenths of the inner width, so a row of ten width-1 keys fills it
     * exactly.
     */
    private static final int KEYBOARD_COLUMNS = 10;

    /**
     * Static, so it is shared by every set and keeps its entries until a clear method runs,
     * including ids that no set asks for any more.
     */
    private static final HashMap<KeyboardId, Keyboard> sKeyboardCache = new HashMap<>();

    private final Context mContext;
    private final Builder mParams;
    /**
     * Resolves label references and gives localized names; its locale is set once, in the
     * constructor.
     */
    private final KeyboardTextsSet mTextsSet = new KeyboardTextsSet();

    /**
     * Wraps any build failure so that callers learn which id failed.
     */
    public static final class KeyboardLayoutSetException extends RuntimeException {
        public final KeyboardId mKeyboardId;

        public KeyboardLayoutSetException(final Throwable cause, final KeyboardId keyboardId) {
            super(cause);
            mKeyboardId = keyboardId;
        }
    }

    private KeyboardLayoutSet(final Context context, final Builder params) {
        mContext = context;
        mParams = params;
        // Set before any keyboard is built, because the label lookups in createKey depend on it.
        mTextsSet.setLocale(params.mLocale, context);
    }

    public static void onSystemLocaleChanged() {
        sKeyboardCache.clear();
    }

    /**
     * The paddings read in buildKeyboard come from the theme but are not part of KeyboardId, so
     * the whole cache has to go.
     */
    public static void onKeyboardThemeChanged() {
        sKeyboardCache.clear();
    }

    public boolean isSpecialCharShown() {
        return mParams.mShowSpecialChars;
    }

    public boolean isNumberRowShown() {
        return mParams.mShowNumberRow;
    }

    /**
     * The keyboard of the element, from the cache unless forceReload asks for a fresh one.
     */
    public Keyboard getKeyboard(final int elementId, final boolean forceReload) {
        // A new id is made on each call; ids are equal by value, so this set finds keyboards built
        // by any earlier set with the same settings.
        final KeyboardId id = new KeyboardId(elementId, mParams.mSubtypeName, mParams.mLocale,
                mParams.mWidth, mParams.mHeight, mParams.mShowNumberRow, mParams.mShowSpecialChars,
                mParams.mLanguageSwitchKeyEnabled, mParams.mEditorInfo);
        // forceReload skips the lookup only; the rebuilt keyboard still replaces the cached one.
        Keyboard keyboard = forceReload ? null : sKeyboardCache.get(id);
        if (keyboard == null) {
            try {
                keyboard = buildKeyboard(id);
            } catch (final Exception e) {
                throw new KeyboardLayoutSetException(e, id);
            }
            sKeyboardCache.put(id, keyboard);
        }
        return keyboard;
    }

    private Keyboard buildKeyboard(final KeyboardId id) throws Exception {
        final List<List<KeySpec>> rows = new ArrayList<>();
        // Letters layouts stack the optional number and special-character rows above the language
        // rows; the two symbol elements each read one file.
        if (id.isAlphabetKeyboard()) {
            if (id.mShowNumberRow) {
                readRows(R.xml.kbd_number_row, rows);
            }
            if (id.mShowSpecialChars) {
                readRows(R.xml.kbd_special_chars, rows);
            }
            // Every subtype name other than subTypeEnglish gets kbd_urdu.
            readRows(KeyboardSwitcher.subTypeEnglish.equals(id.mSubtypeName)
                    ? R.xml.kbd_qwerty : R.xml.kbd_urdu, rows);
        } else {
            // ELEMENT_SYMBOLS_SHIFTED, or any other non-letters id, reads kbd_symbols_shift.
            readRows(id.mElementId == KeyboardId.ELEMENT_SYMBOLS
                    ? R.xml.kbd_symbols : R.xml.kbd_symbols_shift, rows);
        }

        // The paddings come from the theme's keyboardStyle, or else from the Keyboard style; a
        // missing one is 0.
        final TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.Keyboard,
                R.attr.keyboardStyle, R.style.Keyboard);
        final int topPadding = a.getDimensionPixelSize(R.styleable.Keyboard_keyboardTopPadding, 0);
        final int bottomPadding = a.getDimensionPixelSize(
                R.styleable.Keyboard_keyboardBottomPadding, 0);
        final int horizontalPadding = a.getDimensionPixelSize(
                R.styleable.Keyboard_keyboardHorizontalPadding, 0);
        // All values are read before the TypedArray is recycled.
        a.recycle();

        // Example: width 1080 with horizontal padding 10 gives columns of 106 px.
        final float columnWidth = (id.mWidth - 2f * horizontalPadding) / KEYBOARD_COLUMNS;
        // The rows share the height equally: 400 px with no padding and 4 rows gives 100 px each.
        final float rowHeight = (id.mHeight - topPadding - bottomPadding) / (float) rows.size();
        final List<Key> keys = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            final List<KeySpec> row = rows.get(r);
            // First pass: sums the fixed widths and counts the fill keys, which have width 0.
            float fixedWidth = 0;
            int fillKeys = 0;
            for (final KeySpec spec : row) {
                if (spec.mWidth > 0) {
                    fixedWidth += spec.mWidth;
                } else {
                    fillKeys++;
                }
            }
            // Fill keys split what the fixed keys leave: fixed widths 1.5 + 1.5 + 1 + 1 = 5 with
            // one fill key gives that key 5 columns.
            final float fillWidth = fillKeys == 0 ? 0 : (KEYBOARD_COLUMNS - fixedWidth) / fillKeys;
            // A row narrower than the keyboard is centred.
            float column = fillKeys == 0 ? (KEYBOARD_COLUMNS - fixedWidth) / 2 : 0;
            // y and the height come from rounding both edges of the row, so rows meet without
            // gaps: with rowHeight 33.3, row 1 spans 33 to 66 and row 2 spans 66 to 99.
            final int y = (int) (topPadding + r * rowHeight);
            final int height = (int) (topPadding + (r + 1) * rowHeight) - y;
            for (final KeySpec spec : row) {
                final float width = spec.mWidth > 0 ? spec.mWidth : fillWidth;
                // The same edge rounding runs across the row: each width is the right edge minus
                // the left, so the next key starts exactly where this one ends.
                final int x = (int) (horizontalPadding + column * columnWidth);
                final int right = (int) (horizontalPadding + (column + width) * columnWidth);
                keys.add(createKey(spec, id, x, y, right - x, height));
                column += width;
            }
        }
        return new Keyboard(id, id.mWidth, id.mHeight, keys);
    }

    private Key createKey(final KeySpec spec, final KeyboardId id, final int x, final int y,
            final int width, final int height) {
        // Resolved before either branch, so a functional key's label from the layout is looked up
        // too.
        final String label = mTextsSet.resolveTextReference(spec.mLabel);
        // Only Key elements with a code attribute come here; entries from Keys carry NOT_A_CODE
        // and become typed characters below.
        if (spec.mCode != Constants.NOT_A_CODE) {
            final int background;
            String functionalLabel = label;
            int icon = 0;
            switch (spec.mCode) {
            case Constants.CODE_SPACE:
                background = Key.BACKGROUND_SPACEBAR;
                // The spacebar always shows the language name, replacing any layout label.
                functionalLabel = mTextsSet.getText(KeyboardTextsSet.LANGUAGE_NAME);
                break;
            case Constants.CODE_ENTER:
                background = Key.BACKGROUND_ACTION;
                // The label follows the editor's action; mImeAction is part of the id, so each
                // action gets its own cached keyboard.
                functionalLabel = getEnterLabel(id.mImeAction);
                break;
            case Constants.CODE_SHIFT:
                background = Key.BACKGROUND_FUNCTIONAL;
                // A layout label wins; otherwise a fixed symbol shows whether shift is locked.
                if (functionalLabel == null) {
                    functionalLabel = id.isAlphabetShiftLocked() ? "\u21ea" : "\u21e7";
                }
                break;
            case Constants.CODE_DELETE:
                background = Key.BACKGROUND_FUNCTIONAL;
                functionalLabel = "\u232b";
                break;
            // This key appears only when enabled, since readRows drops it otherwise.
            case Constants.CODE_LANGUAGE_SWITCH:
                background = Key.BACKGROUND_FUNCTIONAL;
                icon = R.drawable.kbd_language;
                break;
            case Constants.CODE_SHORTCUT:
                background = Key.BACKGROUND_FUNCTIONAL;
                icon = R.drawable.kbd_mic;
                break;
            default:
                background = Key.BACKGROUND_FUNCTIONAL;
            }
            // Functional keys never carry a hint label.
            return new Key(spec.mCode, functionalLabel, null, icon, background, x, y, width, height);
        }
        String shown = label;
        String hint = null;
        // In any shifted letters state, the key shows the layout's shifted label or else the label
        // upper-cased in the keyboard's locale. Unshifted letters carry the shifted label as a
        // hint, and symbols show the label alone.
        if (id.isAlphabetShifted()) {
            shown = spec.mShiftedLabel != null ? spec.mShiftedLabel : label.toUpperCase(id.mLocale);
        } else if (id.isAlphabetKeyboard()) {
            hint = spec.mShiftedLabel;
        }
        // The code is the first code point of the shown text, so a shifted key types its shifted
        // character; labels must be non-empty.
        return new Key(shown.codePointAt(0), shown, hint, 0, Key.BACKGROUND_NORMAL, x, y, width,
                height);
    }

    private String getEnterLabel(final int imeAction) {
        final String name;
        switch (imeAction) {
        case EditorInfo.IME_ACTION_GO: name = "label_go_key"; break;
        case EditorInfo.IME_ACTION_SEARCH: name = "label_search_key"; break;
        case EditorInfo.IME_ACTION_SEND: name = "label_send_key"; break;
        case EditorInfo.IME_ACTION_NEXT: name = "label_next_key"; break;
        case EditorInfo.IME_ACTION_DONE: name = "label_done_key"; break;
        case EditorInfo.IME_ACTION_PREVIOUS: name = "label_previous_key"; break;
        // NONE and unlisted actions show a fixed symbol instead of a looked-up name.
        default: return "\u23ce";
        }
        // The names are looked up in the texts set, so these labels follow the keyboard's locale.
        return mTextsSet.getText(name);
    }

    /**
     * Adds the rows of a kbd_*.xml layout. A language key is left out unless it is enabled.
     */
    private void readRows(final int xmlId, final List<List<KeySpec>> rows) throws Exception {
        // try-with-resources closes the parser even when a layout is malformed.
        try (XmlResourceParser parser = mContext.getResources().getXml(xmlId)) {
            List<KeySpec> row = null;
            // Only start tags matter; text, end tags and unknown tag names are skipped.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                case "Row":
                    // Each Row tag starts a new row, and Keys and Key elements add to the latest
                    // row, so they must come after a Row.
                    row = new ArrayList<>();
                    rows.add(row);
                    break;
                case "Keys":
                    // Space-separated labels give width-1 keys; a shifted list must have at least
                    // as many entries, matched by position. Example: labels "q w" with shifted "Q
                    // W" give two keys with the hints Q and W.
                    final String[] labels = parser.getAttributeValue(null, "labels").split(" ");
                    final String shifted = parser.getAttributeValue(null, "shifted");
                    final String[] shiftedLabels = shifted == null ? null : shifted.split(" ");
                    for (int i = 0; i < labels.length; i++) {
                        row.add(new KeySpec(Constants.NOT_A_CODE, labels[i],
                                shiftedLabels == null ? null : shiftedLabels[i], 1));
                    }
                    break;
                case "Key":
                    final int code = parseCode(parser.getAttributeValue(null, "code"));
                    // Dropping the key leaves no gap, because the row's widths are summed from the
                    // keys that remain and the fill keys take up the difference.
                    if (code == Constants.CODE_LANGUAGE_SWITCH
                            && !mParams.mLanguageSwitchKeyEnabled) {
                        break;
                    }
                    final String width = parser.getAttributeValue(null, "width");
                    row.add(new KeySpec(code, parser.getAttributeValue(null, "label"), null,
                            width == null ? 1 : "fill".equals(width) ? 0 : Float.parseFloat(width)));
                    break;
                }
            }
        }
    }

    /**
     * A null code means a typed-character key; an unknown name fails the whole build through
     * getKeyboard's wrapper.
     */
    private static int parseCode(final String code) {
        if (code == null) {
            return Constants.NOT_A_CODE;
        }
        switch (code) {
        case "shift": return Constants.CODE_SHIFT;
        case "switch_alpha_symbol": return Constants.CODE_SWITCH_ALPHA_SYMBOL;
        case "delete": return Constants.CODE_DELETE;
        case "enter": return Constants.CODE_ENTER;
        case "space": return Constants.CODE_SPACE;
        case "language": return Constants.CODE_LANGUAGE_SWITCH;
        case "shortcut": return Constants.CODE_SHORTCUT;
        default: throw new IllegalArgumentException("Unknown key code " + code);
        }
    }

    /**
     * A key as the layout file gives it; width 0 takes what the row leaves.
     */
    private static final class KeySpec {
        final int mCode;
        final String mLabel;
        final String mShiftedLabel;
        final float mWidth;

        KeySpec(final int code, final String label, final String shiftedLabel, final float width) {
            mCode = code;
            mLabel = label;
            mShiftedLabel = shiftedLabel;
            mWidth = width;
        }
    }

    /**
     * Defaults are English, Locale.US, no extra rows, no language key and a 0 by 0 size. build()
     * hands the builder itself to the set, so later setter calls still reach that set's later
     * builds.
     */
    public static final class Builder {
        private final Context mContext;
        private final EditorInfo mEditorInfo;
        private boolean mShowSpecialChars;
        private boolean mShowNumberRow;
        private int mWidth;
        private int mHeight;
        private String mSubtypeName = KeyboardSwitcher.subTypeEnglish;
        private Locale mLocale = Locale.US;
        private boolean mLanguageSwitchKeyEnabled;

        public Builder(final Context context, final EditorInfo editorInfo) {
            mContext = context;
            mEditorInfo = editorInfo;
        }

        public Builder setShowSpecialChars(final boolean showSpecialChars) {
            mShowSpecialChars = showSpecialChars;
            return this;
        }

        public Builder setShowNumberRow(final boolean showNumberRow) {
            mShowNumberRow = showNumberRow;
            return this;
        }

        /**
         * Pixels; the size becomes the layout area and part of every KeyboardId.
         */
        public Builder setKeyboardGeometry(final int width, final int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /**
         * English subtypes get the English layout; another language gets the subtype name at its
         * place in KeyboardSwitcher.localeOthers.
         */
        public Builder setSubtype(final InputMethodSubtype subtype) {
            // The loop does not stop at a match, so if two entries share a language the later one
            // wins; with no match, the name stays English while the locale stays the subtype's.
            mLocale = RichInputMethodManager.getSubtypeLocale(subtype);
            mSubtypeName = KeyboardSwitcher.subTypeEnglish;
            for (int i = 0; i < KeyboardSwitcher.localeOthers.length; i++) {
                if (KeyboardSwitcher.localeOthers[i].getLanguage().equals(mLocale.getLanguage())) {
                    mSubtypeName = KeyboardSwitcher.subTypeOthers[i];
                }
            }
            return this;
        }

        public Builder setLanguageSwitchKeyEnabled(final boolean enabled) {
            mLanguageSwitchKeyEnabled = enabled;
            return this;
        }

        public KeyboardLayoutSet build() {
            return new KeyboardLayoutSet(mContext, this);
        }
    }
}

/*
 * Types on LatinIME's main keyboard by dispatching touches at key centres, with the input view
 * left in the service window and laid out by hand at screen width. setUp binds an EditText from a
 * plain activity. start() rebinds it, refetches keyboardView and lays it out again, so tests call
 * it after changing the field or the stored settings. key() finds keys by label or code, and tap()
 * fails naming any label it cannot find. Native graphics mode lets the settings test draw the
 * keyboard into a bitmap and measure text in its typeface.
 */
package com.dorvavex.voicekeyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.latin.InputView;
import com.dorvavex.voicekeyboard.latin.LatinIME;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.model.Font;
import com.dorvavex.voicekeyboard.utils.PREF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The keyboard service bound to a text field, typed on by touches at key positions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardTest {
    private LatinIME ime;
    private EditText field;
    private SharedPreferences prefs;
    private MainKeyboardView keyboardView;

    @Before
    public void setUp() {
        // The switcher is a process-wide singleton: start it as a new process would.
        KeyboardSwitcher.getInstance().mThemeContext = null;
        ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        prefs = PreferenceManager.getDefaultSharedPreferences(ime);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        activity.setContentView(field);
        start();
    }

    /** Hands the field to the keyboard and shows the input view, as the system does. */
    private void start() {
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.onStartInputView(editorInfo, false);
        keyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        layOut();
    }

    private void layOut() {
        View root = keyboardView;
        // Climbs to the InputView root so that the strip and the keyboard are measured together.
        while (!(root instanceof InputView)) {
            root = (View) root.getParent();
        }
        int width = ime.getResources().getDisplayMetrics().widthPixels;
        // Exact screen width and unspecified height let the root pick its own height; without this
        // pass the views have zero size, and createBitmap in the settings test would fail.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, width, root.getMeasuredHeight());
    }

    private Key key(String label) {
        for (Key key : keyboardView.getKeyboard().mKeys) {
            // Matching the code's decimal text lets tests find a key such as the language key by
            // its code; the first match wins.
            if (label.equals(key.mLabel) || label.equals(String.valueOf(key.mCode))) {
                return key;
            }
        }
        return null;
    }

    private void touch(int action, Key key) {
        long now = SystemClock.uptimeMillis();
        keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                key.mX + key.mWidth / 2f, key.mY + key.mHeight / 2f, 0));
    }

    private void tap(String... labels) {
        for (String label : labels) {
            Key key = key(label);
            assertNotNull(label, key);
            touch(MotionEvent.ACTION_DOWN, key);
            touch(MotionEvent.ACTION_UP, key);
        }
    }

    private int element() {
        return keyboardView.getKeyboard().mId.mElementId;
    }

    @Test
    public void typesLettersDigitsSymbolsSpaceDeleteAndEnter() {
        int[] action = {0};
        field.setOnEditorActionListener((view, actionId, event) -> (action[0] = actionId) > 0);
        // ⌫ removes the i, the key labelled English is the space bar, and ?123 and ABC only switch
        // pages, so the committed text is hey@, a space, 1& and a newline.
        tap("h", "i", "⌫", "e", "y", "@", "English", "?123", "1", "&", "ABC", "⏎");
        assertEquals("hey@ 1&\n", field.getText().toString());

        // A single-line field with IME_ACTION_GO makes the enter key a Go key, which sends the
        // action instead of a newline.
        field.setSingleLine();
        field.setImeOptions(EditorInfo.IME_ACTION_GO);
        start();
        tap("Go");
        assertEquals(EditorInfo.IME_ACTION_GO, action[0]);
    }

    @Test
    public void shiftsOneLetterLocksOnDoubleTapCapsSentencesAndPagesSymbols() {
        // ⇧ shifts only the A; two quick ⇧ taps lock caps for C and D, after which the key reads
        // ⇪, and tapping it unlocks, so e is lower case.
        tap("⇧", "A", "b", "⇧", "⇧", "C", "D", "⇪", "e");
        assertEquals("AbCDe", field.getText().toString());

        field.setText("");
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        start();
        assertEquals(KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED, element());
        tap("H", "i", ".", "English");
        assertEquals(KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED, element());
        tap("O", "k", "?123");
        assertEquals(KeyboardId.ELEMENT_SYMBOLS, element());
        // The key labelled =\< on the symbols page opens the second symbols page.
        tap("=\\<");
        assertEquals(KeyboardId.ELEMENT_SYMBOLS_SHIFTED, element());
        // ?123 there goes back one page and ABC goes back to letters; after Ok, with no sentence
        // end, the letters are not shifted.
        tap("π", "?123", "ABC");
        assertEquals("Hi. Okπ", field.getText().toString());
        assertEquals(KeyboardId.ELEMENT_ALPHABET, element());
    }

    @Test
    public void languageKeyFlipsEnglishAndUrduKeepsItAndShowsItOnTheSpaceBar() {
        // Switching stores the choice in preferences and shows the language name on the space bar
        // at full alpha.
        tap(String.valueOf(Constants.CODE_LANGUAGE_SWITCH));
        assertEquals("urdu", keyboardView.getKeyboard().mId.mSubtypeName);
        assertFalse(Settings.readIsEnglishKeyboard(prefs));
        assertEquals(255, keyboardView.mLanguageOnSpacebarAlpha);
        tap("ق", "اردو", "،");
        assertEquals("ق ،", field.getText().toString());
        // Three seconds of looper time run the delayed fade, which leaves the name at alpha 128.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(128, keyboardView.mLanguageOnSpacebarAlpha);

        // A restart keeps Urdu from preferences and leaves the name dim instead of showing it at
        // full alpha again.
        start();
        assertEquals("urdu", keyboardView.getKeyboard().mId.mSubtypeName);
        assertEquals(128, keyboardView.mLanguageOnSpacebarAlpha);
        tap(String.valueOf(Constants.CODE_LANGUAGE_SWITCH));
        assertEquals(KeyboardSwitcher.subTypeEnglish, keyboardView.getKeyboard().mId.mSubtypeName);
        assertTrue(Settings.readIsEnglishKeyboard(prefs));
    }

    @Test
    public void showsTheStoredSettings() {
        int defaultHeight = keyboardView.getKeyboard().mOccupiedHeight;
        assertNotNull(key("@"));
        KeyboardTheme.saveKeyboardThemeId(KeyboardTheme.THEME_ID_OCEAN, prefs);
        PREF.SetCurrentFont(ime, new Font("fonts/DejaVuSansMono-Regular.ttf", "DejaVuSansMono", ""));
        Settings.writeKeyboardHeight(prefs, 1.2f);
        Settings.writeShowNumberRow(prefs, true);
        Settings.writeHideSpecialChars(prefs, true);
        Settings.writeKeyPreviewPopupEnabled(prefs, false);
        Settings.writeKeypressVibrationDuration(prefs, 30);
        start();

        Bitmap bitmap = Bitmap.createBitmap(keyboardView.getWidth(), keyboardView.getHeight(), Bitmap.Config.ARGB_8888);
        keyboardView.draw(new Canvas(bitmap));
        Key q = key("q");
        // A point just inside q's bottom-left corner, away from the label, must carry the ocean
        // theme's key colour.
        assertEquals(0xFF1565C0, bitmap.getPixel(q.mX + 4, q.mY + q.mHeight - 8));
        Paint paint = new Paint();
        float defaultWidth = paint.measureText("iiii");
        paint.setTypeface(keyboardView.mTypeface);
        // The narrow string iiii measures differently in the stored font than in the default face,
        // by more than half a pixel.
        assertNotEquals(defaultWidth, paint.measureText("iiii"), 0.5f);
        // Height 1.2 adds a fifth, within 2 px of rounding; for example, 500 px grows to 600 px.
        assertEquals((int) (defaultHeight * 1.2f) - defaultHeight,
                keyboardView.getKeyboard().mOccupiedHeight - defaultHeight, 2);
        // With the number row shown, the first key is 1, and hiding special characters removes @.
        assertEquals("1", keyboardView.getKeyboard().mKeys.get(0).mLabel);
        assertNull(key("@"));
        // With preview popups off, pressing q leaves no preview key, while the press still
        // vibrates for the stored 30 ms.
        touch(MotionEvent.ACTION_DOWN, q);
        assertNull(keyboardView.mPreviewKey);
        Vibrator vibrator = ime.getSystemService(Vibrator.class);
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void suggestsCompletionsAndATapReplacesTheWord() {
        tap("h", "e", "l");
        // Laying out again makes the RecyclerView create item views for the suggestions posted
        // while typing.
        layOut();
        RecyclerView strip = KeyboardSwitcher.getInstance().suggestionList;
        TextView help = null;
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView item = (TextView) strip.getChildAt(i);
            assertTrue(item.getText().toString().startsWith("hel"));
            if (item.getText().toString().equals("help")) {
                help = item;
            }
        }
        assertNotNull(help);
        help.performClick();
        // The tap replaces hel with the whole word and a space.
        assertEquals("help ", field.getText().toString());

        PREF.SetSuggestionEnable(ime, false);
        start();
        tap("h", "e");
        assertEquals(0, strip.getAdapter().getItemCount());
    }
}

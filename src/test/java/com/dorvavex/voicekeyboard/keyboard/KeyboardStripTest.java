/*
 * Exercises the buttons on the keyboard's top strip (mic, emoji, translate and settings) and the
 * promotion banner, using real views under Robolectric. setUp creates LatinIME, takes its input
 * view out of the service window and places it under an EditText in an activity, so popups and
 * dialogs get a window. start() then binds the field as the system would. Every button press goes
 * through click(), which idles the main looper so that posted work has run before a test asserts.
 * Voice tests drive the shadow SpeechRecognizer's callbacks, and the translation test follows text
 * through the latest dialog, the clipboard and TranslatorActivity.
 */
package com.dorvavex.voicekeyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.media.moneitizing.Banner;
import com.app.media.moneitizing.model.Advertisement;
import com.app.media.moneitizing.utils.PREF;
import com.dorvavex.voicekeyboard.PermissionActivity;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.SettingsActivity;
import com.dorvavex.voicekeyboard.TranslatorActivity;
import com.dorvavex.voicekeyboard.dialog.TranslationDialog;
import com.dorvavex.voicekeyboard.latin.LatinIME;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The strip's buttons; the input view sits under the field in an activity's window. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardStripTest {
    private Application app;
    private LatinIME ime;
    private View inputView;
    private EditText field;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A speech recognition service, so that the keyboard offers voice typing.
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // The switcher is a process-wide singleton: start it as a new process would.
        KeyboardSwitcher.getInstance().mThemeContext = null;
        ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        // setInputView places the view in the service's own window, and a view that has a parent
        // cannot be added to another, so it is detached on the next line.
        ime.setInputView(inputView);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        // setup() takes the activity through create, start and resume, which gives the views a
        // window that popups and dialogs can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field = new EditText(activity));
        screen.addView(inputView);
        activity.setContentView(screen);
        start();
    }

    /** Hands the field to the keyboard and shows the input view, as the system does. */
    private void start() {
        // onCreateInputConnection fills this fresh EditorInfo from the field's current input type
        // and options, so a change to the field shows up on the next start().
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.onStartInputView(editorInfo, false);
        // Idling lets the layout and strip updates posted during startup run before a test looks
        // at the views.
        idle();
    }

    private static void idle() {
        // Robolectric's paused main looper runs queued tasks only when asked; idle() runs those
        // due at the current time, not delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // performClick calls the button's listener directly, without touch events, and idling
        // afterwards lets any work the listener posts finish.
        inputView.findViewById(id).performClick();
        idle();
    }

    private void touchKey(int code) {
        MainKeyboardView keyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (Key key : keyboardView.getKeyboard().mKeys) {
            // Only keys with the given code get events: the loop runs from ACTION_DOWN (0) to
            // ACTION_UP (1) while the code matches, sending each event to the key's centre.
            for (int action = MotionEvent.ACTION_DOWN; key.mCode == code && action <= MotionEvent.ACTION_UP; action++) {
                long now = SystemClock.uptimeMillis();
                keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                        key.mX + key.mWidth / 2f, key.mY + key.mHeight / 2f, 0));
            }
        }
    }

    private int voiceStrip() {
        return inputView.findViewById(R.id.layout_tts).getVisibility();
    }

    private String clipboard() {
        // Reads the text of the primary clip's first item, so something must have been copied
        // first.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void micListensInTheKeyboardLanguageCommitsTheTextAndStops() {
        // With RECORD_AUDIO granted, the mic starts listening at once instead of opening the
        // permission screen seen in the next test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecognitionProgressView bars = inputView.findViewById(R.id.recognition_view);
        click(R.id.btn_mic);
        assertEquals(View.VISIBLE, voiceStrip());
        assertTrue(bars.isPlaying());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en-US", shadowOf(recognizer).getLastRecognizerIntent()
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("good morning")));
        // triggerOnResults hands the bundle to the listener the keyboard registered, which commits
        // the recognised text into the field.
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("good morning", field.getText().toString());
        click(R.id.btn_tts_done);
        assertEquals(View.GONE, voiceStrip());
        assertFalse(bars.isPlaying());

        // The language key switches to the Urdu keyboard, so the next mic press must ask for
        // ur-PK; the latest recognizer is fetched again to read its intent.
        touchKey(Constants.CODE_LANGUAGE_SWITCH);
        click(R.id.btn_mic);
        recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("ur-PK", shadowOf(recognizer).getLastRecognizerIntent()
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(View.GONE, voiceStrip());
    }

    @Test
    public void micWithoutPermissionAsksForItAndWithoutNetworkSaysSo() {
        // Without RECORD_AUDIO, the click opens PermissionActivity and leaves the voice strip
        // hidden.
        click(R.id.btn_mic);
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, voiceStrip());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A null active network reads as no connection, so the click shows a toast instead of
        // listening.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.btn_mic);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No Internet"));
    }

    @Test
    public void emojiButtonTogglesThePopupOverTheKeyboardWhichTypesAndDeletes() {
        MainKeyboardView keyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        click(R.id.btn_emoji);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(keyboardView.getWidth(), popup.getWidth());
        // The popup fills the keyboard's width and its height minus one banner: a 900 px keyboard
        // with a 150 px banner gives a 750 px popup.
        assertEquals(keyboardView.getHeight() - app.getResources().getDimensionPixelSize(R.dimen.banner_height),
                popup.getHeight());
        ViewGroup content = (ViewGroup) popup.getContentView();
        // The content's first child wraps the smiley grid, and its second child is the tab row,
        // whose last child is the backspace.
        GridView smileys = (GridView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Item 1 and then item 0 are typed, and backspace removes the last one typed, leaving only
        // item 1's emoji.
        smileys.performItemClick(smileys.getChildAt(1), 1, 1);
        smileys.performItemClick(smileys.getChildAt(0), 0, 0);
        ViewGroup tabs = (ViewGroup) content.getChildAt(1);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // its backspace
        assertEquals("😃", field.getText().toString());

        click(R.id.btn_emoji);
        assertFalse(popup.isShowing());
    }

    @Test
    public void translateShowsTheDialogOverTheKeyboardAndTheTranslatorHandsItsReplyBack() {
        field.setText("thanks friend");
        Dialog dialog = translate();
        assertTrue(dialog.isShowing());
        TextView translated = dialog.findViewById(R.id.edt_text_translated);
        assertEquals("شکریہ دوست", translated.getText().toString());
        // The colour is read from the translated view's grandparent, the box that carries the
        // theme background.
        int background = ((ColorDrawable) ((View) translated.getParent().getParent()).getBackground()).getColor();
        assertNotEquals(background, translated.getCurrentTextColor()); // the keyboard theme's text on its own background
        // Switch swaps the two languages, so the translated box now holds the original English
        // text.
        dialog.findViewById(R.id.btn_switch).performClick();
        idle();
        assertEquals("thanks friend", translated.getText().toString());
        dialog.findViewById(R.id.btn_copy).performClick();
        assertEquals("thanks friend", clipboard());
        assertFalse(dialog.isShowing());
        ime.onFinishInputView(false);
        start();
        assertEquals("thanks friend", clipboard()); // still there to paste

        // Reply replaces the field's text with the translation instead of appending it.
        translate().findViewById(R.id.btn_reply).performClick();
        assertEquals("شکریہ دوست", field.getText().toString());
        touchKey(Constants.CODE_LANGUAGE_SWITCH); // the Urdu keyboard translates into English
        assertEquals("thanks friend", ((TextView) translate().findViewById(R.id.edt_text_translated)).getText().toString());
        touchKey(Constants.CODE_LANGUAGE_SWITCH);

        field.setText(""); // takes the clipboard's text
        translate().findViewById(R.id.btn_settings).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslatorActivity.class.getName(), intent.getComponent().getClassName());
        // Its extras make it translate the text as called by the keyboard and reply under the key.
        TranslatorActivity translator = Robolectric.buildActivity(TranslatorActivity.class, intent).setup().get();
        // Idling lets the activity add its TranslationDialog fragment before the fragment is
        // looked up by tag.
        idle();
        ((DialogFragment) translator.getSupportFragmentManager().findFragmentByTag(TranslationDialog.TAG))
                .requireView().findViewById(R.id.btn_reply).performClick();
        // The reply comes back through the clipboard as the intent's translationKey, an
        // underscore, and then the translation.
        assertEquals(intent.getStringExtra("translationKey") + "_شکریہ دوست", clipboard());
        // On the next start, the keyboard finds that key on the clipboard and commits only the
        // text after it into the field.
        ime.onFinishInputView(false);
        start();
        assertEquals("شکریہ دوست", field.getText().toString());
    }

    private Dialog translate() {
        click(R.id.btn_translate);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsButtonOpensTheHubAndTheBannerShowsThePromotedApp() {
        click(R.id.btn_settings);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The service is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Gson reads this lenient JSON, with unquoted names and single quotes, into the
        // Advertisement that PREF stores for the keyboard.
        PREF.setAdvertInfo(app, new Gson().fromJson("{id: 'a1', addState: 1, apps: [{id: 'p1',"
                + " name: 'Quick Notes', desc1: 'Notes in a tap', utpLink: 'https://example.com/notes'}]}",
                Advertisement.class));
        start();
        ViewGroup placeholder = inputView.findViewById(R.id.fl_adplaceholder);
        Banner banner = (Banner) placeholder.getChildAt(placeholder.getChildCount() - 1);
        assertTrue(banner.isShown());
        assertEquals("Quick Notes", ((TextView) banner.findViewById(R.id.txt_banner_title)).getText().toString());
        // Clicking the banner opens the promoted app's link and sets the flag that forces the
        // promotion banner to show.
        banner.performClick();
        assertEquals("https://example.com/notes", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(PREF.ShouldForceShowPromotionBanner(app));
    }
}

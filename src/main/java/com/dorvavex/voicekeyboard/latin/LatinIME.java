/*
 * The input method service for a text field. Key presses and releases go to KeyboardSwitcher
 * together with the editor's current caps mode. Typed codes, emoji, voice results and chosen
 * suggestions are committed through the current InputConnection. After each change, the suggestion
 * strip is rebuilt from a raw word list for the keyboard language, matching the word before the
 * cursor. Word lists are read once per resource and kept in mWordLists. The caps mode is computed
 * again at every call, so it always reflects the text after the last commit.
 */
package com.dorvavex.voicekeyboard.latin;

import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.adapter.CustomSuggestionAdapter;
import com.dorvavex.voicekeyboard.event.Event;
import com.dorvavex.voicekeyboard.keyboard.KeyboardActionListener;
import com.dorvavex.voicekeyboard.keyboard.KeyboardId;
import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.listener.OnCustomSuggestionListener;
import com.dorvavex.voicekeyboard.listener.OnTTStatusListener;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The input method: Android starts it for a text field; it joins the settings, the subtypes and
 * KeyboardSwitcher, and types what the keyboard, the suggestions, the voice typing and the emoji
 * popup give into the field.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener,
        OnTTStatusListener, OnCustomSuggestionListener, OnEmojiClickListener,
        OnEmojiBackspaceClickListener {
    private static final int NOT_A_RECAPITALIZE_MODE = -1;
    private static final int MAX_SUGGESTIONS = 10;
    /**
     * How far back, in characters, the search for the current word reaches. A longer word yields
     * only its last 48 characters.
     */
    private static final int WORD_LOOKBACK_LENGTH = 48;

    private final KeyboardSwitcher mKeyboardSwitcher = KeyboardSwitcher.getInstance();
    private final Settings mSettings = Settings.getInstance();
    /**
     * Word lists cached by raw resource id. Each one is read on first use and kept for the
     * service's lifetime.
     */
    private final HashMap<Integer, List<String>> mWordLists = new HashMap<>();
    private View mInputView;

    @Override
    public void onCreate() {
        // The subtypes and the settings are set up before KeyboardSwitcher.init, which runs next
        // and may read them.
        RichInputMethodManager.init(this);
        mSettings.loadSettings(this);
        KeyboardSwitcher.init(this);
        super.onCreate();
        // The keyboard's translate button needs the voice language's translation model.
        Constants.DownloadLanguageModelIfMissing(this);
    }

    @Override
    public void onDestroy() {
        mKeyboardSwitcher.deallocateMemory();
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        return mKeyboardSwitcher.onCreateInputView();
    }

    @Override
    public void setInputView(final View view) {
        super.setInputView(view);
        mInputView = view;
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        mSettings.loadSettings(this);
        mKeyboardSwitcher.updateKeyboardTheme();
        // On a restart in the same field, the current page is saved before loadKeyboard, so the
        // reload can bring it back.
        if (restarting) {
            mKeyboardSwitcher.saveKeyboardState();
        }
        mKeyboardSwitcher.loadKeyboard(editorInfo, mSettings.getCurrent(),
                getCurrentAutoCapsState(), getCurrentRecapitalizeState(), false);
        mKeyboardSwitcher.setKeyboardOpen(true);
        mKeyboardSwitcher.refreshNativeAd();
        updateSuggestions();
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        mKeyboardSwitcher.setKeyboardOpen(false);
        mKeyboardSwitcher.onHideWindow();
    }

    @Override
    public void onUpdateSelection(final int oldSelStart, final int oldSelEnd, final int newSelStart,
            final int newSelEnd, final int candidatesStart, final int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
        if (mKeyboardSwitcher.getKeyboard() != null) {
            // A cursor move can change the editor's caps mode, so the shift is refreshed and the
            // suggestions follow the new word.
            mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(),
                    getCurrentRecapitalizeState());
            updateSuggestions();
        }
    }

    /**
     * The editor's caps mode at the cursor (TextUtils.CAP_MODE_*), 0 when it asks for none.
     */
    private int getCurrentAutoCapsState() {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        final InputConnection ic = getCurrentInputConnection();
        // Fields that ask for no capitalization get 0, which KeyboardState treats as no auto caps.
        if (editorInfo == null || ic == null || (editorInfo.inputType
                & (InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)) == 0) {
            return 0;
        }
        return ic.getCursorCapsMode(editorInfo.inputType);
    }

    private int getCurrentRecapitalizeState() {
        return NOT_A_RECAPITALIZE_MODE;
    }

    /**
     * There is another keyboard language to switch to.
     */
    public boolean shouldShowLanguageSwitchKey() {
        return KeyboardSwitcher.localeOthers.length > 0;
    }

    public boolean isEnglishKeyboard() {
        return Settings.readIsEnglishKeyboard(PreferenceManager.getDefaultSharedPreferences(this));
    }

    public String getAllTextFromInputFiled() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return null;
        }
        final ExtractedText extractedText = ic.getExtractedText(new ExtractedTextRequest(), 0);
        // Null when there is no connection or the editor gives no extracted text.
        return extractedText == null || extractedText.text == null
                ? null : extractedText.text.toString();
    }

    public void replaceInputText(final String text) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        final String allText = getAllTextFromInputFiled();
        // The select-all and the commit form one batch edit, so the editor sees a single
        // replacement. Without extracted text the selection is 0 to 0, and the text is inserted at
        // the start.
        ic.beginBatchEdit();
        ic.setSelection(0, allText == null ? 0 : allText.length());
        ic.commitText(text, 1);
        ic.endBatchEdit();
        updateSuggestions();
    }

    @Override
    public void onPressKey(final int primaryCode, final boolean isSinglePointer) {
        mKeyboardSwitcher.onPressKey(primaryCode, isSinglePointer, getCurrentAutoCapsState(),
                getCurrentRecapitalizeState());
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding) {
        mKeyboardSwitcher.onReleaseKey(primaryCode, withSliding, getCurrentAutoCapsState(),
                getCurrentRecapitalizeState());
    }

    @Override
    public void onFinishSlidingInput() {
        mKeyboardSwitcher.onFinishSlidingInput(getCurrentAutoCapsState(),
                getCurrentRecapitalizeState());
    }

    @Override
    public void onCodeInput(final int primaryCode) {
        // The event is built before the switch, so the same object drives both the commit and
        // KeyboardSwitcher.onEvent.
        final Event event = Event.createSoftwareKeypressEvent(primaryCode);
        final InputConnection ic = getCurrentInputConnection();
        switch (primaryCode) {
        case Constants.CODE_DELETE:
            deleteBackward(ic);
            break;
        case Constants.CODE_ENTER:
            final int imeAction = KeyboardId.imeAction(getCurrentInputEditorInfo());
            // When the editor declares an action such as search or send, Enter performs it;
            // otherwise it types a newline.
            if (imeAction != EditorInfo.IME_ACTION_NONE) {
                ic.performEditorAction(imeAction);
            } else {
                ic.commitText("\n", 1);
            }
            break;
        case Constants.CODE_LANGUAGE_SWITCH:
            mKeyboardSwitcher.loadKeyboard(getCurrentInputEditorInfo(), mSettings.getCurrent(),
                    getCurrentAutoCapsState(), getCurrentRecapitalizeState(), true);
            break;
        case Constants.CODE_SHORTCUT:
            // The shortcut key starts voice typing as the strip's mic button does.
            mInputView.findViewById(R.id.btn_mic).performClick();
            break;
        default:
            // Functional codes such as shift have no text of their own and are not committed.
            if (!event.isFunctionalKeyEvent() && ic != null) {
                ic.commitText(event.getTextToCommit(), 1);
            }
        }
        // This runs after the commit, so the caps mode is read from the new text. Example: after
        // ". " in a sentence-capitalized field, the next page is shifted.
        mKeyboardSwitcher.onEvent(event, getCurrentAutoCapsState(), getCurrentRecapitalizeState());
        updateSuggestions();
    }

    /**
     * Deletes the selection, else the one character before the cursor.
     */
    private void deleteBackward(final InputConnection ic) {
        if (ic == null) {
            return;
        }
        if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
            ic.commitText("", 1);
        } else {
            // Deleting by code point removes a surrogate pair, such as many emoji, in one step.
            ic.deleteSurroundingTextInCodePoints(1, 0);
        }
    }

    @Override
    public void onEmojiClick(final String emoji) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(emoji, 1);
        }
        updateSuggestions();
    }

    @Override
    public void onEmojiBackspaceClick(final View v) {
        deleteBackward(getCurrentInputConnection());
        updateSuggestions();
    }

    /**
     * Voice typing's text goes in as words of its own.
     */
    @Override
    public void onSpeechRecognized(final String text) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null || TextUtils.isEmpty(text)) {
            return;
        }
        final CharSequence before = ic.getTextBeforeCursor(1, 0);
        // Example: "hello" followed by the result "world" gives "hello world". At the start of the
        // field, or after whitespace, no space is added.
        final boolean needsSpace = !TextUtils.isEmpty(before)
                && !Character.isWhitespace(before.charAt(before.length() - 1));
        ic.commitText(needsSpace ? " " + text : text, 1);
        updateSuggestions();
    }

    /**
     * The tapped suggestion replaces the word before the cursor, followed by a space.
     */
    @Override
    public void onSelectSuggestion(final Object suggestion) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        final String word = getWordBeforeCursor(ic);
        ic.beginBatchEdit();
        // Only the partial word found by getWordBeforeCursor is removed. With no word before the
        // cursor, nothing is deleted and the suggestion is simply inserted.
        ic.deleteSurroundingText(word.length(), 0);
        ic.commitText(suggestion + " ", 1);
        ic.endBatchEdit();
        // The committed text ends in a space, so the caps mode may have changed and the shift is
        // refreshed.
        mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(),
                getCurrentRecapitalizeState());
        updateSuggestions();
    }

    /**
     * Fills the strip with the words of the keyboard language's list that complete the word before
     * the cursor, when suggestions are on.
     */
    private void updateSuggestions() {
        final RecyclerView suggestionList = mKeyboardSwitcher.suggestionList;
        final InputConnection ic = getCurrentInputConnection();
        if (suggestionList == null || ic == null) {
            return;
        }
        CustomSuggestionAdapter adapter = (CustomSuggestionAdapter) suggestionList.getAdapter();
        // The layout manager and the adapter are created on the first call for a list, then
        // reused.
        if (adapter == null) {
            suggestionList.setLayoutManager(new LinearLayoutManager(suggestionList.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            adapter = new CustomSuggestionAdapter(mKeyboardSwitcher.mThemeContext,
                    new ArrayList<>(), this);
            suggestionList.setAdapter(adapter);
        }
        final ArrayList<String> suggestions = new ArrayList<>();
        final String word = getWordBeforeCursor(ic);
        if (mKeyboardSwitcher.isDictionaryEnable() && !word.isEmpty()) {
            for (final String candidate : getWordList(isEnglishKeyboard()
                    ? R.raw.words_en : R.raw.words_ur)) {
                // A case-insensitive prefix match that skips exact-length words. Example: "th"
                // matches "the" but not "th".
                if (candidate.length() > word.length()
                        && candidate.regionMatches(true, 0, word, 0, word.length())) {
                    // The typed word's first capital carries over. Example: "Th" turns "the" into
                    // "The".
                    suggestions.add(Character.isUpperCase(word.charAt(0))
                            ? Character.toUpperCase(candidate.charAt(0)) + candidate.substring(1)
                            : candidate);
                    // Candidates are taken in file order until there are MAX_SUGGESTIONS of them.
                    if (suggestions.size() == MAX_SUGGESTIONS) {
                        break;
                    }
                }
            }
        }
        // An empty list clears the strip, for example when suggestions are off or no word is being
        // typed.
        adapter.setSuggestionsList(suggestions, new ArrayList<>(suggestions));
    }

    private static String getWordBeforeCursor(final InputConnection ic) {
        final CharSequence before = ic.getTextBeforeCursor(WORD_LOOKBACK_LENGTH, 0);
        if (before == null) {
            return "";
        }
        int start = before.length();
        // Walks back over letters, apostrophes and combining marks. Example: "hello wor" gives
        // "wor", and "it's" stays whole.
        while (start > 0) {
            final char c = before.charAt(start - 1);
            if (!Character.isLetter(c) && c != '\''
                    && Character.getType(c) != Character.NON_SPACING_MARK) {
                break;
            }
            start--;
        }
        return before.subSequence(start, before.length()).toString();
    }

    private List<String> getWordList(final int rawId) {
        List<String> words = mWordLists.get(rawId);
        if (words == null) {
            words = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getResources().openRawResource(rawId), StandardCharsets.UTF_8))) {
                // Each line is one word. Surrounding spaces are trimmed and blank lines skipped.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (!line.trim().isEmpty()) {
                        words.add(line.trim());
                    }
                }
            } catch (final IOException e) {
                // A read failure is rethrown unchecked, so no partial list is ever cached.
                throw new IllegalStateException("cannot read the word list", e);
            }
            mWordLists.put(rawId, words);
        }
        return words;
    }
}

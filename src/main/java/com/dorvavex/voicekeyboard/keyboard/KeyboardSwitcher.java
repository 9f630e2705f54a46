/*
 * Keeps one shared instance that owns the keyboard's input view, switches its layouts, and runs
 * the strip above the keys for voice input, emoji, settings and translation. LatinIME calls init
 * once, then onCreateInputView to inflate and wire the views, then loadKeyboard to pick English or
 * the other locale and build the layout set. KeyboardState holds this object as its SwitchActions
 * and routes every layout change back through setKeyboard. Translation goes from launchApp through
 * translateText to a dialog that may carry a native ad. setKeyboardOpen must follow the window
 * showing and hiding, because voice input and the clipboard hand-off of translation results both
 * depend on it.
 */
package com.dorvavex.voicekeyboard.keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.media.moneitizing.Banner;
import com.app.media.moneitizing.listener.AdvertiserListener;
import com.dorvavex.voicekeyboard.PageTransformer;
import com.dorvavex.voicekeyboard.PermissionActivity;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.SettingsActivity;
import com.dorvavex.voicekeyboard.TranslatorActivity;
import com.dorvavex.voicekeyboard.event.Event;
import com.dorvavex.voicekeyboard.keyboard.internal.KeyboardState;
import com.dorvavex.voicekeyboard.keyboard.internal.KeyboardTextsSet;
import com.dorvavex.voicekeyboard.latin.InputView;
import com.dorvavex.voicekeyboard.latin.LatinIME;
import com.dorvavex.voicekeyboard.latin.RichInputMethodManager;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.latin.settings.SettingsValues;
import com.dorvavex.voicekeyboard.latin.utils.DialogUtils;
import com.dorvavex.voicekeyboard.latin.utils.ResourceUtils;
import com.dorvavex.voicekeyboard.listener.OnTTStatusListener;
import com.dorvavex.voicekeyboard.listener.OnTranslationCompleteListener;
import com.dorvavex.voicekeyboard.model.CountryData;
import com.dorvavex.voicekeyboard.services.TTSService;
import com.dorvavex.voicekeyboard.utils.PERMISSON;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.dorvavex.voicekeyboard.view.NativeTemplateStyle;
import com.dorvavex.voicekeyboard.view.TemplateView;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.vanniktech.emoji.EmojiPopup;

import java.util.HashMap;
import java.util.Locale;

/**
 * Only sInstance exists. Most fields stay null until init and onCreateInputView have run, so
 * nearly every method assumes both calls came first. loadKeyboard must also run before
 * KeyboardState asks for a layout, because setKeyboard reads the layout set it builds.
 */
final public class KeyboardSwitcher implements KeyboardState.SwitchActions {
    private static final String TAG = KeyboardSwitcher.class.getSimpleName();

    /**
     * An index into localeOthersVoice; 0 selects its first entry.
     */
    public static final int DEFAULT_LOCALE_VOICE_INDEX = 0;

    /**
     * The English subtype with an underscore between language and region, as opposed to the
     * hyphenated form below.
     */
    public static final String subTypeEnglish = "en_Us";
    /**
     * The hyphenated English tag. launchApp uses it both as an intent extra and as the key for
     * GetCountryData lookups.
     */
    public static final String subTypeEnglishForTranslation = "en-US";

    /**
     * Keyboard locales other than English, matched by index with subTypeOthers. loadKeyboard
     * indexes both arrays with the saved selected index, so that index must stay below their
     * length, which is 1 here.
     */
    public static final Locale[] localeOthers = new Locale[]{
            new Locale("ur")
    };

    /**
     * Voice locales that GetVoiceISOCode indexes with the saved voice index. That index must stay
     * within 0..1, or the array access throws.
     */
    public static final Locale[] localeOthersVoice = new Locale[]{
            new Locale("ur", "PK"),
            new Locale("ur", "IN")
    };

    /**
     * The same two voice locales written as hyphenated tags, in the same order as
     * localeOthersVoice.
     */
    public static final String[] localeOthersVoiceISO2 = new String[]{
            "ur-PK",
            "ur-IN"
    };

    /**
     * Filled by initInternal, mapping each localeOthers entry's country code to its position. Two
     * entries with the same country would keep only the later index.
     */
    public static HashMap<String, Integer> localSubtypeIndex = new HashMap<>();

    /**
     * Joins language and country of the saved voice locale with a hyphen. For example, saved index
     * 1 gives the locale built from "ur" and "IN", and the method returns "ur-IN". The result
     * feeds both the intent extras and the CountryData lookups in launchApp.
     */
    public static String GetVoiceISOCode(Context mContext) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        int mSelectedVoiceIndex = Settings.readSelectedLocalVoiceIndex(prefs);
        Locale locale = localeOthersVoice[mSelectedVoiceIndex];
        String countryCode = locale.getCountry();
        return locale.getLanguage() + "-" + countryCode;
    }

    /**
     * Static and shared. Every loadKeyboard call overwrites it with the locale passed to
     * refreshSubtypeCaches. It stays null until the first load.
     */
    public static Locale LOCAL_SELECTED = null;
    /**
     * Subtype names compared with the shown keyboard's mSubtypeName to tell whether the
     * non-English layout is active. The order must match localeOthers.
     */
    public static final String[] subTypeOthers = new String[]{"urdu"};

    /**
     * Created eagerly when the class loads; init fills in its dependencies later.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();
    /**
     * Rebuilt by every loadKeyboard call and read by setKeyboard and showRestKeyboardLayout.
     */
    private KeyboardLayoutSet mKeyboardLayoutSet;

    /**
     * Written only by setKeyboardOpen. startTTS refuses to start voice input while this is false.
     */
    private boolean isKeyboardOpen = false;

    private LatinIME mLatinIME;
    private RichInputMethodManager mRichImm;
    private final Locale localeEnglish = new Locale("en", "US");
    private KeyboardTheme mKeyboardTheme;

    /**
     * Replaced each time the theme changes. All inflation, resource reads and toasts here use it,
     * so views inflated with an older instance keep the old style.
     */
    public Context mThemeContext;

    /**
     * Replaced on every onCreateInputView call along with the child views found inside it.
     */
    private InputView mCurrentInputView;
    private MainKeyboardView mKeyboardView;
    private View mMainKeyboardFrame;
    private KeyboardState mState;
    /**
     * Refreshed from preferences on every loadKeyboard call and reported by isDictionaryEnable.
     */
    private boolean mDictionary = false;

    /**
     * This field and the next hold the number-row and special-character flags last seen on the
     * layout set. showRestKeyboardLayout compares them with the current set to detect a change;
     * they start as false and true.
     */
    private boolean mShowNumberRow = false;
    private boolean mShowSpecialChar = true;

    //UI Component
    private ImageView btnMic, btnEmoji, btnSettings, btnTTSStop;
    private TextView btnTranslate, txtTTS, txtAdvertisement;
    private View layoutTTS, layoutSuggestion, layoutParent;
    private FrameLayout mAdPlaceHolder;
    /**
     * At most one live voice session: startTTS destroys any previous service before creating a new
     * one, and stopTTS clears the reference.
     */
    private TTSService ttsService;
    private RecognitionProgressView ttsAnimator;
    /**
     * Both colours are read from the VoiceLayout theme in updateTheme. updateVoiceUIState swaps
     * the mic icons between them.
     */
    private int colorMicActive, colorMicNormal;
    private View bannerLayout;
    public RecyclerView suggestionList;
    private ProgressBar progressTranslator;
    /**
     * Theme drawables for the idle suggestion strip and the active voice strip; either can be null
     * if the theme lacks it.
     */
    private Drawable bgSuggestion, bgVoice;

    /**
     * Built in onCreateInputView on top of the keyboard frame, toggled by showEmoji and dismissed
     * by onHideWindow.
     */
    private EmojiPopup emojiPopup;

    private KeyboardSwitcher() {
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    /**
     * Must run before any other instance method. A second call replaces the KeyboardState and
     * rewrites the locale index map.
     */
    public static void init(final LatinIME latinIme) {
        sInstance.initInternal(latinIme);
    }

    /**
     * KeyboardState receives this object as its SwitchActions, so its layout decisions return
     * through the set*Keyboard methods below.
     */
    private void initInternal(final LatinIME latinIme) {
        mLatinIME = latinIme;
        mRichImm = RichInputMethodManager.getInstance();
        mState = new KeyboardState(this);

        for (int i = 0; i < localeOthers.length; i++) {
            Locale locale = localeOthers[i];
            String countryCode = locale.getCountry();
            localSubtypeIndex.put(countryCode, i);
        }
    }

    /**
     * Rebuilds the input view only if the theme actually changed and a keyboard view already
     * exists. Before the first onCreateInputView, only the theme context is refreshed.
     */
    public void updateKeyboardTheme() {
        final boolean themeUpdated = updateKeyboardThemeAndContextThemeWrapper(
                mLatinIME, KeyboardTheme.getKeyboardTheme(mLatinIME));
        if (themeUpdated && mKeyboardView != null) {
            mLatinIME.setInputView(onCreateInputView());
        }
    }

    /**
     * Returns true when no context exists yet or the theme differs from the cached one. In that
     * case it wraps the context in the new style and tells KeyboardLayoutSet to drop keyboards
     * built with the old style.
     */
    private boolean updateKeyboardThemeAndContextThemeWrapper(final Context context,
            final KeyboardTheme keyboardTheme) {
        if (mThemeContext == null || !keyboardTheme.equals(mKeyboardTheme)) {
            mKeyboardTheme = keyboardTheme;
            mThemeContext = new ContextThemeWrapper(context, keyboardTheme.mStyleId);
            KeyboardLayoutSet.onKeyboardThemeChanged();
            return true;
        }
        return false;
    }

    /**
     * Picks English or the other locale, sizes the keyboard around the banner, and builds a new
     * layout set before KeyboardState loads. needReset also stops any voice session and, when a
     * keyboard is already shown, switches to the other language.
     */
    public void loadKeyboard(final EditorInfo editorInfo,
            final SettingsValues settingsValues, final int currentAutoCapsState,
            final int currentRecapitalizeState, boolean needReset) {

        if (needReset) {
            stopTTS(false);
        }

        // The builder takes the themed context, so a theme change must run before this method for
        // the new style to apply.
        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(mThemeContext, editorInfo);
        final Resources res = mThemeContext.getResources();
        final int keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(res);
        final int keyboardHeight = ResourceUtils.getKeyboardHeight(res, settingsValues);

        // When the device is online and either ad flag is on, the banner frame takes the full
        // banner height and bannerHeight drops to 0, leaving the keys their full height. Otherwise
        // the frame shrinks to 1 pixel and the keys give up the banner height: a 600 pixel
        // keyboard with a 50 pixel banner becomes 550.
        int bannerHeight = (int) (mThemeContext.getResources().getDimension(R.dimen.banner_height));
        if (Constants.IsNetworkAvailable(mThemeContext) && (mThemeContext.getResources().getBoolean(R.bool.show_banner) || mThemeContext.getResources().getBoolean(R.bool.show_fb_advertisement))) {
            mAdPlaceHolder.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
            params.height = bannerHeight;
            bannerLayout.setLayoutParams(params);
            bannerHeight = 0;
        } else {
            mAdPlaceHolder.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
            params.height = 1;
            bannerLayout.setLayoutParams(params);

        }

        // The special-character flag is the inverse of the setting that hides them.
        builder.setShowSpecialChars(!settingsValues.mHideSpecialChars);
        builder.setShowNumberRow(settingsValues.mShowNumberRow);
        builder.setKeyboardGeometry(keyboardWidth, keyboardHeight - bannerHeight);

        // Requires onCreateInputView to have run; the view is used directly without a null check.
        Keyboard currentKeyboard = getMainKeyboardView().getKeyboard();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mThemeContext);

        // This saved index selects the entry in both subTypeOthers and localeOthers.
        int mSelectedIndex = Settings.readSelectedLocalIndex(prefs);
        if (currentKeyboard != null) {

            for (String s : subTypeOthers) {
                if (currentKeyboard.mId.mSubtypeName.equals(s)) {

                    break;
                }

            }

        }

        // With a keyboard shown, needReset flips the language: if the non-English subtype is
        // showing, English is chosen, otherwise the other locale. Without needReset, the current
        // language is kept. Each branch also saves whether English is now active.
        if (currentKeyboard != null) {
            if (needReset) {
                if (currentKeyboard.mId.mSubtypeName.equals(subTypeOthers[mSelectedIndex])) {
                    // This sets the static field and the local variable together. The saved
                    // English flag is what the branch with no keyboard reads on a later load.
                    final Locale locale = LOCAL_SELECTED = localeEnglish;
                    mRichImm.refreshSubtypeCaches(locale);
                    Settings.writeIsEnglishKeyboard(prefs, true);
                } else {
                    final Locale locale = LOCAL_SELECTED = localeOthers[mSelectedIndex];
                    mRichImm.refreshSubtypeCaches(locale);
                    Settings.writeIsEnglishKeyboard(prefs, false);
                }
            } else {
                if (currentKeyboard.mId.mSubtypeName.equals(subTypeOthers[mSelectedIndex])) {
                    final Locale locale = LOCAL_SELECTED = localeOthers[mSelectedIndex];
                    mRichImm.refreshSubtypeCaches(locale);
                    Settings.writeIsEnglishKeyboard(prefs, false);
                } else {
                    final Locale locale = LOCAL_SELECTED = localeEnglish;
                    mRichImm.refreshSubtypeCaches(locale);
                    Settings.writeIsEnglishKeyboard(prefs, true);
                }

            }

        } else {

            // No keyboard is shown yet, so the saved flag decides. needReset forces English even
            // when the flag says otherwise.
            boolean isCurrentKeyBoardEnglish = Settings.readIsEnglishKeyboard(prefs);

            if (needReset || isCurrentKeyBoardEnglish) {
                final Locale locale = LOCAL_SELECTED = localeEnglish;
                mRichImm.refreshSubtypeCaches(locale);

            } else {
                final Locale locale = LOCAL_SELECTED = localeOthers[mSelectedIndex];
                mRichImm.refreshSubtypeCaches(locale);
            }
        }

        // Reads the subtype only after refreshSubtypeCaches has run for the chosen locale, so the
        // layout set matches the language picked above.
        builder.setSubtype(mRichImm.getCurrentSubtype());

        builder.setLanguageSwitchKeyEnabled(mLatinIME.shouldShowLanguageSwitchKey());
        // Must be built before KeyboardState loads, because any keyboard it selects comes back
        // through setKeyboard, which reads this set.
        mKeyboardLayoutSet = builder.build();

        //Is Suggestion On
        mDictionary = PREF.IsSuggestionEnable(mThemeContext);

        // On a layout failure, the exception is logged with the offending keyboard id and the
        // texts locale is left unchanged.
        try {
            mState.onLoadKeyboard(currentAutoCapsState, currentRecapitalizeState);
            mKeyboardTextsSet.setLocale(mRichImm.getCurrentSubtypeLocale(), mThemeContext);
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w(TAG, "loading keyboard failed: " + e.mKeyboardId, e.getCause());
        }
    }

    public boolean isDictionaryEnable() {
        return mDictionary;
    }

    /**
     * Saves state only while a keyboard is set on the view; before that, nothing is recorded.
     */
    public void saveKeyboardState() {
        final Keyboard keyboard = getKeyboard();
        if (keyboard != null) {
            mState.onSaveKeyboardState();
        }
    }

    /**
     * The emoji popup is closed first so it does not outlive the hidden keyboard window.
     */
    public void onHideWindow() {
        if (mKeyboardView != null) {
            if (emojiPopup != null) {
                emojiPopup.dismiss();
            }
            mKeyboardView.onHideWindow();
        }
    }

    /**
     * Shows or hides the frame, fetches the requested layout from the current set, installs it
     * with the font, key preview and shortcut settings, then shows the language on the spacebar.
     * The old keyboard is captured before the swap so the language names can be compared.
     */
    private void setKeyboard(final int keyboardId, final KeyboardSwitchState toggleState) {
        final Settings settings = Settings.getInstance();
        final SettingsValues currentSettingsValues = settings.getCurrent();

        setMainKeyboardFrame(currentSettingsValues, toggleState);
        final MainKeyboardView keyboardView = mKeyboardView;
        final Keyboard oldKeyboard = keyboardView.getKeyboard();
        // The second argument comes from showRestKeyboardLayout. It is true only on the first
        // switch after the number-row or special-character flags change, after that call has
        // cleared the cached layouts.
        final Keyboard newKeyboard = mKeyboardLayoutSet.getKeyboard(
                keyboardId, showRestKeyboardLayout());
        keyboardView.updateKeyboardFont();
        keyboardView.setKeyboard(newKeyboard);
        keyboardView.setKeyPreviewPopupEnabled(currentSettingsValues.mKeyPreviewPopupOn,
                currentSettingsValues.mKeyPreviewPopupDismissDelay);
        keyboardView.updateShortcutKey(mRichImm.isShortcutImeReady());

        boolean changeLanguage = false;

        // The language is shown on the first keyboard, or when the subtype name differs from the
        // one before. Switching between shift and symbol layouts of the same language leaves it
        // off.
        if (oldKeyboard == null || !newKeyboard.mId.mSubtypeName.equals(oldKeyboard.mId.mSubtypeName)) {

            changeLanguage = true;

        }

        keyboardView.startDisplayLanguageOnSpacebar(changeLanguage, 1);

    }

    /**
     * Returns true once per change of the layout set's number-row or special-character flag, and
     * records the new pair at the same time. For example, if the number row is turned on, the
     * stored false differs from true, so the flag is saved, caches are cleared and true is
     * returned. The next call finds them equal and returns false.
     */
    private boolean showRestKeyboardLayout() {

        if (mShowSpecialChar == mKeyboardLayoutSet.isSpecialCharShown() && mShowNumberRow == mKeyboardLayoutSet.isNumberRowShown()) {

        } else {

            mShowSpecialChar = mKeyboardLayoutSet.isSpecialCharShown();
            mShowNumberRow = mKeyboardLayoutSet.isNumberRowShown();

            // Clears the cached keyboards so layouts are rebuilt with the new rows.
            KeyboardLayoutSet.onSystemLocaleChanged();

            return true;
        }

        return false;

    }

    /**
     * Null until onCreateInputView has created the view, or while no keyboard has been set on it.
     */
    public Keyboard getKeyboard() {
        if (mKeyboardView != null) {
            return mKeyboardView.getKeyboard();
        }
        return null;
    }

    /**
     * This method and the three after it only forward to KeyboardState. Any layout change it
     * decides returns through the SwitchActions methods.
     */
    public void resetKeyboardStateToAlphabet(final int currentAutoCapsState,
            final int currentRecapitalizeState) {
        mState.onResetKeyboardStateToAlphabet(currentAutoCapsState, currentRecapitalizeState);
    }

    public void onPressKey(final int code, final boolean isSinglePointer,
            final int currentAutoCapsState, final int currentRecapitalizeState) {
        mState.onPressKey(code, isSinglePointer, currentAutoCapsState, currentRecapitalizeState);
    }

    public void onReleaseKey(final int code, final boolean withSliding,
            final int currentAutoCapsState, final int currentRecapitalizeState) {
        mState.onReleaseKey(code, withSliding, currentAutoCapsState, currentRecapitalizeState);
    }

    public void onFinishSlidingInput(final int currentAutoCapsState,
            final int currentRecapitalizeState) {
        mState.onFinishSlidingInput(currentAutoCapsState, currentRecapitalizeState);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetKeyboard() {
        // None of these SwitchActions methods passes HIDDEN, so setMainKeyboardFrame always makes
        // the frame visible when they run.
        setKeyboard(KeyboardId.ELEMENT_ALPHABET, KeyboardSwitchState.OTHER);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetManualShiftedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED, KeyboardSwitchState.OTHER);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED, KeyboardSwitchState.OTHER);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetShiftLockedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED, KeyboardSwitchState.OTHER);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED, KeyboardSwitchState.OTHER);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setSymbolsKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_SYMBOLS, KeyboardSwitchState.OTHER);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setSymbolsShiftedKeyboard() {
        // The only switch that reports the SYMBOLS_SHIFTED state.
        setKeyboard(KeyboardId.ELEMENT_SYMBOLS_SHIFTED, KeyboardSwitchState.SYMBOLS_SHIFTED);
    }

    /**
     * True only when a hardware keyboard is present and the state is HIDDEN. A hardware keyboard
     * alone does not hide the soft keys.
     */
    public boolean isImeSuppressedByHardwareKeyboard(final SettingsValues settingsValues,
            final KeyboardSwitchState toggleState) {
        return settingsValues.mHasHardwareKeyboard && toggleState == KeyboardSwitchState.HIDDEN;
    }

    /**
     * The keyboard view and its frame always get the same visibility.
     */
    private void setMainKeyboardFrame(
            final SettingsValues settingsValues, final KeyboardSwitchState toggleState) {
        final int visibility = isImeSuppressedByHardwareKeyboard(settingsValues, toggleState) ? View.GONE : View.VISIBLE;
        mKeyboardView.setVisibility(visibility);
        mMainKeyboardFrame.setVisibility(visibility);
    }

    /**
     * Reports HIDDEN when there is no layout set or view, or when the view is not on screen.
     * Otherwise it reports SYMBOLS_SHIFTED only if that layout is showing, and OTHER in every
     * other case.
     */
    public KeyboardSwitchState getKeyboardSwitchState() {
        final boolean hidden = mKeyboardLayoutSet == null
                || mKeyboardView == null
                || !mKeyboardView.isShown();
        if (hidden) {
            return KeyboardSwitchState.HIDDEN;
        } else if (isShowingKeyboardId(KeyboardId.ELEMENT_SYMBOLS_SHIFTED)) {
            return KeyboardSwitchState.SYMBOLS_SHIFTED;
        }
        return KeyboardSwitchState.OTHER;
    }

    @Override
    public void requestUpdatingShiftState(final int autoCapsFlags,
            final int recapitalizeMode) {
        mState.onUpdateShiftState(autoCapsFlags, recapitalizeMode);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void startDoubleTapShiftKeyTimer() {
        // The view can be missing before onCreateInputView, so these timer methods do nothing in
        // that case.
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.startDoubleTapShiftKeyTimer();
        }
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.cancelDoubleTapShiftKeyTimer();
        }
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        return keyboardView != null && keyboardView.isInDoubleTapShiftKeyTimeout();
    }

    public void onEvent(final Event event, final int currentAutoCapsState,
            final int currentRecapitalizeState) {
        mState.onEvent(event, currentAutoCapsState, currentRecapitalizeState);
    }

    /**
     * Returns false when the view is missing or not on screen, and when no ids are passed.
     * Otherwise it reports whether any given id equals the shown keyboard's element id.
     */
    public boolean isShowingKeyboardId(final int... elementIds) {
        if (mKeyboardView == null || !mKeyboardView.isShown()) {
            return false;
        }
        // A shown view is assumed to hold a keyboard, since getKeyboard is not null-checked here.
        final int activeElementId = mKeyboardView.getKeyboard().mId.mElementId;
        for (final int elementId : elementIds) {
            if (activeElementId == elementId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires the view to exist; there is no null check.
     */
    public boolean isShowingMoreKeysPanel() {
        return mKeyboardView.isShowingMoreKeysPanel();
    }

    /**
     * Returns the same view as getMainKeyboardView.
     */
    public View getVisibleKeyboardView() {
        return mKeyboardView;
    }

    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    /**
     * Ongoing touch events are cancelled before the view releases its memory.
     */
    public void deallocateMemory() {
        if (mKeyboardView != null) {
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }

    }

    /**
     * Tears down the old view, refreshes the theme, inflates a new tree, and rewires all strip
     * buttons. Because the views are replaced, references to the old ones become stale. initTTS
     * and updateTheme run last because they style views found here.
     */
    public View onCreateInputView() {
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }
        updateKeyboardThemeAndContextThemeWrapper(
                mLatinIME, KeyboardTheme.getKeyboardTheme(mLatinIME));
        mCurrentInputView = (InputView) LayoutInflater.from(mThemeContext).inflate(
                R.layout.input_view, null);
        mMainKeyboardFrame = mCurrentInputView.findViewById(R.id.main_keyboard_frame);
        mKeyboardView = mCurrentInputView.findViewById(R.id.keyboard_view);
        // LatinIME receives every key action from the new view.
        mKeyboardView.setKeyboardActionListener(mLatinIME);

        // The emoji popup is anchored to the keyboard frame. It must be rebuilt here because the
        // frame is new.
        setUpEmojiPopup(mMainKeyboardFrame);

        bannerLayout = mCurrentInputView.findViewById(R.id.banner_frame);
        layoutParent = mCurrentInputView.findViewById(R.id.layout_sugg_tts);
        layoutSuggestion = mCurrentInputView.findViewById(R.id.layout_suggestion);
        btnSettings = mCurrentInputView.findViewById(R.id.btn_settings);
        btnTranslate = mCurrentInputView.findViewById(R.id.btn_translate);
        progressTranslator = mCurrentInputView.findViewById(R.id.progress_translation);

        suggestionList = mCurrentInputView.findViewById(R.id.recyclerView);

        layoutTTS = mCurrentInputView.findViewById(R.id.layout_tts);

        btnEmoji = mCurrentInputView.findViewById(R.id.btn_emoji);
        btnMic = mCurrentInputView.findViewById(R.id.btn_mic);
        btnTTSStop = mCurrentInputView.findViewById(R.id.btn_tts_done);
        ttsAnimator = mCurrentInputView.findViewById(R.id.recognition_view);
        txtTTS = mCurrentInputView.findViewById(R.id.txt_listening);
        txtAdvertisement = mCurrentInputView.findViewById(R.id.txt_advertisement);
        mAdPlaceHolder = mCurrentInputView.findViewById(R.id.fl_adplaceholder);
        // On devices without speech support, both the mic button and the voice strip are hidden
        // for good.
        if (!TTSService.isTTSSupported(mThemeContext)) {
            btnMic.setVisibility(View.GONE);
            layoutTTS.setVisibility(View.GONE);
        }

        btnEmoji.setOnClickListener(v -> {
            showEmoji();
        });

        // The network check comes first, and any running session is stopped when offline.
        // Otherwise, the visibility of the voice strip decides whether this click stops or starts
        // voice input.
        btnMic.setOnClickListener(v -> {

            boolean isNetWorkError = !Constants.IsNetworkAvailable(mThemeContext);

            if (isNetWorkError) {
                stopTTS(false);
                Toast.makeText(mThemeContext, "Sorry!\nNo Internet Connection Found.\nWe need internet connection in order to process your voice.", Toast.LENGTH_LONG).show();
                return;
            }

            if (layoutTTS.getVisibility() == View.VISIBLE) {
                stopTTS(false);
            } else {
                // Passes the keyboard's current language to TTSService, with LatinIME as the
                // status listener.
                startTTS(mLatinIME, mLatinIME.isEnglishKeyboard());
            }

        });

        btnTTSStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("KEYBOARD_STATUS", "btnTTSStop.setOnClickListener()");
                stopTTS(false);
            }
        });

        // The view's context is not an activity, so the activity start needs
        // FLAG_ACTIVITY_NEW_TASK.
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mCurrentInputView.getContext(), SettingsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCurrentInputView.getContext().startActivity(i);
            }
        });

        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field's text is used first, then the first clipboard item's text. A clip item
                // without text leaves nothing to translate, which the message below says. Any
                // exception is swallowed and the click does nothing.
                try {
                    String textToTranslate = mLatinIME.getAllTextFromInputFiled();

                    if (textToTranslate == null || textToTranslate.length() == 0) {
                        ClipboardManager clipboard = (ClipboardManager) mThemeContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = clipboard.getPrimaryClip();
                        if (clip != null) {
                            ClipData.Item item = clip.getItemAt(0);
                            if (item != null && item.getText() != null && item.getText().length() > 0) {
                                textToTranslate = item.getText().toString();
                            }
                        }
                    }

                    // This catches both an empty field and a clipboard whose first item had no
                    // text.
                    if (textToTranslate == null || textToTranslate.length() <= 0) {
                        Toast.makeText(mThemeContext.getApplicationContext(), "Please ENTER or COPY text to translate", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    launchApp("com.gamerz.kit.voicetyping", textToTranslate);

                } catch (Exception e) {
                }
            }
        });

        initTTS();
        updateTheme();
        return mCurrentInputView;

    }

    /**
     * Shows the progress bar and disables the translate button until a success or failure callback
     * restores them. It stores a fresh key and prepares translatorIntent, which the dialog's
     * settings button later starts. Then it begins the translation.
     */
    protected void launchApp(String packageName, String textToTranslate) {

        progressTranslator.setVisibility(View.VISIBLE);
        btnTranslate.setEnabled(false);

        mCurrentInputView.getContext().getPackageManager();
        try {
            // Current time in milliseconds as a decimal string. It is the prefix that
            // setKeyboardOpen(true) looks for on the clipboard.
            TRANSLATION_KEY = System.currentTimeMillis() + "";
            translatorIntent = new Intent(mCurrentInputView.getContext(), TranslatorActivity.class);
            translatorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            translatorIntent.putExtra("translationKey", TRANSLATION_KEY);
            translatorIntent.putExtra("called_by_keyboaard", true);
            translatorIntent.putExtra("textToTranslate", textToTranslate);


            // On the English keyboard, text is translated from English into the saved voice
            // language. For example, with voice index 0, English goes to the CountryData for
            // "ur-PK". On the other keyboard, the direction is reversed. The intent extras label
            // the two sides the other way round, so "mainLang" here is the voice language.
            if (mLatinIME.isEnglishKeyboard()) {
                translatorIntent.putExtra("mainLang", GetVoiceISOCode(mThemeContext));
                translatorIntent.putExtra("otherLang", subTypeEnglishForTranslation);
                final CountryData src = com.dorvavex.voicekeyboard.utils.Constants.GetCountryData(GetVoiceISOCode(mThemeContext));
                final CountryData dest = com.dorvavex.voicekeyboard.utils.Constants.GetCountryData(subTypeEnglishForTranslation);

                // The argument order is (text, source, target), so dest, which is English, is the
                // source of this translation.
                translateText(textToTranslate, dest, src, null);
            } else {
                translatorIntent.putExtra("otherLang", GetVoiceISOCode(mThemeContext));
                translatorIntent.putExtra("mainLang", subTypeEnglishForTranslation);
                final CountryData src = com.dorvavex.voicekeyboard.utils.Constants.GetCountryData(subTypeEnglishForTranslation);
                final CountryData dest = com.dorvavex.voicekeyboard.utils.Constants.GetCountryData(GetVoiceISOCode(mThemeContext));

                translateText(textToTranslate, dest, src, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new translator client for each call, closed once it answers. With a null listener,
     * success continues to the ad-backed dialog. Otherwise the listener gets the result, or null on
     * failure.
     */
    private void translateText(String sourceText, final CountryData srcData, final CountryData destData, OnTranslationCompleteListener onTranslationCompleteListener) {
        // Both languages come from CountryData translator codes, so a missing CountryData would
        // throw here.
        TranslatorOptions options =
                new TranslatorOptions.Builder()
                        .setSourceLanguage(srcData.getLangTranslatorCode())
                        .setTargetLanguage(destData.getLangTranslatorCode())
                        .build();

        final Translator translator = Translation.getClient(options);

        translator.translate(sourceText)
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(@NonNull String translatedText) {
                        // The client is closed before the result is handled, so it is released
                        // even if the handling throws.
                        translator.close();

                        try {
                            if (onTranslationCompleteListener == null) {
                                // On this path, the progress bar stays visible until
                                // initTranslatorDialog hides it.
                                loadNativeForTranslatorDialog(srcData, destData, sourceText, translatedText);
                            } else {
                                onTranslationCompleteListener.translatedText(sourceText, translatedText);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only failure restores the strip here; on success that happens in
                // initTranslatorDialog. A caller with a listener gets null as the translated text.
                translator.close();

                try {
                    progressTranslator.setVisibility(View.GONE);
                    btnTranslate.setEnabled(true);
                    if (onTranslationCompleteListener != null) {
                        onTranslationCompleteListener.translatedText(sourceText, null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });
    }

    /**
     * Opens the dialog whether the ad loads or not: a loaded ad goes in through the loaded
     * listener, and a load error opens the dialog without an ad. The ad unit id comes from a
     * string resource.
     */
    private void loadNativeForTranslatorDialog(final CountryData srcData, final CountryData destData, final String sourceText, final String translatedText) {
        AdLoader.Builder builder = new AdLoader.Builder(mThemeContext, mThemeContext.getString(R.string.native_advance_keyboard));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Show the dialog with the ad.
                        initTranslatorDialog(srcData, destData, sourceText, translatedText, nativeAd);
                    }
                });


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Show the dialog without an ad.
                super.onAdFailedToLoad(adError);
                initTranslatorDialog(srcData, destData, sourceText, translatedText, null);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Restores the translate button, builds a dialog showing the translated text, and wires the
     * reply, swap and share actions. The dialog is stored in translatorDialog so those actions can
     * dismiss it. Any exception is printed and no dialog appears.
     */
    private void initTranslatorDialog(final CountryData srcData, final CountryData destData, final String sourceText, final String teanslatedText, final NativeAd nativeAd) {
        try {
            progressTranslator.setVisibility(View.GONE);
            btnTranslate.setEnabled(true);

            // A platform dialog theme is used for the builder, while the content view is inflated
            // with the keyboard's themed context.
            AlertDialog.Builder builder = new AlertDialog.Builder(DialogUtils.getPlatformDialogThemeContext(mLatinIME));
            final View translatorView = LayoutInflater.from(mThemeContext).inflate(R.layout.dialog_translation_over_keyboard, null);
            builder.setView(translatorView);

            final TextInputEditText edtTranslator = translatorView.findViewById(R.id.edt_text_translated);
            final View progress = translatorView.findViewById(R.id.progress);
            final TextView txtSourceLang = translatorView.findViewById(R.id.txt_source);
            final TextView txtDestLang = translatorView.findViewById(R.id.txt_dest);
            final View btnSwitch = translatorView.findViewById(R.id.btn_switch);
            final View templateContainer = translatorView.findViewById(R.id.template_view_container);
            final TemplateView templateView = translatorView.findViewById(R.id.template_view);
            final Button button = translatorView.findViewById(R.id.btn_reply);


            txtSourceLang.setText(srcData.getCountryNameInNativeLang());
            txtDestLang.setText(destData.getCountryNameInNativeLang());
            edtTranslator.setText(teanslatedText);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user may have edited the text, so the editor's current content, not the
                    // original translation, replaces the field text.
                    mLatinIME.replaceInputText(edtTranslator.getText().toString());
                    if (translatorDialog != null) {
                        translatorDialog.dismiss();
                    }
                }
            });


            btnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progress.setVisibility(View.VISIBLE);
                    CountryData srcCountry = srcData;
                    CountryData destCountry = destData;
                    // The direction is read from the source label. While it still shows srcData's
                    // name, the next translation runs from destData to srcData, and the labels
                    // then swap. A second click therefore translates back.
                    if (txtSourceLang.getText().equals(srcData.getCountryNameInNativeLang())) {
                        srcCountry = destData;
                        destCountry = srcData;
                    }
                    final CountryData finalSrcCountry = srcCountry;
                    final CountryData finalDestCountry = destCountry;


                    // The editor's current text is translated, so repeated swaps work on the
                    // latest result rather than the original input.
                    translateText(edtTranslator.getText().toString(), finalSrcCountry, finalDestCountry, new OnTranslationCompleteListener() {
                        @Override
                        public void translatedText(String sourceText, String translatedText) {

                            try {
                                progress.setVisibility(View.GONE);
                                // On failure, translatedText is null and the editor gets the text
                                // it sent back. The labels swap either way.
                                if (translatedText != null) {
                                    edtTranslator.setText(translatedText);
                                } else {
                                    edtTranslator.setText(sourceText);
                                }

                                txtSourceLang.setText(finalSrcCountry.getCountryNameInNativeLang());
                                txtDestLang.setText(finalDestCountry.getCountryNameInNativeLang());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            });


            // Shared by every action button. Each branch works on the editor's current text, and
            // the dialog is dismissed after any branch unless it threw first.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Context context = mCurrentInputView.getContext();

                    try {
                        if (view.getId() == R.id.btn_copy) {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                    context.getSystemService(Context.CLIPBOARD_SERVICE);
                            android.content.ClipData clip = android.content.ClipData.newPlainText("label", edtTranslator.getText().toString());
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, context.getString(R.string.text_copied), Toast.LENGTH_LONG).show();
                        } else if (view.getId() == R.id.btn_facebook) {
                            String appName = "com.facebook.orca";
                            // Each share target is checked with getLaunchIntentForPackage. If the
                            // package has no launch intent, a toast replaces the share.
                            if (context.getPackageManager().getLaunchIntentForPackage(appName) != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.setPackage(appName);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, edtTranslator.getText().toString());
                                shareIntent.setType("text/plain");
                                context.startActivity(shareIntent);
                            } else {
                                Toast.makeText(context, context.getString(R.string.facebook_not_exists), Toast.LENGTH_LONG).show();
                            }
                        } else if (view.getId() == R.id.btn_sms) {
                            // Shares to the system's default SMS app, whichever package that is on
                            // the device.
                            String packageName = Telephony.Sms.getDefaultSmsPackage(context);
                            if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.setPackage(packageName);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, edtTranslator.getText().toString());
                                shareIntent.setType("text/plain");
                                context.startActivity(shareIntent);
                            } else {
                                Toast.makeText(context, context.getString(R.string.sms_app_does_not_exist), Toast.LENGTH_LONG).show();
                            }
                        } else if (view.getId() == R.id.btn_twitter) {
                            // If that app is installed, the text goes to one named activity in it.
                            // Otherwise a web compose page opens through ACTION_VIEW, with the
                            // text URI-encoded into the query.
                            String appName = "com.twitter.android";
                            if (context.getPackageManager().getLaunchIntentForPackage(appName) != null) {
                                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                                tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                tweetIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                                tweetIntent.setType("text/*");
                                tweetIntent.putExtra(Intent.EXTRA_TEXT, edtTranslator.getText().toString());
                                context.startActivity(tweetIntent);
                            } else {
                                Uri tweetUri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(edtTranslator.getText().toString()));
                                Intent intent = new Intent(Intent.ACTION_VIEW, tweetUri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else if (view.getId() == R.id.btn_whatsapp) {
                            String appName = "com.whatsapp";
                            if (context.getPackageManager().getLaunchIntentForPackage(appName) != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.setPackage(appName);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, edtTranslator.getText().toString());
                                shareIntent.setType("text/plain");
                                context.startActivity(shareIntent);
                            } else {
                                Toast.makeText(context, context.getString(R.string.whatsapp_does_not_exist), Toast.LENGTH_LONG).show();
                            }
                        } else if (view.getId() == R.id.btn_more) {
                            // No package is set, so the system resolves which app receives the
                            // text.
                            Intent sharingIntent = new Intent();
                            sharingIntent.setAction(Intent.ACTION_SEND);
                            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, edtTranslator.getText().toString());
                            sharingIntent.setType("text/plain");
                            context.startActivity(sharingIntent);
                        } else if (view.getId() == R.id.btn_settings) {

                            // The intent launchApp prepared: TranslatorActivity as called by the keyboard.
                            context.startActivity(translatorIntent);
                        }
                        // Each action ends by closing the dialog.
                        translatorDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // These three buttons are wired outside any try block, so a failure here aborts the
            // whole dialog.
            translatorView.findViewById(R.id.btn_copy).setOnClickListener(listener);
            translatorView.findViewById(R.id.btn_more).setOnClickListener(listener);
            translatorView.findViewById(R.id.btn_settings).setOnClickListener(listener);

            // If one of these lookups throws, the buttons after it stay unwired and the dialog
            // still opens.
            try {
                translatorView.findViewById(R.id.btn_facebook).setOnClickListener(listener);
                translatorView.findViewById(R.id.btn_sms).setOnClickListener(listener);
                translatorView.findViewById(R.id.btn_twitter).setOnClickListener(listener);
                translatorView.findViewById(R.id.btn_whatsapp).setOnClickListener(listener);
            } catch (Exception ex) {

            }


            // The ad view appears only when an ad arrived and the ad preference is active.
            // Otherwise both the template and its container are removed from the layout.
            if (nativeAd != null && com.app.media.moneitizing.utils.PREF.isAdMobActive(mThemeContext)) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder()
                        .build();
                templateView.setStyles(styles);
                templateView.setNativeAd(nativeAd);
            } else {
                templateView.setVisibility(View.GONE);
                templateContainer.setVisibility(View.GONE);
            }
            // Assigned before showing so the click listeners above dismiss this dialog and not an
            // earlier one.
            translatorDialog = builder.create();
            // Once this flag is set, animateTranslatorButton stops shaking the translate button.
            PREF.SetTranslatorCalledOnce(mThemeContext, true);
            showOptionDialog(translatorDialog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String TRANSLATION_KEY = null;
    private Intent translatorIntent;

    AlertDialog translatorDialog = null;

    /**
     * A service has no activity window, so the dialog borrows the keyboard view's window token as
     * an attached dialog. If the view is not attached, the token is null and nothing is shown.
     */
    private void showOptionDialog(final AlertDialog dialog) {

        final IBinder windowToken = getMainKeyboardView().getWindowToken();
        if (windowToken == null) {
            return;
        }

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = windowToken;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // FLAG_ALT_FOCUSABLE_IM reverses how the window's focusability is treated with respect to
        // the input method.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.show();
    }

    /**
     * Attributes are read by their R.styleable names. The outer arrays are recycled in
     * finally. The inner pair is recycled only when no exception occurs before those calls.
     */
    private void updateTheme() {
        TypedArray a = mThemeContext.obtainStyledAttributes(null,
                R.styleable.SuggestionLayout, R.attr.suggestionStyle, R.style.SuggestionLayout);

        TypedArray b = mThemeContext.obtainStyledAttributes(null,
                R.styleable.VoiceLayout, R.attr.voiceStyle, R.style.VoiceLayout);


        try {
            // Both icon colours fall back to white when the theme does not define them.
            colorMicNormal = b.getColor(R.styleable.VoiceLayout_voiceIconColor, Color.WHITE);
            colorMicActive = b.getColor(R.styleable.VoiceLayout_voiceIconActiveColor, Color.WHITE);

            btnSettings.setColorFilter(colorMicNormal, android.graphics.PorterDuff.Mode.SRC_IN);
            btnEmoji.setColorFilter(colorMicNormal, android.graphics.PorterDuff.Mode.SRC_IN);
            btnMic.setColorFilter(colorMicNormal, android.graphics.PorterDuff.Mode.SRC_IN);
            btnTTSStop.setColorFilter(colorMicNormal, android.graphics.PorterDuff.Mode.SRC_IN);

            bgSuggestion = a.getDrawable(R.styleable.SuggestionLayout_suggestionStripBackground);
            bgVoice = a.getDrawable(R.styleable.SuggestionLayout_voiceStripBackground);


            // The strip backgrounds keep their layout defaults when the theme gives no suggestion
            // drawable.
            if (bgSuggestion != null) {
                layoutSuggestion.setBackground(bgSuggestion);
                layoutParent.setBackground(bgSuggestion);
                layoutTTS.setBackground(bgSuggestion);
            }

            // The banner frame gets a transparent rectangle with a 10 pixel border in the normal
            // icon colour.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);

            gd.setColor(Color.TRANSPARENT);
            gd.setStroke(10, colorMicNormal);
            bannerLayout.setBackground(gd);


            TypedArray keyAttrs = mThemeContext.obtainStyledAttributes(null, R.styleable.Keyboard_Key, R.attr.moreKeysKeyboardViewStyle, R.style.KeyboardView);
            TypedArray c = mThemeContext.obtainStyledAttributes(null, R.styleable.Keyboard, R.attr.keyboardStyle, R.style.Keyboard);
            // The translate button takes the keyboard background colour and the key text colour,
            // so it matches the keys.
            final int colorBackground = c.getColor(R.styleable.Keyboard_keyboardBackgroundColor, -1111);
            int keyTextColor = keyAttrs.getColor(R.styleable.Keyboard_Key_keyTextColor, -1111);
            btnTranslate.setBackgroundColor(colorBackground);
            btnTranslate.setTextColor(keyTextColor);
            c.recycle();
            keyAttrs.recycle();


        } finally {
            a.recycle();
            b.recycle();
        }
    }

    /**
     * LatinIME receives emoji clicks and backspace from the popup; the other listeners are empty.
     */
    private void setUpEmojiPopup(View mainKeyboardFrame) {
        emojiPopup = EmojiPopup.Builder.fromRootView(mainKeyboardFrame)
                .setOnEmojiBackspaceClickListener(mLatinIME)
                .setOnEmojiClickListener(mLatinIME)
                .setOnEmojiPopupShownListener(() -> { })
                .setOnSoftKeyboardOpenListener((keyBoardHeight) -> {
                })
                .setOnEmojiPopupDismissListener(() -> {
                })
                .setOnSoftKeyboardCloseListener(() -> {
                })
                .setPageTransformer(new PageTransformer())
                .build();

    }

    /**
     * Opens or closes the popup at the keyboard's width and its height minus the banner. For
     * example, an 800 by 700 view with a 60 pixel banner gives 800 by 640. Any exception, such as
     * no view yet, is ignored.
     */
    public void showEmoji() {
        try {

            int w = getMainKeyboardView().getWidth();
            int h = (int) (getMainKeyboardView().getHeight() - mThemeContext.getResources().getDimension(R.dimen.banner_height));
            emojiPopup.toggle(mLatinIME.getCurrentInputEditorInfo().imeOptions, w, h);


        } catch (Exception ex) {
        }


    }

    /**
     * Set by the Banner callback while an ad loads, so refreshNativeAd does not start another load
     * at the same time.
     */
    boolean isAddLoadingInProgress = false;

    /**
     * Returns early while a load is running, when offline, or when both ad flags are off. With the
     * native flag on, nothing is added. Otherwise each call that gets this far adds one more
     * Banner view to the placeholder.
     */
    public void refreshNativeAd() {

        if (isAddLoadingInProgress) {
            return;
        }
        boolean isNetWorkError = !Constants.IsNetworkAvailable(mThemeContext);

        if (isNetWorkError || !(mThemeContext.getResources().getBoolean(R.bool.show_banner) || mThemeContext.getResources().getBoolean(R.bool.show_fb_advertisement))) {
            return;
        }

        if (mThemeContext.getResources().getBoolean(R.bool.show_native_banner)) {
            // Native banners are not added here.
        } else {
            // Banner ad
            Banner banner = new Banner(mThemeContext, new AdvertiserListener() {
                @Override
                public void onAddCloseListener() {

                }

                @Override
                public void onAddCloseListener(int REQUEST_CODE) {

                }

                @Override
                public void isAdLoadingInProgress(boolean isInProgress) {
                    isAddLoadingInProgress = isInProgress;
                }
            });
            mAdPlaceHolder.addView(banner);
        }
    }

    //region TTS
    private void initTTS() {
        // Colours are read from VoiceLayout, with 0 as the fallback.
        TypedArray b = mThemeContext.obtainStyledAttributes(null,
                R.styleable.VoiceLayout, R.attr.voiceStyle, R.style.VoiceLayout);

        try {

            final int listeningTextColor = b.getColor(R.styleable.VoiceLayout_voiceListeningTextColor, 0);
            final int iconColor = b.getColor(R.styleable.VoiceLayout_voiceIconColor, 0);
            final int iconActiveColor = b.getColor(R.styleable.VoiceLayout_voiceIconActiveColor, 0);
            final int color1 = b.getColor(R.styleable.VoiceLayout_voiceBarColor1, 0);
            final int color2 = b.getColor(R.styleable.VoiceLayout_voiceBarColor2, 0);
            final int color3 = b.getColor(R.styleable.VoiceLayout_voiceBarColor3, 0);
            final int color4 = b.getColor(R.styleable.VoiceLayout_voiceBarColor4, 0);
            final int color5 = b.getColor(R.styleable.VoiceLayout_voiceBarColor5, 0);

            // Five bar colours, matched by position with the five maximum heights below.
            int[] colors = {
                    color1,
                    color2,
                    color3,
                    color4,
                    color5
            };

            // The maximum height of each bar in dp, in the same order as the colours.
            int[] heights = {
                    20,
                    36,
                    18,
                    40,
                    15
            };

            txtTTS.setTextColor(listeningTextColor);

            ttsAnimator.setColors(colors);
            ttsAnimator.setBarMaxHeightsInDp(heights);
            ttsAnimator.setCircleRadiusInDp(2);
            ttsAnimator.setSpacingInDp(8);
            ttsAnimator.setIdleStateAmplitudeInDp(2);
            ttsAnimator.setRotationRadiusInDp(10);

        } finally {
            b.recycle();
        }


    }

    /**
     * Checks run in order: device support, then audio permission, then whether the keyboard is
     * open. Without permission, the strip is reset and PermissionActivity opens in a new task.
     * When all checks pass, the strip switches to voice mode, the animation starts, and a fresh
     * TTSService replaces any earlier one.
     */
    public void startTTS(OnTTStatusListener onTTStatusListener, final boolean isEnglish) {
        if (!TTSService.isTTSSupported(mThemeContext)) {
            Toast.makeText(mThemeContext, "Sorry, your device doesn't support this feature", Toast.LENGTH_LONG).show();
            return;
        }

        boolean isAudioEnable = PERMISSON.hasAudioPermission(mThemeContext);
        if (isAudioEnable) {
            Log.i("KEYBOARD_STATUS", "MyAdMobService.java -> startTTS(...)");

            // Voice input never starts while the keyboard is closed; the session is stopped
            // instead.
            if (!isKeyboardOpen()) {
                Log.i("KEYBOARD_STATUS", "startTTS(...)");
                stopTTS(false);
                return;
            }

            updateVoiceUIState(true);

            ttsAnimator.play();


            // The old service is destroyed first so only one session listens at a time.
            if (ttsService != null) {
                ttsService.onDestroy();
            }
            Log.i("KEYBOARD_STATUS", "MyAdMobService.java -> INITIALIZE TTSSERVICE");
            ttsService = new TTSService(mThemeContext, isEnglish, ttsAnimator, onTTStatusListener);

        } else {
            updateVoiceUIState(false);

            Intent permissionIntent = new Intent(mThemeContext, PermissionActivity.class);
            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(permissionIntent);

        }

    }

    /**
     * true shows the voice strip, hides suggestions, uses the active icon colour and bgVoice.
     * false does the reverse with bgSuggestion. A null drawable clears the background.
     */
    private void updateVoiceUIState(boolean isStart) {
        if (isStart) {
            layoutTTS.setVisibility(View.VISIBLE);
            layoutSuggestion.setVisibility(View.GONE);
            btnMic.setColorFilter(colorMicActive, android.graphics.PorterDuff.Mode.SRC_IN);
            btnTTSStop.setColorFilter(colorMicActive, android.graphics.PorterDuff.Mode.SRC_IN);
            layoutSuggestion.setBackground(bgVoice);
            layoutParent.setBackground(bgVoice);
            layoutTTS.setBackground(bgVoice);

            return;
        }

        layoutTTS.setVisibility(View.GONE);
        layoutSuggestion.setVisibility(View.VISIBLE);
        btnMic.setColorFilter(colorMicNormal, android.graphics.PorterDuff.Mode.SRC_IN);
        btnTTSStop.setColorFilter(colorMicNormal, android.graphics.PorterDuff.Mode.SRC_IN);
        layoutSuggestion.setBackground(bgSuggestion);
        layoutParent.setBackground(bgSuggestion);
        layoutTTS.setBackground(bgSuggestion);
    }

    /**
     * With true, onDestroy is not called on the service; the reference is cleared in both cases.
     * An exception is logged and stops the remaining steps.
     */
    public void stopTTS(final boolean isCalledByTTSWindow) {

        try {
            Log.i("KEYBOARD_STATUS", "stopTTS()");
            if (!isCalledByTTSWindow)
                ttsService.onDestroy();
            updateVoiceUIState(false);
            ttsAnimator.stop();
            ttsService = null;
            layoutTTS.setVisibility(View.GONE);
            layoutSuggestion.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Log.i("KEYBOARD_STATUS", "MyAdMobService.java -> stopTTS() = " + ex.toString());
        }

    }

    public boolean isKeyboardOpen() {
        return isKeyboardOpen;
    }

    /**
     * Setter of the flag that isKeyboardOpen() reads. When the keyboard closes, voice input is
     * stopped before the flag is cleared. When it opens, a pending translation result is pulled
     * from the clipboard.
     */
    public void setKeyboardOpen(boolean keyboardOpen) {

        // Voice input stops before the flag is cleared, so no session continues after the keyboard
        // hides.
        if (!keyboardOpen) {
            Log.i("KEYBOARD_STATUS", "setKeyboardOpen(...)");
            stopTTS(false);

        }

        isKeyboardOpen = keyboardOpen;

        try {
            // The shake runs on every open until the translator dialog has been shown once.
            if (keyboardOpen) {
                //Animate translator button
                animateTranslatorButton();
            }


            if (isKeyboardOpen) {


                // Picks up a result that the translator activity left on the clipboard. If the
                // first clip's text starts with the stored key, the key plus underscore is removed
                // and the rest replaces the field text. For example, key "12345" and clip
                // "12345_hola" give "hola". The key is then cleared whether or not it matched. If
                // there is no clip or no text, the exception is printed and the key stays set
                // until the next open.
                if (TRANSLATION_KEY != null && !TRANSLATION_KEY.isEmpty()) {
                    ClipboardManager clipboard = (ClipboardManager) mThemeContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = clipboard.getPrimaryClip();
                    ClipData.Item clipItem = clip.getItemAt(0);
                    String clipText = clipItem.getText().toString();
                    if (clipText != null && clipText.startsWith(TRANSLATION_KEY)) {
                        // replace removes every occurrence of key plus underscore. A clip that
                        // starts with the key but has no underscore is pasted with the key still
                        // in it.
                        clipText = clipText.replace(TRANSLATION_KEY + "_", "");
                        mLatinIME.replaceInputText(clipText);

                        // clearPrimaryClip exists only from API 28, so older devices keep the
                        // tagged text on the clipboard.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            clipboard.clearPrimaryClip();
                        }
                    }

                    TRANSLATION_KEY = null;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shakes the translate button only until the preference records that the translator dialog has
     * been shown. Any error is printed and ignored.
     */
    private void animateTranslatorButton() {
        try {
            boolean isAlreadyCalled = PREF.IsTranslatorCalledOnce(mThemeContext);
            if (!isAlreadyCalled) {
                final Animation animShake = AnimationUtils.loadAnimation(mThemeContext, R.anim.shake);
                btnTranslate.startAnimation(animShake);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion
    public enum KeyboardSwitchState {
        /**
         * HIDDEN and OTHER share -1. Only SYMBOLS_SHIFTED carries a real keyboard element id.
         */
        HIDDEN(-1),
        SYMBOLS_SHIFTED(KeyboardId.ELEMENT_SYMBOLS_SHIFTED),
        OTHER(-1);

        final int mKeyboardId;

        KeyboardSwitchState(final int keyboardId) {
            mKeyboardId = keyboardId;
        }
    }

}

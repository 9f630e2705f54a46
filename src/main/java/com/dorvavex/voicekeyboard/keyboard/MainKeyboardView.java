/*
 * Reads the theme's colours, sizes and text style once in the constructor, then draws the current
 * Keyboard into an offscreen bitmap that is repainted only when marked dirty and copied to the
 * screen each frame, with the key preview laid on top. Touches are tracked per pointer in
 * mPointers: pressKey, moveTo and releaseKey turn presses, slides and lifts into onPressKey,
 * onReleaseKey and onCodeInput calls on the listener. A held delete key repeats through a runnable
 * on a main-looper handler, which also runs the preview dismissal and the space-bar language fade.
 * Most state changes end in invalidateAllKeys so the buffer is repainted.
 */
package com.dorvavex.voicekeyboard.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.latin.settings.SettingsValues;
import com.dorvavex.voicekeyboard.utils.PREF;

/**
 * Draws the keyboard in the theme's Keyboard and Keyboard_Key attributes and the chosen font, and
 * turns touches into key actions for its KeyboardActionListener: press, slide, type, release,
 * with the keypress sound, vibration and key preview that the settings ask for.
 */
public class MainKeyboardView extends View {
    /** Format types of startDisplayLanguageOnSpacebar: none, or (1) the language's name. */
    public static final int LANGUAGE_ON_SPACEBAR_FORMAT_TYPE_NONE = 0;
    /**
     * The space bar's language label shows at full alpha (255) for 1200 ms after a language
     * change, then fades to a resting alpha of 128.
     */
    private static final int LANGUAGE_ON_SPACEBAR_FULL_ALPHA = 255;
    private static final int LANGUAGE_ON_SPACEBAR_FINAL_ALPHA = 128;
    private static final int LANGUAGE_ON_SPACEBAR_SHOW_TIME = 1200;
    /**
     * Milliseconds between repeats of a held delete key, i.e. about twenty deletions a second once
     * repeating starts.
     */
    private static final int KEY_REPEAT_INTERVAL = 50;

    /**
     * Bound to the main looper so the posted runnables touch view state on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Maps each touching pointer id to the key under it; isPressed scans it to draw pressed keys,
     * and releaseKey takes a pointer's key from here.
     */
    private final SparseArray<Key> mPointers = new SparseArray<>();
    /**
     * Per pointer, whether it has slid off a modifier key during its gesture; on release a true
     * value brings an onFinishSlidingInput call.
     */
    private final SparseArray<Boolean> mSlidFromModifier = new SparseArray<>();
    private final AudioManager mAudioManager;
    private final Vibrator mVibrator;

    /**
     * These theme values are final, so a different look needs a view built from a context with
     * another style.
     */
    private final int mKeyboardBackgroundColor;
    private final int mKeyBackgroundColor;
    private final int mFunctionalKeyBackgroundColor;
    private final int mSpacebarBackgroundColor;
    private final int mActionKeyBackgroundColor;
    private final int mKeyPressedBackgroundColor;
    private final float mKeyCornerRadius;
    private final float mKeyHorizontalGap;
    private final float mKeyVerticalGap;
    private final int mKeyBorderColor;
    private final float mKeyBorderWidth;
    private final float mKeyLetterSize;
    private final float mKeyLabelSize;
    private final float mKeyHintLetterSize;
    private final int mKeyHintLetterColor;
    private final float mSpacebarTextSize;
    private final int mSpacebarTextColor;
    private final int mFunctionalTextColor;
    private final int mActionKeyTextColor;
    private final int mKeyShiftActiveColor;
    private final int mKeyTextShadowColor;
    private final float mKeyTextShadowRadius;
    private final int mKeyTextStyle;
    private final int mKeyPreviewBackgroundColor;
    private final int mKeyPreviewTextColor;
    private final float mKeyPreviewTextSize;
    private final int mKeyTextColor;

    private KeyboardActionListener mListener;
    private Keyboard mKeyboard;
    Typeface mTypeface = Typeface.DEFAULT;
    private Bitmap mOffscreenBuffer;
    private boolean mBufferDirty = true;

    private boolean mKeyPreviewPopupEnabled;
    private int mKeyPreviewDismissDelay;
    /**
     * Drawn straight onto the view canvas after the buffer, so showing or hiding it needs no
     * repaint of the keys.
     */
    Key mPreviewKey;
    private boolean mShortcutKeyEnabled = true;
    /**
     * Uptime in ms until which a second shift tap counts as a double tap; 0 means no timer.
     */
    private long mDoubleTapShiftKeyDeadline;

    int mLanguageOnSpacebarFormatType = LANGUAGE_ON_SPACEBAR_FORMAT_TYPE_NONE;
    int mLanguageOnSpacebarAlpha = LANGUAGE_ON_SPACEBAR_FINAL_ALPHA;
    private ValueAnimator mLanguageOnSpacebarFadeout;

    /**
     * Plain invalidate is enough here because the preview is not part of the cached key bitmap.
     */
    private final Runnable mDismissKeyPreview = () -> {
        mPreviewKey = null;
        invalidate();
    };
    /**
     * Animates alpha from 255 to 128 over the animator's default duration; each frame marks the
     * buffer dirty because the space bar label is drawn into it.
     */
    private final Runnable mFadeOutLanguageOnSpacebar = () -> {
        mLanguageOnSpacebarFadeout = ValueAnimator.ofInt(LANGUAGE_ON_SPACEBAR_FULL_ALPHA,
                LANGUAGE_ON_SPACEBAR_FINAL_ALPHA);
        mLanguageOnSpacebarFadeout.addUpdateListener(animator -> {
            mLanguageOnSpacebarAlpha = (int) animator.getAnimatedValue();
            invalidateAllKeys();
        });
        mLanguageOnSpacebarFadeout.start();
    };
    private Key mRepeatingKey;
    private int mRepeatCount;
    /**
     * First runs after the long-press timeout posted by pressKey, then every 50 ms, typing the
     * key's code and counting runs until stopKeyRepeat clears mRepeatingKey and removes it.
     */
    private final Runnable mRepeatKey = new Runnable() {
        @Override
        public void run() {
            if (mRepeatingKey != null && mListener != null) {
                performFeedback(mRepeatingKey);
                mListener.onCodeInput(mRepeatingKey.mCode);
                mRepeatCount++;
                mHandler.postDelayed(this, KEY_REPEAT_INTERVAL);
            }
        }
    };

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Only the keyboard background comes from this styleable; it is recycled before the key
        // attributes are read.
        final TypedArray keyboardAttr = context.obtainStyledAttributes(attrs, R.styleable.Keyboard,
                R.attr.keyboardStyle, R.style.Keyboard);
        mKeyboardBackgroundColor = keyboardAttr.getColor(
                R.styleable.Keyboard_keyboardBackgroundColor, Color.BLACK);
        keyboardAttr.recycle();

        // Several defaults chain to fields set just above (space bar background falls back to the
        // key background, action background to the functional one, most text colours to
        // mKeyTextColor), so these assignments must stay in this order.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Keyboard_Key,
                R.attr.moreKeysKeyboardViewStyle, R.style.KeyboardView);
        mKeyBackgroundColor = a.getColor(R.styleable.Keyboard_Key_keyBackgroundColor, Color.DKGRAY);
        mFunctionalKeyBackgroundColor = a.getColor(
                R.styleable.Keyboard_Key_functionalKeyBackgroundColor, Color.GRAY);
        mSpacebarBackgroundColor = a.getColor(R.styleable.Keyboard_Key_spacebarBackgroundColor,
                mKeyBackgroundColor);
        mActionKeyBackgroundColor = a.getColor(R.styleable.Keyboard_Key_actionKeyBackgroundColor,
                mFunctionalKeyBackgroundColor);
        mKeyPressedBackgroundColor = a.getColor(
                R.styleable.Keyboard_Key_keyPressedBackgroundColor, Color.LTGRAY);
        mKeyCornerRadius = a.getDimension(R.styleable.Keyboard_Key_keyCornerRadius, 0);
        mKeyHorizontalGap = a.getDimension(R.styleable.Keyboard_Key_keyHorizontalGap, 0);
        mKeyVerticalGap = a.getDimension(R.styleable.Keyboard_Key_keyVerticalGap, 0);
        mKeyBorderColor = a.getColor(R.styleable.Keyboard_Key_keyBorderColor, Color.TRANSPARENT);
        mKeyBorderWidth = a.getDimension(R.styleable.Keyboard_Key_keyBorderWidth, 0);
        mKeyLetterSize = a.getDimension(R.styleable.Keyboard_Key_keyLetterSize, 22);
        mKeyLabelSize = a.getDimension(R.styleable.Keyboard_Key_keyLabelSize, 14);
        mKeyHintLetterSize = a.getDimension(R.styleable.Keyboard_Key_keyHintLetterSize, 10);
        mKeyHintLetterColor = a.getColor(R.styleable.Keyboard_Key_keyHintLetterColor, Color.GRAY);
        mSpacebarTextSize = a.getDimension(R.styleable.Keyboard_Key_spacebarTextSize, 13);
        mSpacebarTextColor = a.getColor(R.styleable.Keyboard_Key_spacebarTextColor, Color.GRAY);
        mKeyTextColor = a.getColor(R.styleable.Keyboard_Key_keyTextColor, Color.WHITE);
        mFunctionalTextColor = a.getColor(R.styleable.Keyboard_Key_functionalTextColor,
                mKeyTextColor);
        mActionKeyTextColor = a.getColor(R.styleable.Keyboard_Key_actionKeyTextColor,
                mKeyTextColor);
        mKeyShiftActiveColor = a.getColor(R.styleable.Keyboard_Key_keyShiftActiveColor,
                mKeyTextColor);
        mKeyTextShadowColor = a.getColor(R.styleable.Keyboard_Key_keyTextShadowColor,
                Color.TRANSPARENT);
        mKeyTextShadowRadius = a.getDimension(R.styleable.Keyboard_Key_keyTextShadowRadius, 0);
        mKeyTextStyle = a.getInt(R.styleable.Keyboard_Key_keyTextStyle, Typeface.NORMAL);
        mKeyPreviewBackgroundColor = a.getColor(
                R.styleable.Keyboard_Key_keyPreviewBackgroundColor, Color.GRAY);
        mKeyPreviewTextColor = a.getColor(R.styleable.Keyboard_Key_keyPreviewTextColor,
                mKeyTextColor);
        mKeyPreviewTextSize = a.getDimension(R.styleable.Keyboard_Key_keyPreviewTextSize, 32);
        a.recycle();
        // Until updateKeyboardFont runs, keys use the default family in the theme's text style.
        mTypeface = Typeface.create(Typeface.DEFAULT, mKeyTextStyle);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mListener = listener;
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void setKeyboard(final Keyboard keyboard) {
        // A first keyboard or a new occupied height needs a fresh layout, since onMeasure takes
        // its height from the keyboard; a width change alone does not request one.
        final boolean sizeChanged = mKeyboard == null
                || mKeyboard.mOccupiedHeight != keyboard.mOccupiedHeight;
        mKeyboard = keyboard;
        // The previewed key belongs to the old keyboard, so it is dropped.
        mPreviewKey = null;
        if (sizeChanged) {
            requestLayout();
        }
        invalidateAllKeys();
    }

    /**
     * Takes the font chosen on the Fonts screen (PREF), in the theme's key text style.
     */
    public void updateKeyboardFont() {
        // The theme's text style is applied on top of the chosen font, so a bold theme stays bold
        // in any font.
        mTypeface = Typeface.create(PREF.GetCurrentTypeFace(getContext()), mKeyTextStyle);
        invalidateAllKeys();
    }

    public void setKeyPreviewPopupEnabled(final boolean previewEnabled, final int delay) {
        mKeyPreviewPopupEnabled = previewEnabled;
        // Milliseconds the preview stays after its key is lifted; releaseKey posts the dismissal
        // with it.
        mKeyPreviewDismissDelay = delay;
    }

    /**
     * The shortcut (voice typing) key works only when speech recognition is there; otherwise it
     * shows dimmed and does nothing.
     */
    public void updateShortcutKey(final boolean available) {
        mShortcutKeyEnabled = available;
        invalidateAllKeys();
    }

    /**
     * Shows the keyboard's language on the space bar in full when it changed, then fades it to
     * its resting strength; an unchanged language shows at that strength at once.
     */
    public void startDisplayLanguageOnSpacebar(final boolean subtypeChanged,
            final int languageOnSpacebarFormatType) {
        mLanguageOnSpacebarFormatType = languageOnSpacebarFormatType;
        // Removing the pending fade and cancelling a running one keeps an earlier call's animation
        // from overwriting the alpha set below.
        mHandler.removeCallbacks(mFadeOutLanguageOnSpacebar);
        if (mLanguageOnSpacebarFadeout != null) {
            mLanguageOnSpacebarFadeout.cancel();
            mLanguageOnSpacebarFadeout = null;
        }
        if (subtypeChanged) {
            mLanguageOnSpacebarAlpha = LANGUAGE_ON_SPACEBAR_FULL_ALPHA;
            // Example: a changed language shows at alpha 255 for 1200 ms, then the posted runnable
            // animates it to 128.
            mHandler.postDelayed(mFadeOutLanguageOnSpacebar, LANGUAGE_ON_SPACEBAR_SHOW_TIME);
        } else {
            mLanguageOnSpacebarAlpha = LANGUAGE_ON_SPACEBAR_FINAL_ALPHA;
        }
        invalidateAllKeys();
    }

    public void startDoubleTapShiftKeyTimer() {
        // With a double-tap timeout of 300 ms, a call at uptime 10000 sets the deadline to 10300,
        // and isInDoubleTapShiftKeyTimeout is true until then.
        mDoubleTapShiftKeyDeadline = SystemClock.uptimeMillis()
                + ViewConfiguration.getDoubleTapTimeout();
    }

    public void cancelDoubleTapShiftKeyTimer() {
        // Zero lies below any uptime, so the timeout check reads false.
        mDoubleTapShiftKeyDeadline = 0;
    }

    public boolean isInDoubleTapShiftKeyTimeout() {
        return SystemClock.uptimeMillis() < mDoubleTapShiftKeyDeadline;
    }

    /**
     * This keyboard has no panel of more keys.
     */
    public boolean isShowingMoreKeysPanel() {
        return false;
    }

    /**
     * Drops the fingers on the keys without typing anything, and the timers and the preview.
     */
    public void cancelAllOngoingEvents() {
        // With the pointers forgotten, the lifts that follow find no key and type nothing.
        mPointers.clear();
        mSlidFromModifier.clear();
        mRepeatingKey = null;
        mHandler.removeCallbacks(mRepeatKey);
        cancelDoubleTapShiftKeyTimer();
        mHandler.removeCallbacks(mDismissKeyPreview);
        mPreviewKey = null;
        invalidateAllKeys();
    }

    public void onHideWindow() {
        cancelAllOngoingEvents();
    }

    public void closing() {
        cancelAllOngoingEvents();
        // cancelAllOngoingEvents leaves the pending language fade alone, so closing removes it as
        // well.
        mHandler.removeCallbacks(mFadeOutLanguageOnSpacebar);
    }

    /**
     * Frees the picture of the keys; the next draw paints it again.
     */
    public void deallocateMemory() {
        if (mOffscreenBuffer != null) {
            mOffscreenBuffer.recycle();
            mOffscreenBuffer = null;
        }
        // Setting dirty makes whichever bitmap onDraw creates next get painted in full.
        mBufferDirty = true;
    }

    private void invalidateAllKeys() {
        mBufferDirty = true;
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // An unspecified width takes the keyboard's own width, otherwise the parent's offered
        // size; the height always comes from the keyboard plus vertical padding, whatever the
        // height spec says.
        final int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mKeyboard.mOccupiedWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width,
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(final MotionEvent me) {
        if (mKeyboard == null || mListener == null) {
            // Declining the first event of a gesture means the rest of that gesture is not
            // delivered here.
            return false;
        }
        // For POINTER_DOWN and POINTER_UP the action index picks the finger that changed; for DOWN
        // and UP it is 0.
        final int index = me.getActionIndex();
        final int id = me.getPointerId(index);
        final int x = (int) me.getX(index);
        // Subtracting top padding puts y in keyboard coordinates, matching the translate in
        // onDraw.
        final int y = (int) me.getY(index) - getPaddingTop();
        switch (me.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            // A touch that lands on no key is not tracked, so its moves and its lift do nothing.
            final Key key = mKeyboard.getKeyAt(x, y);
            if (key != null) {
                mPointers.put(id, key);
                mSlidFromModifier.put(id, false);
                pressKey(key, me.getPointerCount() == 1);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // A MOVE event carries every pointer, so each one is checked for leaving its key.
            for (int i = 0; i < me.getPointerCount(); i++) {
                moveTo(me.getPointerId(i), (int) me.getX(i),
                        (int) me.getY(i) - getPaddingTop(), me.getPointerCount() == 1);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            // Moving first means a finger that crossed onto another key since the last MOVE is
            // released on the key now under it; the pointer count still includes the lifting
            // finger, so a lone finger gives 1.
            moveTo(id, x, y, me.getPointerCount() == 1);
            releaseKey(id);
            break;
        case MotionEvent.ACTION_CANCEL:
            cancelAllOngoingEvents();
            break;
        }
        return true;
    }

    private void pressKey(final Key key, final boolean isSinglePointer) {
        // A disabled shortcut key gets no sound, vibration, listener call, preview or repeat.
        if (key.mCode == Constants.CODE_SHORTCUT && !mShortcutKeyEnabled) {
            return;
        }
        performFeedback(key);
        mListener.onPressKey(key.mCode, isSinglePointer);
        if (mKeyPreviewPopupEnabled && !key.isFunctional()) {
            // Removing the pending dismissal keeps a previous key's release from hiding this new
            // preview early.
            mHandler.removeCallbacks(mDismissKeyPreview);
            mPreviewKey = key;
        }
        if (key.mCode == Constants.CODE_DELETE) {
            mRepeatingKey = key;
            // A zero count marks a tap: if the key is lifted before the long-press timeout,
            // stopKeyRepeat returns false and releaseKey types one delete.
            mRepeatCount = 0;
            mHandler.postDelayed(mRepeatKey,
                    Settings.readDefaultKeyLongpressTimeout(getResources()));
        }
        invalidateAllKeys();
    }

    /**
     * A finger that leaves its key slides onto the key now under it.
     */
    private void moveTo(final int id, final int x, final int y, final boolean isSinglePointer) {
        final Key key = mPointers.get(id);
        // Nothing happens for an untracked pointer or one still within its key.
        if (key == null || key.contains(x, y)) {
            return;
        }
        final Key newKey = mKeyboard.getKeyAt(x, y);
        // Stopping repeat first means a held delete stops repeating as soon as the finger slides
        // off it.
        stopKeyRepeat(key);
        // The left key is released with true, where a lift passes false, and nothing is typed for
        // it.
        mListener.onReleaseKey(key.mCode, true);
        if (key.isModifier()) {
            // The flag is never reset during the gesture, so it stays true however many keys the
            // finger crosses afterwards.
            mSlidFromModifier.put(id, true);
        }
        mPointers.put(id, newKey);
        pressKey(newKey, isSinglePointer);
    }

    private void releaseKey(final int id) {
        final Key key = mPointers.get(id);
        if (key == null) {
            return;
        }
        // Read before the entries are removed just below.
        final boolean slidFromModifier = mSlidFromModifier.get(id, false);
        mPointers.remove(id);
        mSlidFromModifier.remove(id);
        // Example: delete held long enough to repeat three times gives repeated true, so the lift
        // types no extra delete; a quick tap gives false and types one.
        final boolean repeated = stopKeyRepeat(key);
        // A disabled shortcut key sends nothing on release, though its pointer is still forgotten
        // and the preview still scheduled to close.
        if (key.mCode != Constants.CODE_SHORTCUT || mShortcutKeyEnabled) {
            if (!repeated) {
                mListener.onCodeInput(key.mCode);
            }
            mListener.onReleaseKey(key.mCode, false);
            if (slidFromModifier) {
                mListener.onFinishSlidingInput();
            }
        }
        if (mPreviewKey != null) {
            // Any finger's lift schedules the preview's dismissal after the configured delay.
            mHandler.postDelayed(mDismissKeyPreview, mKeyPreviewDismissDelay);
        }
        invalidateAllKeys();
    }

    /**
     * Stops a held delete key; true when it already repeated (so its release types nothing more).
     */
    private boolean stopKeyRepeat(final Key key) {
        // Only the key that started repeating stops it; lifting another finger leaves the repeat
        // running.
        if (mRepeatingKey != key) {
            return false;
        }
        mRepeatingKey = null;
        mHandler.removeCallbacks(mRepeatKey);
        return mRepeatCount > 0;
    }

    /**
     * The keypress sound at the stored volume and the vibration for the stored duration.
     */
    private void performFeedback(final Key key) {
        final SettingsValues settingsValues = Settings.getInstance().getCurrent();
        // With no current settings there is no feedback at all.
        if (settingsValues == null) {
            return;
        }
        if (settingsValues.mSoundOn && mAudioManager != null) {
            final int effect;
            switch (key.mCode) {
            case Constants.CODE_DELETE: effect = AudioManager.FX_KEYPRESS_DELETE; break;
            case Constants.CODE_ENTER: effect = AudioManager.FX_KEYPRESS_RETURN; break;
            case Constants.CODE_SPACE: effect = AudioManager.FX_KEYPRESS_SPACEBAR; break;
            default: effect = AudioManager.FX_KEYPRESS_STANDARD;
            }
            // The stored volume is a percentage; 50 becomes 0.5f.
            mAudioManager.playSoundEffect(effect, settingsValues.mKeypressSoundVolume / 100f);
        }
        if (settingsValues.mVibrateOn && mVibrator != null) {
            mVibrator.vibrate(VibrationEffect.createOneShot(
                    settingsValues.mKeypressVibrationDuration, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // A zero-sized view is skipped because a bitmap cannot be created with a zero width or
        // height.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mOffscreenBuffer == null || mOffscreenBuffer.getWidth() != getWidth()
                || mOffscreenBuffer.getHeight() != getHeight()) {
            // Recreated when the view size changes; deallocateMemory also marks the buffer dirty
            // so the new bitmap is painted below.
            deallocateMemory();
            mOffscreenBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (mBufferDirty) {
            final Canvas bufferCanvas = new Canvas(mOffscreenBuffer);
            // The background fills the whole buffer, padding included, before the keys are shifted
            // down by the top padding.
            bufferCanvas.drawColor(mKeyboardBackgroundColor);
            if (mKeyboard != null) {
                bufferCanvas.translate(0, getPaddingTop());
                for (final Key key : mKeyboard.mKeys) {
                    drawKey(bufferCanvas, key);
                }
            }
            mBufferDirty = false;
        }
        canvas.drawBitmap(mOffscreenBuffer, 0, 0, null);
        if (mPreviewKey != null) {
            drawKeyPreview(canvas, mPreviewKey);
        }
    }

    private void drawKey(final Canvas canvas, final Key key) {
        // Each key is inset by half the gap on every side, so neighbours leave one full gap; a key
        // at x 0, width 100, gap 10 spans 5 to 95.
        mRect.set(key.mX + mKeyHorizontalGap / 2, key.mY + mKeyVerticalGap / 2,
                key.mX + key.mWidth - mKeyHorizontalGap / 2,
                key.mY + key.mHeight - mKeyVerticalGap / 2);
        final int background;
        int textColor = mFunctionalTextColor;
        // Labels of two or more characters, such as "abc", use the smaller label size; single
        // letters use the letter size.
        float textSize = key.mLabel != null && key.mLabel.length() > 1 ? mKeyLabelSize : mKeyLetterSize;
        switch (key.mBackgroundType) {
        case Key.BACKGROUND_SPACEBAR:
            background = mSpacebarBackgroundColor;
            textColor = mSpacebarTextColor;
            textSize = mSpacebarTextSize;
            break;
        case Key.BACKGROUND_ACTION:
            background = mActionKeyBackgroundColor;
            textColor = mActionKeyTextColor;
            break;
        case Key.BACKGROUND_FUNCTIONAL:
            background = mFunctionalKeyBackgroundColor;
            // The shift key's text turns to the active colour while the alphabet is shifted.
            if (key.mCode == Constants.CODE_SHIFT && mKeyboard.mId.isAlphabetShifted()) {
                textColor = mKeyShiftActiveColor;
            }
            break;
        default:
            background = mKeyBackgroundColor;
            textColor = mKeyTextColor;
        }
        mPaint.reset();
        mPaint.setAntiAlias(true);
        // A key shows pressed while any pointer is on it.
        mPaint.setColor(isPressed(key) ? mKeyPressedBackgroundColor : background);
        canvas.drawRoundRect(mRect, mKeyCornerRadius, mKeyCornerRadius, mPaint);
        // The border is stroked over the fill, then the paint goes back to fill for the text.
        if (mKeyBorderWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mKeyBorderWidth);
            mPaint.setColor(mKeyBorderColor);
            canvas.drawRoundRect(mRect, mKeyCornerRadius, mKeyCornerRadius, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }

        final boolean disabled = key.mCode == Constants.CODE_SHORTCUT && !mShortcutKeyEnabled;
        // Icon keys are tinted in the functional text colour whatever their type, dimmed to alpha
        // 0x60 when disabled, and show no label.
        if (key.mIconId != 0) {
            final Drawable icon = getContext().getDrawable(key.mIconId).mutate();
            icon.setTint(mFunctionalTextColor);
            icon.setAlpha(disabled ? 0x60 : 0xff);
            // The icon is a centred square half the rectangle's smaller side; a 100 by 60
            // rectangle gives a 30 pixel icon.
            final int size = (int) Math.min(mRect.width(), mRect.height()) / 2;
            final int left = (int) mRect.centerX() - size / 2;
            final int top = (int) mRect.centerY() - size / 2;
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(canvas);
            return;
        }
        String label = key.mLabel;
        if (key.mCode == Constants.CODE_SPACE) {
            // With no language format the space bar shows no text.
            if (mLanguageOnSpacebarFormatType == LANGUAGE_ON_SPACEBAR_FORMAT_TYPE_NONE) {
                return;
            }
            // The colour's alpha is scaled by the fade: an opaque colour at resting alpha 128
            // gives 255 * 128 / 255 = 128.
            textColor = Color.argb(Color.alpha(textColor) * mLanguageOnSpacebarAlpha / 255,
                    Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        }
        if (label == null || label.isEmpty()) {
            return;
        }
        setTextPaint(textSize, textColor);
        // Shifting the baseline by half of descent plus ascent (ascent is negative) centres the
        // text vertically in the rectangle.
        canvas.drawText(label, mRect.centerX(),
                mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        if (key.mHintLabel != null) {
            setTextPaint(mKeyHintLetterSize, mKeyHintLetterColor);
            // The hint is centred one hint size in from the right edge and set just below the top,
            // since the paint aligns text to its centre.
            canvas.drawText(key.mHintLabel, mRect.right - mKeyHintLetterSize,
                    mRect.top - mPaint.ascent() + mKeyVerticalGap / 2, mPaint);
        }
    }

    private void setTextPaint(final float textSize, final int color) {
        mPaint.setTypeface(mTypeface);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(textSize);
        mPaint.setColor(color);
        // The shadow is set only for a positive radius; drawKey and drawKeyPreview reset the paint
        // first, clearing any earlier shadow.
        if (mKeyTextShadowRadius > 0) {
            mPaint.setShadowLayer(mKeyTextShadowRadius, 0, 0, mKeyTextShadowColor);
        }
    }

    /**
     * The pressed key's letter, enlarged above the key (on it in the top row).
     */
    private void drawKeyPreview(final Canvas canvas, final Key key) {
        // On the unshifted view canvas the preview sits one key height above the key, with top
        // padding added; clamping at 0 makes a top-row preview cover its own key.
        final float top = Math.max(0, getPaddingTop() + key.mY - key.mHeight);
        // The preview is one gap wider than the key on each side.
        mRect.set(key.mX - mKeyHorizontalGap, top, key.mX + key.mWidth + mKeyHorizontalGap,
                top + key.mHeight);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mKeyPreviewBackgroundColor);
        canvas.drawRoundRect(mRect, mKeyCornerRadius, mKeyCornerRadius, mPaint);
        setTextPaint(mKeyPreviewTextSize, mKeyPreviewTextColor);
        canvas.drawText(key.mLabel, mRect.centerX(),
                mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    private boolean isPressed(final Key key) {
        // A linear scan over the few touching pointers, run for each key drawn.
        for (int i = 0; i < mPointers.size(); i++) {
            if (mPointers.valueAt(i) == key) {
                return true;
            }
        }
        return false;
    }
}

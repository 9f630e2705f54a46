/*
 * A state machine that decides which keyboard page is shown. Input comes in as key presses, key
 * releases, typed codes and caps-mode updates from the input method, and each change goes out as
 * one call on SwitchActions. The letter pages are picked by mShiftState. The symbols pages are
 * picked by mIsSymbolShifted, with mIsAlphabetMode choosing between letters and symbols. The shift
 * and symbol keys' RELEASED, PRESSING and CHORDING states decide what their release does. Sliding
 * off shift or the symbol key is recorded by onReleaseKey and settled later by
 * onFinishSlidingInput. onSaveKeyboardState records the page once, and the next onLoadKeyboard
 * consumes that record.
 */
package com.dorvavex.voicekeyboard.keyboard.internal;

import com.dorvavex.voicekeyboard.event.Event;
import com.dorvavex.voicekeyboard.latin.common.Constants;

/**
 * Which keyboard shows: the letters (unshifted, shifted for one letter, shifted by auto caps, caps
 * locked), the symbols or the more-symbols page. It reacts to the shift and symbol keys' presses
 * and releases and to each code typed, and tells SwitchActions which keyboard to show.
 *
 * Shift: a tap shifts the next letter only, a second tap within the double-tap timeout locks the
 * caps, a tap on shifted or locked letters unshifts them, letters typed while shift is held are
 * shifted and the release puts the letters back. Auto caps (the editor's caps mode, given as
 * autoCapsFlags) shifts the letters until a letter is typed. The symbol key switches letters and
 * symbols; the shift key of the symbols pages switches symbols and more symbols. A finger that
 * slides off shift or the symbol key onto another key types that key, then the keyboard goes back.
 */
public final class KeyboardState {
    public interface SwitchActions {
        void setAlphabetKeyboard();

        void setAlphabetManualShiftedKeyboard();

        void setAlphabetAutomaticShiftedKeyboard();

        void setAlphabetShiftLockedKeyboard();

        void setAlphabetShiftLockShiftedKeyboard();

        void setSymbolsKeyboard();

        void setSymbolsShiftedKeyboard();

        /**
         * Asks the input method for the current caps mode, which comes back through
         * onUpdateShiftState.
         */
        void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode);

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();
    }

    /**
     * Letter-page shift states. SHIFT_LOCK_SHIFTED is caps lock with shift currently pressed; the
     * shift release turns it back into SHIFT_LOCKED or UNSHIFTED.
     */
    private static final int UNSHIFTED = 0;
    private static final int MANUAL_SHIFTED = 1;
    private static final int AUTOMATIC_SHIFTED = 2;
    private static final int SHIFT_LOCKED = 3;
    private static final int SHIFT_LOCK_SHIFTED = 4;

    // A modifier key (shift or symbol) is released, pressed, or held while another key is pressed.
    private static final int RELEASED = 0;
    private static final int PRESSING = 1;
    private static final int CHORDING = 2;

    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_FROM_SHIFT = 1;
    private static final int SLIDE_FROM_SYMBOL = 2;

    private final SwitchActions mSwitchActions;
    private boolean mIsAlphabetMode = true;
    private boolean mIsSymbolShifted;
    /**
     * Read only while mIsAlphabetMode is true. While symbols show, it keeps its last letter value,
     * but it is not used.
     */
    private int mShiftState = UNSHIFTED;
    private int mShiftKeyState = RELEASED;
    private int mSymbolKeyState = RELEASED;
    /**
     * True when this shift press itself moved the letters from UNSHIFTED to MANUAL_SHIFTED. A
     * plain tap then leaves them shifted for the next letter instead of unshifting them on
     * release.
     */
    private boolean mShiftedOnPress;
    /**
     * Marks the second press of a double tap, which locked the caps, so that its release does not
     * undo the lock.
     */
    private boolean mIsInDoubleTapShiftKey;
    /**
     * The caps lock in force when the symbols page opened. Returning to letters restores the lock
     * instead of unshifting.
     */
    private boolean mShiftLockedBeforeSymbols;
    /**
     * Set by a sliding release and consumed by onFinishSlidingInput after the slid-to key is
     * typed.
     */
    private int mSlide = SLIDE_NONE;

    /**
     * A one-shot snapshot: onLoadKeyboard clears mSavedStateValid as soon as it reads the saved
     * page, so a second load starts fresh.
     */
    private boolean mSavedStateValid;
    private boolean mSavedIsAlphabetMode;
    private boolean mSavedIsSymbolShifted;
    private boolean mSavedShiftLocked;

    public KeyboardState(final SwitchActions switchActions) {
        mSwitchActions = switchActions;
    }

    /**
     * Shows the letters for a newly loaded keyboard, or the page that onSaveKeyboardState kept.
     */
    public void onLoadKeyboard(final int autoCapsFlags, final int recapitalizeMode) {
        // No key press survives a reload, so both modifier keys and any pending slide or double
        // tap are forgotten before a page is chosen.
        mShiftKeyState = RELEASED;
        mSymbolKeyState = RELEASED;
        mIsInDoubleTapShiftKey = false;
        mSlide = SLIDE_NONE;
        if (mSavedStateValid) {
            mSavedStateValid = false;
            if (!mSavedIsAlphabetMode) {
                mShiftLockedBeforeSymbols = mSavedShiftLocked;
                setSymbols(mSavedIsSymbolShifted);
                return;
            }
            // A saved letter page that was not caps-locked falls through to setAlphabet, so its
            // shift comes from the current caps mode.
            if (mSavedShiftLocked) {
                setShiftState(SHIFT_LOCKED);
                return;
            }
        }
        setAlphabet(autoCapsFlags, recapitalizeMode);
    }

    public void onSaveKeyboardState() {
        mSavedStateValid = true;
        mSavedIsAlphabetMode = mIsAlphabetMode;
        mSavedIsSymbolShifted = mIsSymbolShifted;
        // On a symbols page the lock recorded is the one held before symbols opened, so the
        // restore can return to caps-locked letters later.
        mSavedShiftLocked = mIsAlphabetMode ? isShiftLocked() : mShiftLockedBeforeSymbols;
    }

    public void onResetKeyboardStateToAlphabet(final int autoCapsFlags,
            final int recapitalizeMode) {
        // On letters, only auto caps is refreshed, and a caps lock stays. From symbols, the
        // letters come back unshifted, then follow the caps mode.
        if (mIsAlphabetMode) {
            updateAlphabetShiftState(autoCapsFlags);
        } else {
            setAlphabet(autoCapsFlags, recapitalizeMode);
        }
    }

    public void onPressKey(final int code, final boolean isSinglePointer,
            final int autoCapsFlags, final int recapitalizeMode) {
        if (code == Constants.CODE_SHIFT) {
            onPressShift();
            return;
        }
        // Any other key between two shift taps breaks the double tap.
        mSwitchActions.cancelDoubleTapShiftKeyTimer();
        // The symbol key switches pages on press. Its release switches back only if the key was
        // chording, for example: hold symbol, type "1" with another finger, release, and the
        // letters return.
        if (code == Constants.CODE_SWITCH_ALPHA_SYMBOL) {
            toggleAlphabetAndSymbols(autoCapsFlags, recapitalizeMode);
            mSymbolKeyState = PRESSING;
        } else if (!isSinglePointer) {
            if (mShiftKeyState != RELEASED) {
                mShiftKeyState = CHORDING;
            }
            if (mSymbolKeyState != RELEASED) {
                mSymbolKeyState = CHORDING;
            }
        }
    }

    public void onReleaseKey(final int code, final boolean withSliding,
            final int autoCapsFlags, final int recapitalizeMode) {
        if (code == Constants.CODE_SHIFT) {
            onReleaseShift(withSliding);
        } else if (code == Constants.CODE_SWITCH_ALPHA_SYMBOL) {
            // A finger that slid off the symbol key leaves the page as it is; the switch back
            // waits for onFinishSlidingInput.
            if (withSliding) {
                mSlide = SLIDE_FROM_SYMBOL;
            } else if (mSymbolKeyState == CHORDING) {
                toggleAlphabetAndSymbols(autoCapsFlags, recapitalizeMode);
            }
            mSymbolKeyState = RELEASED;
        }
    }

    /**
     * After the key that a finger slid to from shift or the symbol key was typed.
     */
    public void onFinishSlidingInput(final int autoCapsFlags, final int recapitalizeMode) {
        // mSlide is read and cleared before acting, so a repeated call does nothing.
        final int slide = mSlide;
        mSlide = SLIDE_NONE;
        if (slide == SLIDE_FROM_SYMBOL) {
            toggleAlphabetAndSymbols(autoCapsFlags, recapitalizeMode);
        } else if (slide == SLIDE_FROM_SHIFT) {
            if (mIsAlphabetMode) {
                updateAlphabetShiftState(autoCapsFlags);
            } else {
                // On symbols, the shift press already flipped the page, so flipping again undoes
                // it after the slid-to key.
                setSymbols(!mIsSymbolShifted);
            }
        }
    }

    /**
     * The editor's caps mode changed (the cursor moved, a field started): auto caps follows it,
     * while a shift the user chose stays.
     */
    public void onUpdateShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        // Example: with MANUAL_SHIFTED or a caps lock, nothing changes. Only UNSHIFTED and
        // AUTOMATIC_SHIFTED follow autoCapsFlags, and only while shift is not held.
        if (mIsAlphabetMode && mShiftKeyState == RELEASED
                && (mShiftState == UNSHIFTED || mShiftState == AUTOMATIC_SHIFTED)) {
            setShiftStateIfChanged(autoCapsFlags != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED);
        }
    }

    /**
     * A code was typed: a letter uses up a one-letter shift, and auto caps follows the new text.
     */
    public void onEvent(final Event event, final int autoCapsFlags, final int recapitalizeMode) {
        final int code = event.getCode();
        // The modifier keys' own codes are handled by their press and release and must not use up
        // a shift.
        if (code == Constants.CODE_SHIFT || code == Constants.CODE_SWITCH_ALPHA_SYMBOL) {
            return;
        }
        if (mIsAlphabetMode) {
            updateAlphabetShiftState(autoCapsFlags);
        }
    }

    private void onPressShift() {
        mShiftKeyState = PRESSING;
        if (!mIsAlphabetMode) {
            setSymbols(!mIsSymbolShifted);
            return;
        }
        // Second press within the timeout: caps lock, with the timer stopped so that a third press
        // starts a new tap.
        if (mSwitchActions.isInDoubleTapShiftKeyTimeout()) {
            mSwitchActions.cancelDoubleTapShiftKeyTimer();
            mIsInDoubleTapShiftKey = true;
            setShiftState(SHIFT_LOCKED);
            return;
        }
        mIsInDoubleTapShiftKey = false;
        // On a caps-locked page, the press shows SHIFT_LOCK_SHIFTED. A plain tap's release then
        // unshifts, since mShiftedOnPress is false. A release after chording returns to
        // SHIFT_LOCKED.
        if (isShiftLocked()) {
            mShiftedOnPress = false;
            setShiftState(SHIFT_LOCK_SHIFTED);
            return;
        }
        // From MANUAL_SHIFTED or AUTOMATIC_SHIFTED the press changes no page. mShiftedOnPress
        // stays false, so the release unshifts. The timer still starts, so a quick second tap
        // locks the caps from any of these states.
        mShiftedOnPress = mShiftState == UNSHIFTED;
        if (mShiftedOnPress) {
            setShiftState(MANUAL_SHIFTED);
        }
        mSwitchActions.startDoubleTapShiftKeyTimer();
    }

    private void onReleaseShift(final boolean withSliding) {
        // The key state from before the release decides the outcome, so it is taken before being
        // reset.
        final int shiftKeyState = mShiftKeyState;
        mShiftKeyState = RELEASED;
        if (withSliding) {
            mSlide = SLIDE_FROM_SHIFT;
        } else if (!mIsAlphabetMode) {
            if (shiftKeyState == CHORDING) {
                setSymbols(!mIsSymbolShifted);
            }
        } else if (mIsInDoubleTapShiftKey) {
            mIsInDoubleTapShiftKey = false;
        } else if (shiftKeyState == CHORDING) {
            // While shift was held, updateAlphabetShiftState left the shift alone because
            // mShiftKeyState was not RELEASED, so every chorded letter came out shifted. The
            // release now drops that shift, keeping a caps lock that was in place.
            setShiftState(mShiftState == SHIFT_LOCK_SHIFTED ? SHIFT_LOCKED : UNSHIFTED);
        } else if (!mShiftedOnPress) {
            // A tap on shifted or caps-locked letters unshifts them.
            setShiftState(UNSHIFTED);
        }
    }

    private void toggleAlphabetAndSymbols(final int autoCapsFlags, final int recapitalizeMode) {
        if (mIsAlphabetMode) {
            // Recorded before setSymbols, which leaves mShiftState as it is.
            mShiftLockedBeforeSymbols = isShiftLocked();
            setSymbols(false);
        } else if (mShiftLockedBeforeSymbols) {
            // Returning to a caps lock does not ask for the caps mode, because auto caps never
            // overrides a lock.
            setShiftState(SHIFT_LOCKED);
        } else {
            setAlphabet(autoCapsFlags, recapitalizeMode);
        }
    }

    private void updateAlphabetShiftState(final int autoCapsFlags) {
        // Caps lock and a held shift are left alone. Otherwise nonzero flags mean
        // AUTOMATIC_SHIFTED and zero means UNSHIFTED. Example: after a letter in MANUAL_SHIFTED
        // with flags 0, the page becomes UNSHIFTED.
        if (mShiftKeyState == RELEASED && !isShiftLocked()) {
            setShiftStateIfChanged(autoCapsFlags != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED);
        }
    }

    private boolean isShiftLocked() {
        return mShiftState == SHIFT_LOCKED || mShiftState == SHIFT_LOCK_SHIFTED;
    }

    private void setAlphabet(final int autoCapsFlags, final int recapitalizeMode) {
        // The letters show unshifted first. Any auto caps arrives later from the input method's
        // answer to the request.
        setShiftState(UNSHIFTED);
        mSwitchActions.requestUpdatingShiftState(autoCapsFlags, recapitalizeMode);
    }

    private void setSymbols(final boolean shifted) {
        mIsAlphabetMode = false;
        mIsSymbolShifted = shifted;
        if (shifted) {
            mSwitchActions.setSymbolsShiftedKeyboard();
        } else {
            mSwitchActions.setSymbolsKeyboard();
        }
    }

    private void setShiftStateIfChanged(final int shiftState) {
        // Skips showing the same page again when auto caps reports an unchanged state.
        if (shiftState != mShiftState) {
            setShiftState(shiftState);
        }
    }

    private void setShiftState(final int shiftState) {
        // Every shift change also brings back the letters and clears the symbols' shift, so
        // callers need not switch pages separately. The default case shows plain letters for
        // UNSHIFTED.
        mIsAlphabetMode = true;
        mIsSymbolShifted = false;
        mShiftState = shiftState;
        switch (shiftState) {
        case MANUAL_SHIFTED:
            mSwitchActions.setAlphabetManualShiftedKeyboard();
            break;
        case AUTOMATIC_SHIFTED:
            mSwitchActions.setAlphabetAutomaticShiftedKeyboard();
            break;
        case SHIFT_LOCKED:
            mSwitchActions.setAlphabetShiftLockedKeyboard();
            break;
        case SHIFT_LOCK_SHIFTED:
            mSwitchActions.setAlphabetShiftLockShiftedKeyboard();
            break;
        default:
            mSwitchActions.setAlphabetKeyboard();
        }
    }
}

/*
 * Runs KeyboardState with no views: the test itself is the SwitchActions and records in shown
 * which keyboard was last asked for. The double-tap timer runs on a clock that moves only when a
 * test adds to now. Starting the timer sets a deadline 300 ms ahead, so a second shift tap counts
 * as a double tap only before then. requestUpdatingShiftState answers at once with the given
 * flags, so auto-caps is settled inside the same call.
 */
package com.dorvavex.voicekeyboard.keyboard.internal;

import static org.junit.Assert.assertEquals;

import com.dorvavex.voicekeyboard.event.Event;
import com.dorvavex.voicekeyboard.latin.common.Constants;

import org.junit.Test;

/**
 * KeyboardState's rules, with the keyboard it asks for recorded.
 */
public class KeyboardStateTest implements KeyboardState.SwitchActions {
    private static final int SHIFT = Constants.CODE_SHIFT;
    private static final int SYMBOL = Constants.CODE_SWITCH_ALPHA_SYMBOL;
    private static final int CAPS = 1;

    private final KeyboardState state = new KeyboardState(this);
    private String shown;
    private long now;
    private long doubleTapDeadline;

    @Override public void setAlphabetKeyboard() { shown = "alphabet"; }
    @Override public void setAlphabetManualShiftedKeyboard() { shown = "manual"; }
    @Override public void setAlphabetAutomaticShiftedKeyboard() { shown = "automatic"; }
    @Override public void setAlphabetShiftLockedKeyboard() { shown = "locked"; }
    @Override public void setAlphabetShiftLockShiftedKeyboard() { shown = "lock-shifted"; }
    @Override public void setSymbolsKeyboard() { shown = "symbols"; }
    @Override public void setSymbolsShiftedKeyboard() { shown = "more-symbols"; }
    @Override public void requestUpdatingShiftState(int flags, int mode) { state.onUpdateShiftState(flags, mode); }
    @Override public void startDoubleTapShiftKeyTimer() { doubleTapDeadline = now + 300; }
    @Override public void cancelDoubleTapShiftKeyTimer() { doubleTapDeadline = 0; }
    @Override public boolean isInDoubleTapShiftKeyTimeout() { return now < doubleTapDeadline; }

    private void press(int code, boolean singlePointer) {
        state.onPressKey(code, singlePointer, 0, -1);
    }

    private void release(int code, boolean withSliding) {
        state.onReleaseKey(code, withSliding, 0, -1);
    }

    private void tap(int code) {
        press(code, true);
        state.onEvent(Event.createSoftwareKeypressEvent(code), 0, -1);
        release(code, false);
    }

    @Test
    public void doubleTapLocksCapsOnlyWithinTheTimeout() {
        state.onLoadKeyboard(0, -1);
        tap(SHIFT);
        now += 400;
        // 400 ms is past the 300 ms deadline, so this second tap only unshifts.
        tap(SHIFT);
        assertEquals("alphabet", shown);
        now += 400;
        // Two taps with no time between fall inside the deadline and lock caps; a letter keeps the
        // lock, and one tap after the deadline unlocks.
        tap(SHIFT);
        tap(SHIFT);
        assertEquals("locked", shown);
        tap('a');
        assertEquals("locked", shown);
        now += 400;
        tap(SHIFT);
        assertEquals("alphabet", shown);
    }

    @Test
    public void lettersTypedWhileShiftIsHeldAreShiftedUntilItsRelease() {
        state.onLoadKeyboard(0, -1);
        press(SHIFT, true);
        // With shift held, a key from another pointer shows the manual shifted keyboard, and
        // releasing shift drops back to letters.
        press('a', false);
        assertEquals("manual", shown);
        release(SHIFT, false);
        assertEquals("alphabet", shown);

        tap(SHIFT);
        tap(SHIFT);
        // Holding shift while locked shows lock-shifted, and releasing it after a letter restores
        // the lock.
        press(SHIFT, true);
        assertEquals("lock-shifted", shown);
        press('a', false);
        release(SHIFT, false);
        assertEquals("locked", shown);
    }

    @Test
    public void aFingerSlidFromTheSymbolOrShiftKeyTypesOneKeyAndGoesBack() {
        state.onLoadKeyboard(0, -1);
        press(SYMBOL, true);
        // A release with sliding set keeps the symbols page for the finger's next key until the
        // slide ends.
        release(SYMBOL, true);
        press('1', true);
        assertEquals("symbols", shown);
        state.onFinishSlidingInput(0, -1);
        assertEquals("alphabet", shown);

        tap(SYMBOL);
        // On the symbols page, shift opens the second page, and ending the slide returns to the
        // first.
        press(SHIFT, true);
        release(SHIFT, true);
        assertEquals("more-symbols", shown);
        state.onFinishSlidingInput(0, -1);
        assertEquals("symbols", shown);
    }

    @Test
    public void autoCapsFollowsTheEditorButKeepsAChosenShift() {
        state.onLoadKeyboard(CAPS, -1);
        assertEquals("automatic", shown);
        state.onEvent(Event.createSoftwareKeypressEvent('H'), 0, -1);
        assertEquals("alphabet", shown);
        state.onUpdateShiftState(CAPS, -1);
        assertEquals("automatic", shown);
        tap(SHIFT);
        assertEquals("alphabet", shown);
        now += 400;
        // After a tap past the deadline, shift is manual, and an update with no caps flag leaves
        // it manual.
        tap(SHIFT);
        state.onUpdateShiftState(0, -1);
        assertEquals("manual", shown);
    }

    @Test
    public void shiftLockAndTheSymbolsPageAreKeptAcrossSwitchesAndReloads() {
        state.onLoadKeyboard(0, -1);
        tap(SHIFT);
        tap(SHIFT);
        tap(SYMBOL);
        assertEquals("symbols", shown);
        // The save keeps the symbols page with the lock beneath it, and the reload restores both.
        state.onSaveKeyboardState();
        state.onLoadKeyboard(0, -1);
        assertEquals("symbols", shown);
        tap(SYMBOL);
        assertEquals("locked", shown);
        // A reload with no new save gives plain letters, so the earlier save is not applied again.
        state.onLoadKeyboard(0, -1);
        assertEquals("alphabet", shown);
    }
}

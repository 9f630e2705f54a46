/*
 * Keyboard settings screen that reads values from default SharedPreferences through Settings and
 * writes changes back. The number-row checkbox and the keyboard-height bar are set from stored
 * values before their listeners are attached, so this initial setup writes nothing back. The
 * height bar is offset by 50, so progress 0 means 50 percent. Each of its changes is stored as a
 * fraction, using the two percentage helpers at the end of the class. The long-press bar starts at
 * the default timeout from resources, and its reset button returns it there. Nine option rows
 * share one click listener that switches on the view id.
 */
package com.dorvavex.voicekeyboard;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvavex.voicekeyboard.keyboard.KeyboardLayoutSet;
import com.dorvavex.voicekeyboard.latin.settings.Settings;

public class SettingsActivityNew extends AppCompatActivity {
    /**
     * Scale between a stored fraction and a whole percent, used by both conversion helpers.
     */
    private static final float PERCENTAGE_FLOAT = 100.0f;
    private View btnKeypressDuration, btnKeypressSound;
    private View btnKeypressLongDuration;
    private View btnKeyboardHeight;

    private View btnHideSpecialChar;
    private View btnHideLangKey;
    private View btnShowNumRow;
    private View btnSwipeCursorMove;
    private View btnDeleteSwipe;

    private SeekBar skbrKeyLongPressDuration;
    private View btnResetKeyLongPressDuration;

    private SeekBar skbrKeyboardHeight;
    private View btnResetKeyboardHeight;
    private CheckBox chkNumberRow;

    /**
     * Shared by all nine option rows set up in onCreate; it chooses what to do by comparing the
     * clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_key_longpress_duration:
                    new AlertDialog.Builder(SettingsActivityNew.this).setTitle("Set Long Press Duration");
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API level 26 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_settings_new);

        btnKeypressDuration = findViewById(R.id.btn_keypress_duration);
        btnKeypressSound = findViewById(R.id.btn_keypress_sound_volume);

        btnKeypressLongDuration = findViewById(R.id.btn_key_longpress_duration);

        btnKeyboardHeight = findViewById(R.id.btn_keyboard_height);

        btnHideSpecialChar = findViewById(R.id.btn_hide_special_char);
        btnHideLangKey = findViewById(R.id.btn_hide_lang_key);
        btnShowNumRow = findViewById(R.id.btn_show_number_row);

        btnSwipeCursorMove = findViewById(R.id.btn_swipe_cursor_move);
        btnDeleteSwipe = findViewById(R.id.btn_delete_swipe);

        skbrKeyLongPressDuration = findViewById(R.id.skbr_key_longpress_duration);
        btnResetKeyLongPressDuration = findViewById(R.id.btn_key_longpress_duration_reset);

        skbrKeyboardHeight = findViewById(R.id.skbr_keyboard_height);
        btnResetKeyboardHeight = findViewById(R.id.btn_keyboard_height_reset);

        chkNumberRow = findViewById(R.id.chk_show_number_row);

        btnKeypressDuration.setOnClickListener(onClickListener);
        btnKeypressSound.setOnClickListener(onClickListener);
        btnKeypressLongDuration.setOnClickListener(onClickListener);

        btnKeyboardHeight.setOnClickListener(onClickListener);

        btnHideSpecialChar.setOnClickListener(onClickListener);
        btnHideLangKey.setOnClickListener(onClickListener);
        btnShowNumRow.setOnClickListener(onClickListener);

        btnSwipeCursorMove.setOnClickListener(onClickListener);
        btnDeleteSwipe.setOnClickListener(onClickListener);


        //region CheckBox
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The checkbox is set before its listener is attached, so loading the stored value does
        // not trigger a write.
        chkNumberRow.setChecked(Settings.readShowNumberRow(prefs));
        chkNumberRow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Called on every toggle, before the new value is stored.
                KeyboardLayoutSet.onKeyboardThemeChanged();
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivityNew.this);
                Settings.writeShowNumberRow(prefs, isChecked);
            }
        });
        //endregion

        //region SeekBars
        skbrKeyLongPressDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Stored height is read with a default of 1.0, rounded to a percent, then shifted by 50.
        // For example, 1.0 gives 100 and progress 50, while 0.857 gives 86 and progress 36.
        int keyBoardHeightPercentage = getPercentageFromValue(Settings.readKeyboardHeight(prefs, 1.0f));
        // This runs before the listener is attached, so placing the thumb does not store anything.
        skbrKeyboardHeight.setProgress(keyBoardHeightPercentage - 50);
        skbrKeyboardHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This undoes the 50 offset. Progress 20 becomes 70, which is stored as 0.7f. It
                // runs on every change, including drags and the reset button's setProgress call.
                int keyBoardHeight = progress + 50;
                Settings.writeKeyboardHeight(prefs, getValueFromPercentage(keyBoardHeight));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final Resources res = getResources();

        // The long-press bar starts at the default timeout from resources, not at a stored value.
        int defKeyLongpressDuration = Settings.readDefaultKeyLongpressTimeout(res);
        skbrKeyLongPressDuration.setProgress(defKeyLongpressDuration);

        //endregion

        //region Buttons

        btnResetKeyLongPressDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset moves the bar back to the same default value that was read above.
                skbrKeyLongPressDuration.setProgress(defKeyLongpressDuration);
            }
        });

        btnResetKeyboardHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to 100%: the bar's listener stores 1.0.
                skbrKeyboardHeight.setProgress(100 - 50);
            }
        });
        //endregion
    }

    /**
     * Rounds to the nearest percent, so 0.857f becomes 86 and 0.53f stays 53.
     */
    private int getPercentageFromValue(final float floatValue) {
        return Math.round(floatValue * PERCENTAGE_FLOAT);
    }

    /**
     * Inverse of the rounding helper: 86 becomes 0.86f.
     */
    private float getValueFromPercentage(final int percentage) {
        return percentage / PERCENTAGE_FLOAT;
    }

}

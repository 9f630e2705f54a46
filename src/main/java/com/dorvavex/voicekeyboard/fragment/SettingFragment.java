/*
 * Drives a keyboard settings screen with two stepped bars, keypress sound volume and vibration
 * duration, plus a suggestion on/off toggle. onViewCreated binds the views, fills both bars from
 * the values Settings reads out of the default shared preferences, and wires the buttons. Each
 * plus or minus tap moves a bar by 5 within its range. It then writes the new level, and an
 * enabled flag that is false only at 0, back through Settings, and plays a keypress sound or a
 * vibration at the new level as a preview. The suggestion toggle keeps its state in PREF rather
 * than in the view.
 */
package com.dorvavex.voicekeyboard.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.dorvavex.voicekeyboard.view.CheckableImageView;

public class SettingFragment extends Fragment {
    private ImageView btnSoundIncrease, btnSoundDecrease, btnVibIncrease, btnVibDecrease;
    private ProgressBar progSound, progVibration;
    private View btnSuggestion;
    private CheckableImageView chkSuggestion;
    /**
     * Holds the host activity when it implements OnFragmentInteractionListener; it is set in
     * onActivityCreated, cleared in onDestroy, and null otherwise.
     */
    private OnFragmentInteractionListener mListener;
    public static final String TAG = "Settings";

    /**
     * Attaches an empty argument bundle, so getArguments returns a bundle rather than null.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSoundDecrease = view.findViewById(R.id.btn_sound_decrease);
        btnSoundIncrease = view.findViewById(R.id.btn_sound_increase);
        progSound = view.findViewById(R.id.skbr_sound);
        btnVibDecrease = view.findViewById(R.id.btn_vibration_decrease);
        btnVibIncrease = view.findViewById(R.id.btn_vibration_increase);
        progVibration = view.findViewById(R.id.skbr_vibration);
        btnSuggestion = view.findViewById(R.id.layout_suggestion);
        chkSuggestion = view.findViewById(R.id.chk_suggestion);

        // Fixes the sound scale at 0..100, so a stored volume maps straight to bar progress and
        // volume/100 in updateSound gives a 0..1 effect level.
        progSound.setMax(100);

        float soundVolume =
                Settings.readKeypressSoundVolume(PreferenceManager.getDefaultSharedPreferences(getContext()), getResources());
        int vibDuration = Settings.readKeypressVibrationDuration(PreferenceManager.getDefaultSharedPreferences(getContext()), getResources());

        updateProgress(progVibration, vibDuration);
        // The float volume is truncated to a whole step for the bar, e.g. 45.7 shows as 45.
        updateProgress(progSound, (int) soundVolume);

        // The checkbox starts from the stored suggestion flag, not from any saved view state.
        if (PREF.IsSuggestionEnable(getContext())) {
            chkSuggestion.setChecked(true);
        } else {
            chkSuggestion.setChecked(false);
        }

        btnSoundDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSound(false);

            }
        });
        btnSoundIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSound(true);
            }
        });
        btnVibDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVibration(false);
            }
        });
        btnVibIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVibration(true);
            }
        });
        btnSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag first, then reads it back, so the checkbox shows what PREF
                // holds after the write.
                PREF.SetSuggestionEnable(getContext(), !PREF.IsSuggestionEnable(getContext()));
                chkSuggestion.setChecked(PREF.IsSuggestionEnable(getContext()));
            }
        });
    }


    /**
     * Uses the animated setProgress overload from API 24 (N) onward, since older releases only
     * have the plain setter.
     */
    private void updateProgress(ProgressBar progressBar, int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(i, true);
        } else {
            progressBar.setProgress(i);
        }

    }

    /**
     * Moves the volume by 5 and keeps it within 0..bar max. For example, 97 goes up to 100, not
     * 102, and 3 goes down to 0.
     */
    private void updateSound(boolean isIncrease) {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float volume = progSound.getProgress();
        float maxVolume = progSound.getMax();
        if (isIncrease) {
            volume += 5;
            if (volume > maxVolume) {
                volume = maxVolume;
            }
        } else {
            volume -= 5;
            if (volume < 0) volume = 0;

        }
        // Level 0 stores keypress sound as disabled and any positive level turns it back on, so
        // stepping up from 0 to 5 re-enables it.
        if (volume == 0) {
            Settings.writeKeypressSoundEnabled(PreferenceManager.getDefaultSharedPreferences(getContext()), false);
        } else {
            Settings.writeKeypressSoundEnabled(PreferenceManager.getDefaultSharedPreferences(getContext()), true);
        }

        updateProgress(progSound, (int) volume);
        // Converts bar units to the 0..1 range that playSoundEffect takes, e.g. 45 becomes 0.45,
        // so the preview plays at the new level.
        float value = volume / 100;

        Settings.writeKeypressSoundVolume(PreferenceManager.getDefaultSharedPreferences(getContext()), (int) volume);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, value);
        }
    }


    //Changing vibration
    private void updateVibration(boolean isIncrease) {
        // Uses the same 5-step clamp as updateSound, but bounded by the vibration bar's own max;
        // e.g. 12 goes down to 7, and 3 goes down to 0.
        int duration = progVibration.getProgress();
        int maxDuration = progVibration.getMax();
        if (isIncrease) {
            duration += 5;
            if (duration > maxDuration) {
                duration = maxDuration;
            }

        } else {
            duration -= 5;
            if (duration < 0) duration = 0;

        }
        // A duration of 0 stores vibration as disabled, and any positive duration stores it as
        // enabled.
        if (duration == 0) {
            Settings.writeVibrationEnabled(PreferenceManager.getDefaultSharedPreferences(getContext()), false);
        } else {
            Settings.writeVibrationEnabled(PreferenceManager.getDefaultSharedPreferences(getContext()), true);
        }

        updateProgress(progVibration, duration);
        Settings.writeKeypressVibrationDuration(PreferenceManager.getDefaultSharedPreferences(getContext()), duration);

        // Vibrates for the new duration in milliseconds as a preview of the setting.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is taken only if the host implements the interface; otherwise it stays
        // null.
        if (getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
    }
}

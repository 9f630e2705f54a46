/*
 * Hosts one settings fragment chosen by the fragmentType extra and forwards the fragments' change
 * callbacks to KeyboardLayoutSet, which empties its keyboard cache.
 */
package com.dorvavex.voicekeyboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorvavex.voicekeyboard.fragment.FontFragment;
import com.dorvavex.voicekeyboard.fragment.MoreFragment;
import com.dorvavex.voicekeyboard.fragment.SettingFragment;
import com.dorvavex.voicekeyboard.fragment.ThemeFragment;
import com.dorvavex.voicekeyboard.keyboard.KeyboardLayoutSet;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;

/**
 * Shows the screen the hub picked: fragmentType 1 themes, 2 fonts, 3 settings, 4 more.
 */
public class HomeActivityNew extends AppCompatActivity implements OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        // After a recreation, the fragment manager restores the fragment that was in the
        // container; replacing it here would discard its restored state.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        // A missing or unknown type falls to the default case: 1, 0 or 9 all give ThemeFragment.
        switch (getIntent().getIntExtra("fragmentType", 1)) {
            case 2:
                fragment = FontFragment.newInstance();
                break;
            case 3:
                fragment = SettingFragment.newInstance();
                break;
            case 4:
                fragment = MoreFragment.newInstance();
                break;
            default:
                fragment = ThemeFragment.newInstance();
        }
        // replace rather than add keeps at most one fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    // Each change drops the keyboards built so far, so the keyboard is rebuilt with it when it
    // opens next.
    @Override
    public void onFontSelected() {
        KeyboardLayoutSet.onKeyboardThemeChanged();
    }

    @Override
    public void onThemeSelected() {
        KeyboardLayoutSet.onKeyboardThemeChanged();
    }

    @Override
    public void onKeyboardHeightUpdated() {
        // A height change uses the same cache clear as theme and font changes.
        KeyboardLayoutSet.onKeyboardThemeChanged();
    }
}

/*
 * Settings screen for the keyboard. The language, voice language and height rows open dialogs,
 * three checkboxes toggle preferences, and further rows open the privacy policy, help, store
 * rating, share and developer pages. onViewCreated finds the views, attaches the two shared
 * listeners, and shows current values read through Settings from the default SharedPreferences.
 * When AdMob is active, it also loads one native ad into the template view. Checkbox changes are
 * written to preferences at once, dialog results are re-read when each dialog is dismissed, and
 * the host activity, if it implements OnFragmentInteractionListener, is told after height-related
 * changes.
 */
package com.dorvavex.voicekeyboard.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.media.moneitizing.utils.PREF;
import com.dorvavex.voicekeyboard.HelpActivity;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.dialog.KeyboardHeightDialog;
import com.dorvavex.voicekeyboard.dialog.KeyboardLayoutDialog;
import com.dorvavex.voicekeyboard.dialog.KeyboardVoiceDialog;
import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.view.NativeTemplateStyle;
import com.dorvavex.voicekeyboard.view.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Locale;

public class MoreFragment extends Fragment {
    public static final String TAG = "More";
    /**
     * Host activity callback. It is set in onActivityCreated and cleared in onDestroy, so every
     * use checks it for null first.
     */
    private OnFragmentInteractionListener mListener;
    private FrameLayout bannerLayout;

    public static MoreFragment newInstance() {
        Bundle args = new Bundle();
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    /**
     * Default preferences used by onViewCreated and checkedChangeListener; all reads and writes
     * here go through Settings helpers.
     */
    private SharedPreferences sharedPreferences;

    private View btnKeyboardLanguage;
    private TextView txtkeyboardLanguageValue;
    private View btnKeyboardVoiceLanguage;
    private TextView txtkeyboardVoiceValue;
    private View btnKeyboardHeight;
    private TextView txtkeyboardHeightValue;
    private View btnSpecialChar;
    private CheckBox chkSpecialChar;
    private View btnShowPopup;
    private CheckBox chkShowPopup;
    private View btnShowNumberRow;
    private CheckBox chkShowNumberRow;
    private View btnPrivacyPolicy;
    private View btnHelp;

    private View btnRateUs;
    private View btnShare;
    private View btnMoreApps;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        btnKeyboardLanguage = view.findViewById(R.id.btn_keyboard_language);
        txtkeyboardLanguageValue = view.findViewById(R.id.txt_keyboard_language_value);
        btnKeyboardVoiceLanguage = view.findViewById(R.id.btn_keyboard_voice_language);
        txtkeyboardVoiceValue = view.findViewById(R.id.txt_keyboard_language_voice_value);
        btnKeyboardHeight = view.findViewById(R.id.btn_keyboard_height);
        txtkeyboardHeightValue = view.findViewById(R.id.txt_keyboard_height_value);
        btnSpecialChar = view.findViewById(R.id.btn_special_char);
        chkSpecialChar = view.findViewById(R.id.chk_special_char);
        btnShowPopup = view.findViewById(R.id.btn_show_popup);
        chkShowPopup = view.findViewById(R.id.chk_show_popup);
        btnShowNumberRow = view.findViewById(R.id.btn_show_number_row);
        chkShowNumberRow = view.findViewById(R.id.chk_show_number_row);
        btnPrivacyPolicy = view.findViewById(R.id.btn_privacy);
        btnHelp = view.findViewById(R.id.btn_help);
        btnRateUs = view.findViewById(R.id.btn_rate_us);
        btnShare = view.findViewById(R.id.btn_share);
        btnMoreApps = view.findViewById(R.id.btn_more_apps);

        // Every row shares one click listener that dispatches on the view id; clicking a checkbox
        // row only flips its checkbox.
        btnKeyboardLanguage.setOnClickListener(onClickListener);
        btnKeyboardVoiceLanguage.setOnClickListener(onClickListener);
        btnKeyboardHeight.setOnClickListener(onClickListener);
        btnShowPopup.setOnClickListener(onClickListener);
        btnSpecialChar.setOnClickListener(onClickListener);
        btnShowNumberRow.setOnClickListener(onClickListener);
        btnPrivacyPolicy.setOnClickListener(onClickListener);
        btnHelp.setOnClickListener(onClickListener);
        btnRateUs.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
        btnMoreApps.setOnClickListener(onClickListener);

        // The stored height is read with 1.0f as the default when nothing is saved, then turned
        // into the percentage label by KeyboardHeightDialog.
        int percentageValue = KeyboardHeightDialog.getPercentageFromValue(Settings.readKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(getContext()), 1.0f));
        txtkeyboardHeightValue.setText("(" + percentageValue + "%)");


        // Stored states are applied before the listeners are attached. If the order were reversed,
        // setChecked would fire checkedChangeListener and write the same values back, and the
        // number-row box would also notify the host.
        chkShowNumberRow.setChecked(Settings.readShowNumberRow(sharedPreferences));
        chkShowPopup.setChecked(Settings.readKeyPreviewPopupEnabled(sharedPreferences, getResources()));
        chkSpecialChar.setChecked(Settings.readHideSpecialChars(sharedPreferences));


        chkShowNumberRow.setOnCheckedChangeListener(checkedChangeListener);
        chkShowPopup.setOnCheckedChangeListener(checkedChangeListener);
        chkSpecialChar.setOnCheckedChangeListener(checkedChangeListener);

        // The language row appears only when more than one keyboard locale exists. Its label is
        // the display name of the locale at the stored selection index, used directly as an array
        // index.
        if (KeyboardSwitcher.localeOthers.length > 1) {
            btnKeyboardLanguage.setVisibility(View.VISIBLE);

            int index = Settings.readSelectedLocalIndex(PreferenceManager.getDefaultSharedPreferences(getContext()));
            Locale locale = KeyboardSwitcher.localeOthers[index];
            txtkeyboardLanguageValue.setText(locale.getDisplayName());
        } else {
            btnKeyboardLanguage.setVisibility(View.GONE);
        }
        // Same rule for voice locales, using localeOthersVoice and its own stored index.
        if (KeyboardSwitcher.localeOthersVoice.length > 1) {
            btnKeyboardVoiceLanguage.setVisibility(View.VISIBLE);

            int index = Settings.readSelectedLocalVoiceIndex(PreferenceManager.getDefaultSharedPreferences(getContext()));
            Locale locale = KeyboardSwitcher.localeOthersVoice[index];
            txtkeyboardVoiceValue.setText(locale.getDisplayName());
        } else {
            btnKeyboardVoiceLanguage.setVisibility(View.GONE);
        }

        // One native ad request. When an ad arrives, it is given a default NativeTemplateStyle and
        // shown in template_view, found through this fragment's root view. On failure, the
        // template is left as inflated.
        AdLoader nativeAdLoader = new AdLoader.Builder(getContext(), getString(R.string.native_advance))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                        TemplateView template = view.findViewById(R.id.template_view);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                    }
                })
                .build();
        // The loader is built in every case but only asked for an ad when AdMob is active.
        if (PREF.isAdMobActive(getContext()))
            nativeAdLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Saves each checkbox change through Settings as it happens. Row clicks arrive here too,
     * because they toggle the checkbox. Only the number-row change also notifies the host, through
     * onKeyboardHeightUpdated.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.chk_special_char:
                    Settings.writeHideSpecialChars(sharedPreferences, b);
                    break;
                case R.id.chk_show_popup:
                    Settings.writeKeyPreviewPopupEnabled(sharedPreferences, b);
                    break;
                case R.id.chk_show_number_row:
                    Settings.writeShowNumberRow(sharedPreferences, b);

                    if (mListener != null)
                        mListener.onKeyboardHeightUpdated();
                    break;
            }
        }
    };
    /**
     * Dispatches row clicks by id. The three dialog rows show their dialog and refresh their label
     * after it closes, the checkbox rows toggle their box, and the remaining rows start
     * activities.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_keyboard_language:
                    KeyboardLayoutDialog keyboardLayoutDialog = new KeyboardLayoutDialog(getContext());
                    keyboardLayoutDialog.show();
                    // After the dialog closes, the stored index is read again and the label
                    // updated. Any exception, such as an index outside localeOthers, is swallowed
                    // and the previous label stays.
                    keyboardLayoutDialog.dismiss(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            try {
                                int index = Settings.readSelectedLocalIndex(PreferenceManager.getDefaultSharedPreferences(getContext()));
                                Locale locale = KeyboardSwitcher.localeOthers[index];
                                txtkeyboardLanguageValue.setText(locale.getDisplayName());
                            } catch (Exception e) {
                            }
                        }
                    });
                    break;
                case R.id.btn_keyboard_voice_language:
                    KeyboardVoiceDialog keyboardVoiceDialog = new KeyboardVoiceDialog(getContext(), true);
                    keyboardVoiceDialog.show();
                    // Same refresh for the voice language, using the voice index and
                    // localeOthersVoice.
                    keyboardVoiceDialog.dismiss(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            try {
                                int index = Settings.readSelectedLocalVoiceIndex(PreferenceManager.getDefaultSharedPreferences(getContext()));
                                Locale locale = KeyboardSwitcher.localeOthersVoice[index];
                                txtkeyboardVoiceValue.setText(locale.getDisplayName());
                            } catch (Exception e) {

                            }
                        }
                    });
                    break;
                case R.id.btn_keyboard_height:

                    KeyboardHeightDialog heightDialog = new KeyboardHeightDialog(getContext());
                    heightDialog.show();
                    // After the height dialog closes, the percentage label is recomputed exactly
                    // as in onViewCreated, and the host is told the height may have changed.
                    heightDialog.dismiss(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            try {
                                int percentageValue = KeyboardHeightDialog.getPercentageFromValue(Settings.readKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(getContext()), 1.0f));
                                txtkeyboardHeightValue.setText("(" + percentageValue + "%)");
                                if (mListener != null)
                                    mListener.onKeyboardHeightUpdated();
                            } catch (Exception e) {

                            }
                        }
                    });

                    break;
                case R.id.btn_show_popup:
                    // Flipping the box fires checkedChangeListener, which writes the preference,
                    // so clicking the row and clicking the box take the same path.
                    chkShowPopup.setChecked(!chkShowPopup.isChecked());
                    break;
                case R.id.btn_special_char:
                    chkSpecialChar.setChecked(!chkSpecialChar.isChecked());
                    break;
                case R.id.btn_show_number_row:
                    chkShowNumberRow.setChecked(!chkShowNumberRow.isChecked());
                    break;
                case R.id.btn_privacy:
                    // Opens the privacy policy URL from resources. If no app can view it,
                    // ActivityNotFoundException is caught and the click does nothing.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                    }
                    break;
                case R.id.btn_help:
                    Intent intent = new Intent(getContext(), HelpActivity.class);
                    startActivity(intent);
                    break;

                case R.id.btn_rate_us:
                    final String appName = getActivity().getPackageName();// application package name
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                    }
                    break;
                case R.id.btn_share:
                    // Sends plain text through a chooser. The subject is the app name, and the
                    // message ends with this package's store page link. Any exception is ignored.
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                        String shareMessage = "\nLet me recommend you the best "+getString(R.string.app_name)+"\n";
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();

                        share.putExtra(Intent.EXTRA_TEXT, shareMessage);

                        startActivity(Intent.createChooser(share, "choose one"));
                    } catch (Exception e) {
                    }
                    break;
                case R.id.btn_more_apps:
                    // Opens a fixed developer page on the store in whatever app handles the link.
                    String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent1);
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity becomes the listener only if it implements OnFragmentInteractionListener.
        // Otherwise mListener stays null and the height notifications are skipped.
        if (getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the activity reference so later callbacks find it null.
        mListener = null;
    }
}

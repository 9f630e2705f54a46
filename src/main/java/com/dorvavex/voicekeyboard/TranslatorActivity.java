/*
 * Runs a translation screen where the user types or dictates text, picks source and target
 * languages in two searchable spinners, and translates on the device with ML Kit. Pressing
 * Translate first asks ML Kit which translation models are downloaded. It then either translates
 * and shows the result in a TranslationDialog, or offers to download the first missing model. The
 * source language also drives a SpeechRecognizer, which is rebuilt on each source change and whose
 * final results are added to the text field. When launched with the keyboard flag, the screen
 * reads its text and languages from the intent extras and translates at once; otherwise it passes
 * a rating prompt to SmartRate.
 */
package com.dorvavex.voicekeyboard;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.media.moneitizing.utils.PREF;
import com.dorvavex.voicekeyboard.adapter.SpnrCountryAdapter;
import com.dorvavex.voicekeyboard.dialog.TranslationDialog;
import com.dorvavex.voicekeyboard.listener.LanguageModelStatusListener;
import com.dorvavex.voicekeyboard.model.CountryData;
import com.dorvavex.voicekeyboard.services.TTSService;
import com.dorvavex.voicekeyboard.utils.Constants;
import com.dorvavex.voicekeyboard.utils.PERMISSON;
import com.dorvavex.voicekeyboard.view.NativeTemplateStyle;
import com.dorvavex.voicekeyboard.view.SearchableSpinner;
import com.dorvavex.voicekeyboard.view.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import guy4444.smartrate.SmartRate;

import java.util.ArrayList;
import java.util.Set;

public class TranslatorActivity extends AppCompatActivity {

    private View btnFullStop;
    private View btnCommas;
    private View btnQustionMark;
    private View btnExclaimination;
    private View btnInvertedCommas;
    private View btnDeleteLastLetter;
    private View btnEnter;
    /**
     * Replaced by initSpeech on every source-language change and released in onDestroy; the speak
     * checkbox and startSpeech always use the current instance.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Rebuilt together with speechRecognizer in initSpeech and passed to startListening; it
     * carries the source language's country code.
     */
    Intent speechRecognizerIntent;
    private boolean isListening = false;
    private TextInputEditText edtText;
    private SearchableSpinner spnrCountry;
    private SearchableSpinner spnrTargetCountry;
    private View btnLangSwitch;
    private Button btnTranslate;
    private CheckBox btnSpeak;
    /**
     * Set to true only after the keyboard-launched translation has been started in onCreate.
     */
    private boolean enableAutoTranslate = false;
    /**
     * Read from the intent extra in onCreate and passed to TranslationDialog together with
     * translationKey.
     */
    private boolean isCalledByKeyboard = false;
    private String translationKey = null;
    /**
     * Spinner positions derived from the keyboard's language names; they stay -1 unless the
     * keyboard launch path sets them, and serve as a fallback when a spinner reports no selected
     * item.
     */
    private int keyboardMainCountryID = -1;
    private int keyboardOtherCountryID = -1;
    /**
     * Reset to 0 whenever the recognizer reports that it is ready for speech.
     */
    int ttsReceivedLength = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trasnlator);

        btnLangSwitch = findViewById(R.id.btn_lang_switch);

        // The up button enabled here is handled in onOptionsItemSelected, where it finishes the
        // activity.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnFullStop = findViewById(R.id.btn_full_stop);
        btnQustionMark = findViewById(R.id.btn_question_mark);
        btnExclaimination = findViewById(R.id.btn_exclaimination);
        btnInvertedCommas = findViewById(R.id.btn_inverted_commas);
        btnCommas = findViewById(R.id.btn_comma);
        btnDeleteLastLetter = findViewById(R.id.btn_delete_last_letter);
        spnrCountry = findViewById(R.id.spnr_country);
        spnrTargetCountry = findViewById(R.id.spnr_country_dest);
        btnEnter = findViewById(R.id.btn_enter);
        btnTranslate = findViewById(R.id.btn_translate);
        edtText = findViewById(R.id.edt_text);
        btnSpeak = findViewById(R.id.btn_speak);

        // All seven keys share one listener, which tells them apart by comparing view identity.
        btnFullStop.setOnClickListener(onCharClickListener);
        btnQustionMark.setOnClickListener(onCharClickListener);
        btnExclaimination.setOnClickListener(onCharClickListener);
        btnInvertedCommas.setOnClickListener(onCharClickListener);
        btnCommas.setOnClickListener(onCharClickListener);
        btnDeleteLastLetter.setOnClickListener(onCharClickListener);
        btnEnter.setOnClickListener(onCharClickListener);

        spnrCountry.setTitle("Select Language");
        spnrTargetCountry.setTitle("Select Language");

        AdLoader adLoader = new AdLoader.Builder(TranslatorActivity.this, getString(R.string.native_advance_keyboard))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                        TemplateView template_view = findViewById(R.id.template_view);
                        template_view.setStyles(styles);
                        template_view.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                })
                .build();

        // The ad loader above is always built, but MobileAds is initialized and a request is sent
        // only when the preference helper reports ads as active; a loaded native ad is then styled
        // into the template view.
        if (PREF.isAdMobActive(TranslatorActivity.this)) {
            MobileAds.initialize(TranslatorActivity.this);
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }

        btnLangSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the two selected positions, so a source at 3 and a target at 7 become
                // source 7 and target 3. When the spinners fire their item-selected listeners, the
                // new choices are persisted, and the recognizer is rebuilt for the new source.
                int source = spnrCountry.getSelectedItemPosition();
                int dest = spnrTargetCountry.getSelectedItemPosition();
                spnrCountry.setSelection(dest);
                spnrTargetCountry.setSelection(source);
            }
        });

        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field, only a toast is shown and no model lookup starts.
                if (edtText.getText().length() == 0) {
                    Toast.makeText(TranslatorActivity.this, R.string.no_text_found, Toast.LENGTH_LONG).show();
                    return;
                }

                CountryData sourceLang = (CountryData) spnrCountry.getSelectedItem();
                CountryData destLang = (CountryData) spnrTargetCountry.getSelectedItem();
                // A spinner can report no selected item. The keyboard language positions, which
                // are -1 unless set by the keyboard path, are the fallback, and if either language
                // is still missing the translation is refused.
                if (sourceLang == null) {
                    sourceLang = Constants.GetCountry(keyboardMainCountryID);
                }
                if (destLang == null) {
                    destLang = Constants.GetCountry(keyboardOtherCountryID);
                }
                if (sourceLang == null || destLang == null) {
                    Toast.makeText(TranslatorActivity.this, R.string.unable_to_translate, Toast.LENGTH_LONG).show();
                    return;
                }

                // Translator codes, not display names, are compared, so two entries that share a
                // code count as the same language.
                if (sourceLang.getLangTranslatorCode().equals(destLang.getLangTranslatorCode())) {
                    Toast.makeText(TranslatorActivity.this, R.string.source_and_dest_diff, Toast.LENGTH_LONG).show();
                    return;
                }

                // Effectively final copies are required because the anonymous listener below
                // captures them.
                CountryData finalSourceLang = sourceLang;
                CountryData finalDestLang = destLang;
                // The model check is asynchronous; translation or the download prompt happens only
                // inside this callback, once ML Kit has reported which models are on the device.
                getDownloadedLanguageModels(sourceLang, destLang, new LanguageModelStatusListener() {
                    @Override
                    public void isLanguageModelAvailable(boolean isSourceLanguageModelAvailable, boolean isDestLanguageModelAvailable) {
                        if (isSourceLanguageModelAvailable && isDestLanguageModelAvailable) {
                            //Language models are available
                            translateText(edtText.getText().toString(), finalSourceLang, finalDestLang);
                        } else {
                            //Show Download Language Model
                            CountryData languageData = !isSourceLanguageModelAvailable ? finalSourceLang : finalDestLang;
                            // Only one model is offered per press. When both are missing, the
                            // source model is chosen, so a later press prompts for the target.
                            // With no network connection, no dialog is shown.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TranslatorActivity.this);
                            alertDialogBuilder.setTitle("Language Model Required!");
                            if (Constants.IsNetworkAvailable(TranslatorActivity.this)) {
                                // Only the message text differs between Wi-Fi and mobile data;
                                // both versions offer the same Install action.
                                boolean isWifi = Constants.isWifiAvailable(TranslatorActivity.this);
                                String message = isWifi ? "Please click on install for downloading " + languageData.getCountryName() + " language model."
                                        : "Are you sure want to install using MOBILE DATA?\n" +
                                        "Please click on install to download " + languageData.getCountryName() + " language model.";
                                alertDialogBuilder.setMessage(message);
                                alertDialogBuilder.setPositiveButton("Install",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int which) {
                                                // A download does not trigger a translation; the
                                                // user presses Translate again after the success
                                                // toast.
                                                downloadLanguageTranslatorModel(languageData);
                                            }
                                        });
                                alertDialogBuilder.setNegativeButton("Not Now", null);
                                alertDialogBuilder.show();
                            }
                        }
                    }
                });

            }
        });


        // Each spinner gets its own adapter from Constants.CloudSupportedList(); swapping selected
        // positions assumes both lists share the same order.
        SpnrCountryAdapter adapter = new SpnrCountryAdapter(TranslatorActivity.this, R.layout.listitem_country_normal, Constants.CloudSupportedList());
        spnrCountry.setAdapter(adapter);

        SpnrCountryAdapter adapterTargetCountry = new SpnrCountryAdapter(TranslatorActivity.this, R.layout.listitem_country_normal, Constants.CloudSupportedList());
        spnrTargetCountry.setAdapter(adapterTargetCountry);


        // Restores the saved choices by using each stored CountryData id as a spinner position, so
        // ids are expected to match list positions.
        CountryData countryData = Constants.GET_COUNTRY(TranslatorActivity.this);
        spnrCountry.setSelection(countryData.getId());

        countryData = Constants.GET_COUNTRY_DEST(TranslatorActivity.this);
        spnrTargetCountry.setSelection(countryData.getId());


        int colorActive = ContextCompat.getColor(TranslatorActivity.this, R.color.colorPrimary);
        int colorDeactive = ContextCompat.getColor(TranslatorActivity.this, R.color.colorPrimary);

        int defaultColor = ContextCompat.getColor(TranslatorActivity.this, R.color.colorPrimary);
        int defaultColorText = ContextCompat.getColor(TranslatorActivity.this, R.color.colorPrimary);
        int highlightedColor = ContextCompat.getColor(TranslatorActivity.this, R.color.colorPrimary);


        TTSService.isTTSSupported(TranslatorActivity.this);


        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recognition starts or stops only when the permission helper returns true; the
                // listener passed in, when the helper calls it, shows a toast that speech input
                // will not work.
                if (PERMISSON.hasAudioPermission(TranslatorActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(TranslatorActivity.this, getString(R.string.wont_able_to_speak), Toast.LENGTH_LONG).show();
                    }
                })) {
                    // The checkbox state after the tap decides the action: checked starts
                    // listening, unchecked stops the current recognizer.
                    if (btnSpeak.isChecked()) {
                        startSpeech();
                    } else
                        speechRecognizer.stopListening();
                }
            }
        });

        spnrCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Persists the chosen source, then rebuilds the recognizer from the stored
                    // value so that dictation follows the new language.
                    CountryData data = adapter.getItem(position);
                    Constants.SET_COUNTRY(TranslatorActivity.this, data);
                    initSpeech(Constants.GET_COUNTRY(TranslatorActivity.this));
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spnrTargetCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The target choice is only persisted; it has no effect on speech recognition.
                    CountryData data = adapterTargetCountry.getItem(position);
                    Constants.SET_COUNTRY_DEST(TranslatorActivity.this, data);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Creates the first recognizer for the saved source language; later source selections
        // replace it.
        initSpeech(Constants.GET_COUNTRY(TranslatorActivity.this));

        // The extra key is read exactly as written; without it the flag defaults to false and the
        // normal path runs.
        isCalledByKeyboard = getIntent().getBooleanExtra("called_by_keyboaard", false);
        if (isCalledByKeyboard) {
            translationKey = getIntent().getExtras().getString("translationKey");
            String textToTranslate = getIntent().getExtras().getString("textToTranslate");
            String mainLang = getIntent().getExtras().getString("mainLang");
            String otherLang = getIntent().getExtras().getString("otherLang");

            // The keyboard's main language becomes the target and its other language the source,
            // so text in the other language is translated into the main one.
            keyboardMainCountryID = Constants.FindCountryDataId(mainLang);
            keyboardOtherCountryID = Constants.FindCountryDataId(otherLang);
            spnrTargetCountry.setSelection(keyboardMainCountryID);
            spnrCountry.setSelection(keyboardOtherCountryID);
            edtText.setText(textToTranslate);
            // performClick runs the same checks and asynchronous model lookup as a user press;
            // enableAutoTranslate is set only after that has been started.
            btnTranslate.performClick();
            enableAutoTranslate = true;
        } else {
            // Passes the rating prompt's texts, accent color and numeric settings to SmartRate;
            // this runs only when the screen was not opened from the keyboard.
            SmartRate.Rate(TranslatorActivity.this, "Rate Us", "Tell others what you think about this app", "Continue", "Please take a moment and rate us on Google Play", "click here", "Ask me later", "Never ask again", "Cancel", "Thanks for the feedback", Color.parseColor("#" + "6200EE"), 4, 48, 48);
        }
    }

    /**
     * Takes the recognition language from countryData.getCountryCode(), whereas translation uses
     * getLangTranslatorCode().
     */
    private void initSpeech(CountryData countryData) {

        // A new recognizer is created for every language change, and the one it replaces is
        // destroyed. The intent carries the language code that recognition uses.
        if (speechRecognizer != null)
            speechRecognizer.destroy();
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, countryData.getCountryCode());
        // These callbacks keep isListening and the speak checkbox in step with the recognizer's
        // session.
        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            static final int CODE_SPACE = 32;

            @Override
            public void onReadyForSpeech(Bundle bundle) {
                ttsReceivedLength = 0;
            }

            @Override
            public void onBeginningOfSpeech() {
                // setChecked does not fire the checkbox's click listener, so updating it here
                // never starts or stops recognition by itself.
                isListening = true;
                btnSpeak.setChecked(true);
            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {
                isListening = false;
                btnSpeak.setChecked(false);
            }

            @Override
            public void onError(int i) {
                // Every error code ends the session the same way as end of speech; the code itself
                // is not inspected.
                isListening = false;
                btnSpeak.setChecked(false);
            }

            @Override
            public void onResults(Bundle bundle) {
                // Only the first, most likely hypothesis is used. An empty field takes it as is;
                // otherwise it is added after a space, so "hello" followed by "world" gives "hello
                // world". The cursor then moves to the end.
                ArrayList<String> text = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (edtText.length() == 0) {
                    edtText.setText(text.get(0));
                } else {
                    edtText.append(" " + text.get(0));
                }
                edtText.setSelection(edtText.getText().length());
            }

            @Override
            public void onPartialResults(Bundle bundle) {
            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        });
    }

    /**
     * Checks connectivity first and shows a toast when offline; an exception from startListening
     * is caught and ignored. This method is also called after the microphone permission is
     * granted.
     */
    private void startSpeech() {
        if (!Constants.IsNetworkAvailable(TranslatorActivity.this)) {
            Toast.makeText(TranslatorActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            speechRecognizer.startListening(speechRecognizerIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Punctuation keys insert at the selection start, which is the cursor when nothing is
     * selected, and do not replace any selection. For example, with "Hi" and the cursor at 2, the
     * full stop key gives "Hi.".
     */
    View.OnClickListener onCharClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnFullStop) {
                int cursorPositon = edtText.getSelectionStart();
                Editable text = edtText.getText();
                text.insert(cursorPositon, ".");
            } else if (view == btnCommas) {
                int cursorPositon = edtText.getSelectionStart();
                Editable text = edtText.getText();
                text.insert(cursorPositon, ",");
            } else if (view == btnQustionMark) {
                int cursorPositon = edtText.getSelectionStart();
                Editable text = edtText.getText();
                text.insert(cursorPositon, "?");
            } else if (view == btnExclaimination) {
                int cursorPositon = edtText.getSelectionStart();
                Editable text = edtText.getText();
                text.insert(cursorPositon, "!");
            } else if (view == btnInvertedCommas) {
                int cursorPositon = edtText.getSelectionStart();
                Editable text = edtText.getText();
                text.insert(cursorPositon, "\"");
            } else if (view == btnEnter) {
                int cursorPositon = edtText.getSelectionStart();
                Editable text = edtText.getText();
                text.insert(cursorPositon, "\n");
            } else if (view == btnDeleteLastLetter) {
                // Deletes the one character before the cursor, so "Hi." with the cursor at 3
                // becomes "Hi". Empty text is skipped before this point; with the cursor at 0,
                // Editable rejects the range (-1, 0) and the catch leaves the text unchanged.
                if (edtText.getText().length() > 0) {
                    int cursorPositon = 0;
                    try {
                        cursorPositon = edtText.getSelectionStart();
                        Editable text = edtText.getText();
                        text.delete(cursorPositon - 1, cursorPositon);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Releases the current recognizer; the catch covers any exception thrown while tearing
            // it down.
            speechRecognizer.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of the two buttons; both callbacks
     * come from the caller.
     */
    private static void showMessageOKCancel(Activity mContext, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.permission_required)
                .setMessage(message)
                .setPositiveButton(R.string.go_to_settings, okListener)
                .setNegativeButton(R.string.not_now, cancelListener)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the microphone request code is handled; any other code falls through without
        // action.
        switch (requestCode) {
            // record audio permission request
            case PERMISSON.REQUEST_PERMISSION_MICROPHONE:
                // If permission is granted, start listening
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSpeech();
                } else {
                    // When the system will not show a rationale, as after a permanent denial, the
                    // user is offered the app settings. Both buttons finish this activity. If a
                    // rationale could still be shown, nothing happens here.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(TranslatorActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        showMessageOKCancel(TranslatorActivity.this, getString(R.string.mic_no_permission_granted),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A "package" scheme URI with this app's package name
                                        // makes the settings screen open on this app's details.
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                        finish();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }
                        );
                    }
                }
                break;
        }
    }


    /**
     * Downloads one ML Kit translation model with default DownloadConditions, so no Wi-Fi
     * requirement is set here. The progress dialog cannot be cancelled and blocks the screen until
     * the download task succeeds or fails.
     */
    private void downloadLanguageTranslatorModel(CountryData languageModel) {
        ProgressDialog progressD = new ProgressDialog(TranslatorActivity.this);
        progressD.setCancelable(false);
        progressD.setMessage("Downloading " + languageModel.getCountryName() + " Language Model. Please wait. \n\n Model size is up to 30MB");
        progressD.show();
        TranslateRemoteModel model =
                new TranslateRemoteModel.Builder(languageModel.getLangTranslatorCode()).build();

        DownloadConditions conditions = new DownloadConditions.Builder()
                .build();

        RemoteModelManager.getInstance().download(model, conditions)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        progressD.dismiss();
                        Toast.makeText(TranslatorActivity.this, R.string.language_model_downloaded, Toast.LENGTH_LONG).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressD.dismiss();
                        Toast.makeText(TranslatorActivity.this, R.string.unable_to_download_language_model, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Public so that a TranslationDialog can request the reverse direction. It dismisses that
     * dialog, swaps the spinner positions, and translates the same field text with the swapped
     * selections, going straight to translateText without the model lookup.
     */
    public void reverseTranslate(TranslationDialog translationDialog) {
        translationDialog.dismiss();
        int source = spnrCountry.getSelectedItemPosition();
        int dest = spnrTargetCountry.getSelectedItemPosition();
        spnrCountry.setSelection(dest);
        spnrTargetCountry.setSelection(source);
        translateText(edtText.getText().toString(), (CountryData) spnrCountry.getSelectedItem(), (CountryData) spnrTargetCountry.getSelectedItem());
    }

    /**
     * Translates with an ML Kit client built for this language pair, closed once it answers. A
     * blocking progress dialog stays up until success or failure.
     */
    private void translateText(String textToTranslate, CountryData sourceLang, CountryData destLang) {
        //Ask for translation
        ProgressDialog progressDialog = new ProgressDialog(TranslatorActivity.this);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Both languages use getLangTranslatorCode(), the same codes that
        // getDownloadedLanguageModels compares against downloaded models.
        TranslatorOptions options = new TranslatorOptions.Builder()
                .setSourceLanguage(sourceLang.getLangTranslatorCode())
                .setTargetLanguage(destLang.getLangTranslatorCode())
                .build();

        //Translate text
        final Translator translator =
                Translation.getClient(options);


        // The client is closed in both the success and failure callbacks, so every call builds and
        // releases its own translator.
        translator.translate(textToTranslate)
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(@NonNull String translatedText) {
                        translator.close();
                        progressDialog.dismiss();
                        // A result dialog is shown only when none tagged TranslationDialog.TAG is
                        // attached, so a second result cannot stack another dialog. Its title
                        // lists source then destination by native name, and the keyboard flag and
                        // translationKey are passed along.
                        if (getSupportFragmentManager().findFragmentByTag(TranslationDialog.TAG) == null) {
                            TranslationDialog.newInstance(translatedText, sourceLang.getCountryNameInNativeLang() + " -> " + destLang.getCountryNameInNativeLang(), isCalledByKeyboard,translationKey).show(getSupportFragmentManager(), TranslationDialog.TAG);
                        }

                    }
                })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                translator.close();
                                progressDialog.dismiss();
                                Toast.makeText(TranslatorActivity.this, R.string.unable_to_translate, Toast.LENGTH_LONG).show();
                            }
                        });

    }

    /**
     * Reports availability per language rather than per pair by comparing each downloaded model's
     * language with both codes. With source "en", target "fr" and only an "en" model downloaded,
     * the listener receives (true, false). If the query fails, only a toast with the exception
     * text appears and the listener is never called.
     */
    private void getDownloadedLanguageModels(CountryData sourceLang, CountryData destLang, LanguageModelStatusListener languageModelStatusListener) {
        RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel.class)
                .addOnSuccessListener(new OnSuccessListener<Set<TranslateRemoteModel>>() {
                    @Override
                    public void onSuccess(Set<TranslateRemoteModel> translateRemoteModels) {

                        boolean isSourceLanguageModelAvailable = false;
                        boolean isDestLanguageModelAvailable = false;

                        for (TranslateRemoteModel translateRemoteModel : translateRemoteModels) {

                            if (translateRemoteModel.getLanguage().equals(sourceLang.getLangTranslatorCode())) {
                                isSourceLanguageModelAvailable = true;
                            }
                            if (translateRemoteModel.getLanguage().equals(destLang.getLangTranslatorCode())) {
                                isDestLanguageModelAvailable = true;
                            }
                        }
                        languageModelStatusListener.isLanguageModelAvailable(isSourceLanguageModelAvailable, isDestLanguageModelAvailable);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(TranslatorActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the rating entry that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_rating, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; the rating item opens the app's store listing.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_rating) {
            String appPackageName = getPackageName();
            try {
                // Tries the market scheme first and falls back to the web listing when no
                // installed app handles that intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Shows translated text in an editable field, lets the user add punctuation or delete a character
 * at the cursor, and passes the text to the clipboard or to messaging apps through send intents.
 * newInstance packs the inputs into a Bundle, onCreate reads them back into fields, onViewCreated
 * binds the views, wires two shared click listeners and fills the field, and onStart sizes the
 * window. Both listeners tell buttons apart by comparing the clicked view with fields bound in
 * onViewCreated. When opened from the keyboard, a reply button puts the key and text on the
 * clipboard and finishes the host activity.
 */
package com.dorvavex.voicekeyboard.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.TranslatorActivity;
import com.google.android.material.textfield.TextInputEditText;

public class TranslationDialog extends DialogFragment {
    public static final String TAG = TranslationDialog.class.getName();
    private String translatedText;
    private String subTitle;
    private Toolbar toolbar;
    private View btnCopy, btnFacebook, btnSMS, btnMore, btnTwitter, btnWhatsapp;
    private TextInputEditText edtTextTranslated;
    private Button btnReply;
    /**
     * Stays false unless the arguments Bundle sets it; it decides whether the reply button is
     * shown.
     */
    private boolean isCalledByKeyboard = false;
    /**
     * Put in front of the edited text, joined by an underscore, when the reply button copies it.
     */
    private String translationKey;

    public TranslationDialog() {
    }

    /**
     * The Bundle keys written here must match the ones onCreate reads. Arguments survive the
     * fragment being re-created, so the values come back after a configuration change.
     */
    public static TranslationDialog newInstance(String translatedText, String subTitle, boolean isCalledByKeyboard, String translationKey) {
        Bundle args = new Bundle();
        TranslationDialog fragment = new TranslationDialog();
        args.putString("translatedText", translatedText);
        args.putString("subTitle", subTitle);
        args.putBoolean("isCalledByKeyboard", isCalledByKeyboard);
        args.putString("translationKey", translationKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the text, subtitle and key stay null and the dialog acts as if it was
        // not opened from the keyboard.
        if (getArguments() != null) {
            translatedText = getArguments().getString("translatedText");
            subTitle = getArguments().getString("subTitle");
            isCalledByKeyboard = getArguments().getBoolean("isCalledByKeyboard");
            translationKey = getArguments().getString("translationKey");

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent and ignores container, so the root layout params from the XML
        // are not applied. The window size is set in onStart instead.
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_translation, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setSubtitle(subTitle);
        btnCopy = view.findViewById(R.id.btn_copy);
        btnFacebook = view.findViewById(R.id.btn_facebook);
        btnSMS = view.findViewById(R.id.btn_sms);
        btnMore = view.findViewById(R.id.btn_more);
        btnTwitter = view.findViewById(R.id.btn_twitter);
        btnWhatsapp = view.findViewById(R.id.btn_whatsapp);
        // These six fields are declared further down. They must be assigned here, because
        // onCharClickListener finds the pressed button by reference equality against them.
        btnFullStop = view.findViewById(R.id.btn_full_stop);
        btnQustionMark = view.findViewById(R.id.btn_question_mark);
        btnExclaimination = view.findViewById(R.id.btn_exclaimination);
        btnInvertedCommas = view.findViewById(R.id.btn_inverted_commas);
        btnCommas = view.findViewById(R.id.btn_comma);
        btnDeleteLastLetter = view.findViewById(R.id.btn_delete_last_letter);
        edtTextTranslated = view.findViewById(R.id.edt_text_translated);
        btnReply = view.findViewById(R.id.btn_reply);
        btnCopy.setOnClickListener(onClickListener);
        btnFacebook.setOnClickListener(onClickListener);
        btnSMS.setOnClickListener(onClickListener);
        btnMore.setOnClickListener(onClickListener);
        btnTwitter.setOnClickListener(onClickListener);
        btnWhatsapp.setOnClickListener(onClickListener);
        btnFullStop.setOnClickListener(onCharClickListener);
        btnQustionMark.setOnClickListener(onCharClickListener);
        btnExclaimination.setOnClickListener(onCharClickListener);
        btnInvertedCommas.setOnClickListener(onCharClickListener);
        btnCommas.setOnClickListener(onCharClickListener);
        btnDeleteLastLetter.setOnClickListener(onCharClickListener);
        // Only the switch item does anything, and only when the host is a TranslatorActivity,
        // which gets this dialog to reverse the translation. Returning false reports the click as
        // not consumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_switch) {
                    if (getActivity() instanceof TranslatorActivity) {
                        ((TranslatorActivity) getActivity()).reverseTranslate(TranslationDialog.this);
                    }
                }
                return false;
            }
        });
        edtTextTranslated.setText(translatedText);
        // Only keyboard callers get the reply action, since it finishes the activity to hand
        // control back.
        if (isCalledByKeyboard) {
            btnReply.setVisibility(View.VISIBLE);
        } else {
            btnReply.setVisibility(View.GONE);
        }
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip text is the key, an underscore, then the current field text. For
                // example, key "abc" and text "Hola" give "abc_Hola".
                ClipData clip = ClipData.newPlainText("label", translationKey + "_" + edtTextTranslated.getText().toString());
                clipboard.setPrimaryClip(clip);
                // Dismisses the dialog before finishing the activity that hosts it.
                dismiss();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sets the window to 90% of the screen width and 65% of its height, truncated to int.
            // For example, 1080x2160 gives 972x1404. This runs in onStart because the dialog
            // window exists by then.
            dialog.getWindow().setLayout((int) (getScreenWidth(getActivity()) * .9), (int) (getScreenHeight(getActivity()) * .65));
        }
    }

    private View btnFullStop;
    private View btnQustionMark;
    private View btnExclaimination;
    private View btnInvertedCommas;
    private View btnCommas;
    private View btnDeleteLastLetter;

    /**
     * Each punctuation button inserts one character at the selection start. Selected text is not
     * replaced; the character goes in before it.
     */
    View.OnClickListener onCharClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnFullStop) {
                int StartSelection = edtTextTranslated.getSelectionStart();
                edtTextTranslated.getText().insert(StartSelection, ".");
            } else if (v == btnCommas) {
                int StartSelection = edtTextTranslated.getSelectionStart();
                edtTextTranslated.getText().insert(StartSelection, ",");
            } else if (v == btnQustionMark) {
                int StartSelection = edtTextTranslated.getSelectionStart();
                edtTextTranslated.getText().insert(StartSelection, "?");
            } else if (v == btnExclaimination) {
                int StartSelection = edtTextTranslated.getSelectionStart();
                edtTextTranslated.getText().insert(StartSelection, "!");
            } else if (v == btnInvertedCommas) {
                int StartSelection = edtTextTranslated.getSelectionStart();
                edtTextTranslated.getText().insert(StartSelection, "\"");
            } else if (v == btnDeleteLastLetter) {
                // The length check only guards an empty field. With the cursor at position 0,
                // delete(-1, 0) throws, and the catch turns that into a no-op.
                if (edtTextTranslated.getText().length() > 0) {
                    try {
                        int StartSelection = edtTextTranslated.getSelectionStart();
                        edtTextTranslated.getText().delete(StartSelection - 1, StartSelection);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any exception from these branches is swallowed, including a send intent with no
            // activity to handle it, so the click does nothing.
            try {
                if (v == btnCopy) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", edtTextTranslated.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getContext(), getString(R.string.text_copied), Toast.LENGTH_LONG).show();
                } else if (v == btnFacebook) {
                    PackageManager packageManager = getActivity().getPackageManager();
                    // The launch intent is only used to check that the app is installed. The text
                    // is then sent with ACTION_SEND limited to that package.
                    Intent i = packageManager.getLaunchIntentForPackage("com.facebook.orca");
                    if (i != null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.facebook.orca");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, edtTextTranslated.getText().toString());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.facebook_not_exists), Toast.LENGTH_LONG).show();
                    }
                } else if (v == btnSMS) {
                    // The default SMS app's package is both checked for a launch intent and used
                    // as the send target.
                    String packageName = android.provider.Telephony.Sms.getDefaultSmsPackage(getContext());
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent i = packageManager.getLaunchIntentForPackage(packageName);
                    if (i != null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage(packageName);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, edtTextTranslated.getText().toString());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.sms_app_does_not_exist), Toast.LENGTH_LONG).show();
                    }
                } else if (v == btnTwitter) {
                    PackageManager pm = getActivity().getPackageManager();
                    // If installed, a named activity class inside the app is targeted directly.
                    // Otherwise a tweet web URL is opened with the text URL-encoded, so "a b"
                    // becomes "text=a%20b".
                    Intent info = pm.getLaunchIntentForPackage("com.twitter.android");
                    if (info != null) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                        intent.setType("text/*");
                        intent.putExtra(Intent.EXTRA_TEXT, edtTextTranslated.getText().toString());
                        startActivity(intent);
                    } else {
                        Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(edtTextTranslated.getText().toString()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } else if (v == btnWhatsapp) {
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent i = packageManager.getLaunchIntentForPackage("com.whatsapp");
                    if (i != null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, edtTextTranslated.getText().toString());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.whatsapp_does_not_exist), Toast.LENGTH_LONG).show();
                    }
                } else if (v == btnMore) {
                    // No package is set here, so any app that handles text/plain can receive the
                    // text.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, edtTextTranslated.getText().toString());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Reads the default display's size in pixels into a Point and returns its x value.
     * getScreenHeight does the same and returns y.
     */
    public static int getScreenWidth(Activity context) {
        Point outSize = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    public static int getScreenHeight(Activity context) {
        Point outSize = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }
}

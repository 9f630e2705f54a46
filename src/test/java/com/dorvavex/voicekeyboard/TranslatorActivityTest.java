/*
 * Drives TranslatorActivity end to end: language pickers with a search dialog, dictation through
 * the shadow speech recognizer, connectivity checks before speaking and before a model download,
 * and the TranslationDialog fragment that shows the result. Which language models are present is
 * set through ML Kit's RemoteModelManager by model(). The @Before method ensures English is always
 * among them. Most steps post work to the main looper, so idle() runs between a click and any
 * assertion on its outcome. Both translation dialogs are read through their fragment tag.
 */
package com.dorvavex.voicekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.dorvavex.voicekeyboard.dialog.TranslationDialog;
import com.dorvavex.voicekeyboard.model.CountryData;
import com.dorvavex.voicekeyboard.utils.Constants;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TranslatorActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void keepEnglishModel() {
        model("en", true); // the stand-in's model set outlives each test
    }

    @Test
    public void translatesDictatedTextBetweenPickedLanguages() {
        // Spanish must already be present, so that translating to it needs no install prompt.
        model("es", true);
        // The permission is granted before the activity is built, so tapping speak needs no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TranslatorActivity activity = Robolectric.buildActivity(TranslatorActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog); // the rating prompt
        ShadowDialog.getLatestDialog().dismiss();

        // The current recognizer is kept to show that picking a new source language destroys it.
        SpeechRecognizer before = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        pick(activity, R.id.spnr_country, "Español");
        assertTrue(shadowOf(before).isDestroyed()); // replaced by the new language's recognizer
        // The source becomes Español and the target English. The switch button then swaps them,
        // which the "English -> Español" subtitle checks later.
        pick(activity, R.id.spnr_country_dest, "english (united states)");
        activity.findViewById(R.id.btn_lang_switch).performClick();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The live network is saved so it can be restored after the offline taps.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_speak).performClick(); // offline: refused
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed()); // kept for the next tap
        activity.findViewById(R.id.btn_speak).performClick(); // unchecked
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.findViewById(R.id.btn_speak).performClick();
        Bundle results = new Bundle();
        // The result holds one recognition, "Good morning". The exclamation, comma and
        // delete-last-letter buttons then leave the text ending in "!", which the expected "Bueno
        // mañana!" keeps.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Good morning")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        activity.findViewById(R.id.btn_exclaimination).performClick();
        activity.findViewById(R.id.btn_comma).performClick();
        activity.findViewById(R.id.btn_delete_last_letter).performClick();
        activity.findViewById(R.id.btn_translate).performClick();
        idle();

        // requireView throws if the dialog fragment was not created, so this line also checks that
        // translation opened the dialog.
        View dialog = translationDialog(activity).requireView();
        assertEquals("English -> Español", ((Toolbar) dialog.findViewById(R.id.toolbar)).getSubtitle().toString());
        assertEquals("Bueno mañana!", ((TextView) dialog.findViewById(R.id.edt_text_translated)).getText().toString());
        // Reply stays hidden here because the activity was not opened with the keyboard extras
        // used in the last test.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_reply).getVisibility());
        dialog.findViewById(R.id.btn_copy).performClick();
        assertEquals("Bueno mañana!", clipboard());
        dialog.findViewById(R.id.btn_more).performClick();
        // The More button starts an activity whose intent carries the translation as EXTRA_TEXT.
        assertEquals("Bueno mañana!", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        ((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_switch, 0);
        // The toolbar's switch item reverses the direction and opens a new dialog. It is looked up
        // again by tag, and its subtitle reads "Español -> English".
        idle();
        View back = translationDialog(activity).requireView();
        assertEquals("Español -> English", ((Toolbar) back.findViewById(R.id.toolbar)).getSubtitle().toString());

        // The rating menu item opens the store page for this package.
        shadowOf(activity).clickMenuItem(R.id.menu_rating);
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchFiltersByEnglishOrNativeNameAndCancelKeepsTheLanguage() {
        // Urdu (Pakistan) is stored as the source before the activity starts, so the spinner
        // begins on it.
        Constants.SET_COUNTRY(context, Constants.GetCountryData("ur-PK"));
        TranslatorActivity activity = Robolectric.buildActivity(TranslatorActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spnr_country);
        // The unfiltered size, used later to check that cancelling restores the full list.
        int all = spinner.getCount();
        spinner.performClick();
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) find(search.getWindow().getDecorView(), ListView.class);
        // A device filters on a worker thread (Robolectric filters in place): that part alone
        // leaves the rows the list is showing.
        ReflectionHelpers.callInstanceMethod(Filter.class, ((Filterable) list.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "URDU"));
        // Running the filtering step alone must leave the adapter reporting every row.
        assertEquals(all, list.getAdapter().getCount());
        // The upper-case English name and the native-script name must filter alike. Each leaves
        // two rows, with Urdu (Pakistan) second.
        for (String query : new String[]{"URDU", "اردو"}) {
            ((EditText) find(search.getWindow().getDecorView(), EditText.class)).setText(query);
            idle();
            assertEquals(2, list.getCount());
            assertEquals("Urdu (Pakistan)", ((CountryData) list.getItemAtPosition(1)).getCountryName());
        }
        // Cancel must restore the full list and keep the language chosen before the dialog opened,
        // both in the spinner and in Constants.
        search.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(all, spinner.getCount());
        assertEquals("Urdu (Pakistan)", ((CountryData) spinner.getSelectedItem()).getCountryName());
        assertEquals("Urdu (Pakistan)", Constants.GET_COUNTRY(context).getCountryName());
    }

    @Test
    public void emptyTextAndSameLanguagesAreRefused() {
        TranslatorActivity activity = Robolectric.buildActivity(TranslatorActivity.class).setup().get();
        // Empty text is refused before the language pair is looked at.
        activity.findViewById(R.id.btn_translate).performClick();
        assertEquals(context.getString(R.string.no_text_found), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_text)).setText("hello");
        activity.findViewById(R.id.btn_translate).performClick(); // both sides start on the first entry
        assertEquals(context.getString(R.string.source_and_dest_diff), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingModelIsOfferedForInstallThenTranslates() {
        // French is deleted so that fr-FR needs a download, while English stays present from
        // @Before.
        model("fr", false);
        Constants.SET_COUNTRY(context, Constants.GetCountryData("en-US"));
        Constants.SET_COUNTRY_DEST(context, Constants.GetCountryData("fr-FR"));
        TranslatorActivity activity = Robolectric.buildActivity(TranslatorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_text)).setText("Good night");

        // With Wi-Fi disconnected only mobile data is up, so the prompt warns about mobile data.
        // The negative button closes it without downloading.
        networks(false);
        activity.findViewById(R.id.btn_translate).performClick();
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(prompt).startsWith("Are you sure want to install using MOBILE DATA?"));
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // With Wi-Fi connected the prompt only asks for the install. The positive button downloads
        // the model and reports it in a toast.
        networks(true);
        activity.findViewById(R.id.btn_translate).performClick();
        idle();
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please click on install for downloading French (France) language model.", message(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.language_model_downloaded), ShadowToast.getTextOfLatestToast());

        // With the model now present, the same tap translates "Good night" into "Bon nuit".
        activity.findViewById(R.id.btn_translate).performClick();
        idle();
        View dialog = translationDialog(activity).requireView();
        assertEquals("Bon nuit", ((TextView) dialog.findViewById(R.id.edt_text_translated)).getText().toString());
    }

    @Test
    public void keyboardCallTranslatesAndReplyGoesToClipboardAndCloses() {
        model("ur", true);
        // The extras give the source and target by code and carry a translation key, which the
        // reply later puts in front of the translated text.
        Intent intent = new Intent(context, TranslatorActivity.class)
                .putExtra("called_by_keyboaard", true)
                .putExtra("translationKey", "1700")
                .putExtra("textToTranslate", "thanks friend")
                .putExtra("mainLang", "ur-PK")
                .putExtra("otherLang", "en-US");
        TranslatorActivity activity = Robolectric.buildActivity(TranslatorActivity.class, intent).setup().get();
        // Translation starts from the intent alone, with no click. Idling lets it finish and open
        // the dialog.
        idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof AlertDialog); // no rating prompt
        }

        // Reply copies the translation key, an underscore and the translation to the clipboard,
        // then finishes the activity.
        translationDialog(activity).requireView().findViewById(R.id.btn_reply).performClick();
        assertEquals("1700_شکریہ دوست", clipboard());
        assertTrue(activity.isFinishing());
    }

    private static void model(String language, boolean present) {
        // The model's presence is set through the same RemoteModelManager instance the activity
        // queries. The idle at the end lets the download or delete finish.
        TranslateRemoteModel model = new TranslateRemoteModel.Builder(language).build();
        if (present) {
            RemoteModelManager.getInstance().download(model, new DownloadConditions.Builder().build());
        } else {
            RemoteModelManager.getInstance().deleteDownloadedModel(model);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric's networks (mobile data connected, Wi-Fi not) carry no type name; the app reads it. */
    private void networks(boolean wifi) {
        // Every network gets a type name that matches its type. Only Wi-Fi's connection state
        // changes, so mobile data stays connected.
        for (NetworkInfo info : context.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            ReflectionHelpers.setField(info, "mTypeName", isWifi ? "WIFI" : "MOBILE");
            if (isWifi) {
                shadowOf(info).setConnectionStatus(wifi);
            }
        }
    }

    /** Opens the spinner's search dialog, types the query and clicks the first row it leaves. */
    private static void pick(TranslatorActivity activity, int spinnerId, String query) {
        activity.findViewById(spinnerId).performClick();
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(search, EditText.class)).setText(query);
        idle();
        ((ListView) find(search, ListView.class)).performItemClick(null, 0, 0);
        idle();
    }

    /**
     * A depth-first search that checks the root first and returns the first view of the given
     * type, or null if there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the message TextView in the AlertDialog's built-in layout.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String clipboard() {
        // getPrimaryClip is null when nothing has been copied, so reading it then throws.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static DialogFragment translationDialog(TranslatorActivity activity) {
        // Returns null when no TranslationDialog is attached, which makes requireView at the call
        // sites throw.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TranslationDialog.TAG);
    }
}

/*
 * Holds a fixed language table and the helpers built on it. CloudSupportedList builds a fresh list
 * of CountryData entries whose ids equal their positions, and FindCountryDataId,
 * GetCloudSupportedData, GetCountryData and GetCountry look entries up in it by speech code, by
 * position or by id. The chosen source and destination languages are kept in default
 * SharedPreferences only as those ids, under "country_id" and "country_dest_id", so reordering the
 * table changes what a stored id means. DownloadLanguageModelIfMissing ties these together: it
 * resolves the voice code to an entry, stores it with en-US as destination, then asks ML Kit
 * asynchronously whether that entry's translation model is present and downloads it if not. The
 * remaining members are standalone network-state checks and a separate list of text-to-speech
 * locale codes.
 */
package com.dorvavex.voicekeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.model.CountryData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * All members are static, and no lookup caches the table, so each call into it rebuilds the whole
 * list.
 */
public class Constants {
    /**
     * Turns a speech code into its entry in two steps, code to position and then position to
     * entry; with the current table "en-US" gives position 42. A code that is not listed makes
     * FindCountryDataId return -1, and ArrayList.get(-1) then throws IndexOutOfBoundsException, so
     * callers must pass a listed code.
     */
    public static CountryData GetCountryData(String countryCode){
        return GetCloudSupportedData(FindCountryDataId(countryCode));
    }

    /**
     * Runs synchronously up to the preference writes and then hands the model check to an ML Kit
     * Task, so the check and any download finish after this method has returned.
     */
    public static  boolean DownloadLanguageModelIfMissing(final Context mContext)
    {
        // The voice code from KeyboardSwitcher must match a table entry exactly; otherwise the
        // lookup throws here, before either preference is written.
        final CountryData countryData = GetCloudSupportedData(FindCountryDataId(KeyboardSwitcher.GetVoiceISOCode(mContext)));
        // The destination is fixed to the en-US entry (id 42 in the current table) whatever the
        // voice language is.
        final CountryData CountryDest = GetCloudSupportedData(FindCountryDataId("en-US"));
        // Both ids are stored before the asynchronous check starts, so the saved choice does not
        // depend on whether listing or downloading models succeeds.
        SET_COUNTRY(mContext, countryData);
        SET_COUNTRY_DEST(mContext, CountryDest);
        // getDownloadedModels returns a Task that lists the translation models already on the
        // device; the listeners attached below receive that set when the Task completes.
        RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel.class)
                .addOnSuccessListener(new OnSuccessListener<Set<TranslateRemoteModel>>(){
                    @Override
                    public void onSuccess(Set<TranslateRemoteModel> downloadedModels){
                        boolean isDownloaded = false;
                        // Compares each downloaded model's language tag with the entry's
                        // translator code, not its speech code. For a voice code of "fr-CA" the
                        // entry's translator code is "fr", so a downloaded "fr" model counts as
                        // present. An empty set leaves isDownloaded false.
                        for (TranslateRemoteModel model : downloadedModels) {
                            String modelCode = model.getLanguage();
                            if(modelCode.equals(countryData.getLangTranslatorCode()))
                            {
                                isDownloaded = true;
                                break;
                            }
                        }
                        // Only the source entry's model is checked and requested here; the English
                        // destination model is not looked at in this method.
                        if(!isDownloaded) {
                            DownloadLanguageTranslatorModel(countryData);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
        // The result is fixed once the listeners are attached, so it says nothing about whether a
        // model was found or downloaded.
        return true;
    }
    /**
     * Requests the model named by the entry's translator code, so every entry that shares a code,
     * such as all the "es" variants, leads to the same model.
     */
    private static void DownloadLanguageTranslatorModel(CountryData sourceLang){
        TranslateRemoteModel model =
                new TranslateRemoteModel.Builder(sourceLang.getLangTranslatorCode()).build();
        // Built with nothing set on the builder, so the download is not limited to Wi-Fi or to
        // charging.
        DownloadConditions conditions = new DownloadConditions.Builder().build();
        RemoteModelManager remoteModelManager = RemoteModelManager.getInstance();
        // download returns a Task at once; the call does not wait for the transfer, and its
        // outcome reaches only the listeners attached here.
        remoteModelManager.download(model, conditions)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }
    /**
     * Returns the position of the first entry whose speech code equals langCode exactly, or -1
     * when none matches. Because the first match wins, a code listed twice always resolves to the
     * earlier entry.
     */
    public static int FindCountryDataId(String langCode){
        // Stays -1 if the loop ends without a match, including when the list is empty.
        int id = -1;
        // Builds a new copy of the full table on every call, so each lookup allocates every entry.
        ArrayList<CountryData> countryDataList=CloudSupportedList();
        for (int i=0;i<countryDataList.size();i++) {
            CountryData data = countryDataList.get(i);
            // String.equals is exact and case-sensitive, so "en-us" is not found even though
            // "en-US" is.
            if(data.getCountryCode().equals(langCode)) {
                id = i;
                break;
            }
        }
        return id;
    }

    /**
     * Searches by each entry's stored id rather than by position. Because CloudSupportedList
     * assigns ids equal to positions, this gives the same entry as GetCloudSupportedData for ids 0
     * to 108. For any other id, such as -1, it returns null instead of throwing.
     */
    public static CountryData GetCountry(int id){
        ArrayList<CountryData> countryDataList=CloudSupportedList();
        for (CountryData data: countryDataList) {
            if(data.getId() == id)
                return data;
        }
        return null;
    }

    /**
     * Stores only the entry's id; the full entry is rebuilt from the table when GET_COUNTRY reads
     * it back.
     */
    public static void SET_COUNTRY(Context mContext, CountryData country)
    {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        prefsPrivateEditor.putInt("country_id", country.getId());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later GET_COUNTRY in the same process already sees the new id.
        prefsPrivateEditor.apply();
    }
    public static CountryData GET_COUNTRY(Context mContext)
    {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(mContext);
        // With no stored value the default 0 resolves to the first table entry, Afrikaans (South
        // Africa), rather than to null.
        int countryID = prefsPrivate.getInt("country_id",0);
        return GetCountry(countryID);
    }
    public static void SET_COUNTRY_DEST(Context mContext,CountryData countryData)
    {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
        // Uses a key distinct from the source language's, so the two choices are stored
        // independently.
        prefsPrivateEditor.putInt("country_dest_id", countryData.getId());
        prefsPrivateEditor.apply();
    }
    public static CountryData GET_COUNTRY_DEST(Context mContext)
    {
        SharedPreferences prefsPrivate = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Falls back to id 0 like GET_COUNTRY, so an unset destination also reads as the Afrikaans
        // entry rather than the en-US one stored by DownloadLanguageModelIfMissing.
        int countryID = prefsPrivate.getInt("country_dest_id",0);
        return GetCountry(countryID);
    }
    public static boolean IsNetworkAvailable(Context context) {
        final ConnectivityManager conmgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo activeNetwork = conmgr
                .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network; the && short-circuit
        // returns false then, before isConnected is called.
        return activeNetwork != null && activeNetwork.isConnected();
    }
    public static boolean isWifiAvailable(Context context) {
        final ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] networkInfos = conMan.getAllNetworkInfo();
        // Walks every network the manager reports, not only the active one, so this is true
        // whenever any Wi-Fi network is connected, even if another network is the default.
        for (NetworkInfo networkinfo : networkInfos) {
            // The type name is compared without regard to case, and the network must also be
            // connected; a Wi-Fi network that is only listed does not count.
            if (networkinfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (networkinfo.isConnected()) {
                    return true;
                }
        }
        return false;
    }
    public static boolean isMobileDataAvailable(Context context) {
        final ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] networkInfos = conMan.getAllNetworkInfo();
        for (NetworkInfo networkinfo : networkInfos) {
            // Same walk as isWifiAvailable but matching the "MOBILE" type name; with no matching
            // connected network the loop ends and false is returned.
            if (networkinfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (networkinfo.isConnected()) {
                    return true;
                }
        }
        return false;
    }
    /**
     * Returns a new list on every call, in a fixed order, and is independent of the language
     * table: some codes appear only here, such as "jv-ID", and some table codes do not appear
     * here, such as "sq-AL". The entry "sw" is the only one without a region part, and "sw-TZ" is
     * listed separately.
     */
    public static ArrayList<String> AndroidSupportedTTSList() {
        ArrayList<String> codeList=new ArrayList<String>();
        codeList.add("af-ZA");
        codeList.add("az-AZ");
        codeList.add("id-ID");
        codeList.add("ms-MY");
        codeList.add("jv-ID");
        codeList.add("su-ID");
        codeList.add("ca-ES");
        codeList.add("cs-CZ");
        codeList.add("da-DK");
        codeList.add("de-DE");
        codeList.add("de-AT");
        codeList.add("et-EE");
        codeList.add("en-AU");
        codeList.add("en-CA" );
        codeList.add("en-GH");
        codeList.add("en-IN");
        codeList.add("en-IE");
        codeList.add("en-KE");
        codeList.add("en-NZ");
        codeList.add("en-NG");
        codeList.add("en-PH");
        codeList.add("en-SG");
        codeList.add("en-ZA");
        codeList.add("en-TZ");
        codeList.add("en-GB");
        codeList.add("en-US");
        codeList.add("es-AR");
        codeList.add("es-BO");
        codeList.add("es-CL");
        codeList.add("es-CO");
        codeList.add("es-CR");
        codeList.add("es-EC");
        codeList.add("es-US");
        codeList.add("es-SV");
        codeList.add("es-ES");
        codeList.add("es-GT");
        codeList.add("es-HN");
        codeList.add("es-MX");
        codeList.add("es-NI");
        codeList.add("es-PA");
        codeList.add("es-PY");
        codeList.add("es-PE");
        codeList.add("es-PR");
        codeList.add("es-DO");
        codeList.add("es-UY");
        codeList.add("es-VE");
        codeList.add("eu-ES");
        codeList.add("fil-PH");
        codeList.add("fr-FR");
        codeList.add("fr-CA");
        codeList.add("gl-ES");
        codeList.add("hr-HR");
        codeList.add("zu-ZA");
        codeList.add("is-IS");
        codeList.add("it-IT");
        codeList.add( "sw");
        codeList.add("sw-TZ");
        codeList.add("lv-LV");
        codeList.add("lt-LT");
        codeList.add("hu-HU");
        codeList.add("nl-NL");
        codeList.add("nb-NO");
        codeList.add( "uz-UZ");
        codeList.add("pl-PL");
        codeList.add("pt-BR");
        codeList.add("pt-PT");
        codeList.add("ro-RO");
        codeList.add( "sl-SI");
        codeList.add("sk-SK");
        codeList.add("fi-FI");
        codeList.add("sv-SE");
        codeList.add("vi-VN");
        codeList.add("tr-TR");
        codeList.add("el-GR");
        codeList.add("bg-BG");
        codeList.add("ru-RU");
        codeList.add("sr-RS");
        codeList.add( "uk-UA");
        codeList.add("ka-GE");
        codeList.add("hy-AM");
        codeList.add("he-IL");
        codeList.add("ar-IL");
        codeList.add("ar-JO");
        codeList.add("ar-AE");
        codeList.add("ar-BH");
        codeList.add("ar-DZ");
        codeList.add("ar-SA");
        codeList.add("ar-KW");
        codeList.add( "ar-MA");
        codeList.add("ar-TN");
        codeList.add("ar-OM");
        codeList.add("ar-PS");
        codeList.add("ar-QA");
        codeList.add("ar-LB");
        codeList.add("ar-EG");
        codeList.add("fa-IR");
        codeList.add("ur-PK");
        codeList.add("ur-IN");
        codeList.add("am-ET");
        codeList.add( "hi-IN");
        codeList.add("ta-IN");
        codeList.add("ta-LK");
        codeList.add("ta-SG");
        codeList.add("ta-MY");
        codeList.add("bn-BD");
        codeList.add("bn-IN");
        codeList.add( "km-KH");
        codeList.add("kn-IN");
        codeList.add("mr-IN");
        codeList.add("gu-IN");
        codeList.add("si-LK");
        codeList.add("te-IN");
        codeList.add( "ml-IN");
        codeList.add("ne-NP");
        codeList.add("lo-LA");
        codeList.add("th-TH");
        codeList.add("my-MM");
        codeList.add("ko-KR");
        codeList.add( "cmn-Hans-CN");
        codeList.add("cmn-Hant-TW");
        codeList.add("ja-JP");
        codeList.add("en-ID");
        codeList.add("en-TH");
        return codeList;
    }
    /**
     * Carries the same six values as a table entry. Its fields are private and have no setters, so
     * an instance does not change after construction.
     */
    public static class CloudSupported{
        private int id;
        private int Drawable;
        private String languageName;
        private String languageNameInNative;
        private String langCode;
        private String languageTranslatorCode;

        public CloudSupported(int id,int drawable,String languageName,String languageNameInNative,String langCode,
                              String languageTranslatorCode)
        {
            this.id=id;
            this.Drawable=drawable;
            this.languageName=languageName;
            this.languageNameInNative=languageNameInNative;
            this.langCode=langCode;
            this.languageTranslatorCode=languageTranslatorCode;
        }
        /**
         * Copies all six fields one by one; the copy refers to the same String instances as the
         * source.
         */
        public CloudSupported(CloudSupported cloudSupported){
            this.id=cloudSupported.id;
            this.Drawable=cloudSupported.Drawable;
            this.languageName=cloudSupported.languageName;
            this.languageNameInNative=cloudSupported.languageNameInNative;
            this.langCode=cloudSupported.langCode;
            this.languageTranslatorCode=cloudSupported.languageTranslatorCode;
        }
        public int getId() { return id; }

        public String getLanguageName() { return languageName; }

        public String getLangCode() {
            return langCode;
        }
        public int getDrawable() {
            return Drawable;
        }
        public String getLanguageNameInNative() { return languageNameInNative; }
        public String getLanguageTranslatorCode() { return languageTranslatorCode; }

        /**
         * Exact, case-sensitive comparison with the stored speech code, so "en-us" does not match
         * an "en-US" entry.
         */
        public boolean isAndroidLangMatched(String langCode) {
            if (getLangCode().equals(langCode)) {
                return true;
            }
            return false;
        }
    }
    /**
     * Valid positions are 0 to 108 for the current table; any other value, including the -1 that
     * FindCountryDataId returns for an unknown code, throws IndexOutOfBoundsException.
     */
    public static CountryData GetCloudSupportedData(int position) {
        return CloudSupportedList().get(position);
    }
    // Each entry: id (list position), flag drawable, name in English, native name, speech language code, translator language code
    public static ArrayList<CountryData> CloudSupportedList() {
        // Each id is the list size just before the add, so ids run 0, 1, 2 and so on in insertion
        // order. Inserting, removing or reordering rows shifts the ids after that point, and ids
        // already saved under "country_id" or "country_dest_id" then resolve to different
        // languages. For example, a row inserted first would make a stored 0 mean the new row.
        ArrayList<CountryData> countryDataList = new ArrayList<CountryData>();
        // Id 0, the entry GET_COUNTRY and GET_COUNTRY_DEST return when nothing has been stored.
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.south_africa,"Afrikaans (South Africa)","Afrikaans","af-ZA","af"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.albania,"Albanian (Albania)","Shqip","sq-AL","sq"));
        // All the Arabic rows share the translator code "ar", so the model check treats them alike
        // and a single downloaded model satisfies each of them.
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.algeria,"Arabic (Algeria)","\u0639\u0631\u0628\u0649","ar-DZ","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.bahrain,"Arabic (Bahrain)","\u0639\u0631\u0628\u0649","ar-BH","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.egypt,"Arabic (Egypt)","\u0639\u0631\u0628\u0649","ar-EG","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.israel,"Arabic (Israel)","\u0639\u0631\u0628\u0649","ar-IL","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.jordan,"Arabic (Jordan)","\u0639\u0631\u0628\u0649","ar-JO","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.kuwait,"Arabic (Kuwait)","\u0639\u0631\u0628\u0649","ar-KW","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.lebanon,"Arabic (Lebanon)","\u0639\u0631\u0628\u0649","ar-LB","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.morocco,"Arabic (Morocco)","\u0639\u0631\u0628\u0649","ar-MA","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.oman,"Arabic (Oman)","\u0639\u0631\u0628\u0649","ar-OM","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.qatar,"Arabic (Qatar)","\u0639\u0631\u0628\u0649","ar-QA","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.saudia_arabia,"Arabic (Saudi Arabia)","\u0639\u0631\u0628\u0649","ar-SA","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.palestine,"Arabic (State of Palestine)","\u0639\u0631\u0628\u0649","ar-PS","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.tunisia,"Arabic (Tunisia)","\u0639\u0631\u0628\u0649","ar-TN","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.united_aarab_emirates,"Arabic (United Arab Emirates)","\u0639\u0631\u0628\u0649","ar-AE","ar"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.belarus,"Belarusian","беларуская","be","be"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.bangladesh,"Bengali (Bangladesh)","বাংলা","bn-BD","bn"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.india,"Bengali (India)","বাংলা","bn-IN","bn"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.bulgaria,"Bulgarian (Bulgaria)","български","bg-BG","bg"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.spain,"Catalan (Spain)","Català","ca-ES","ca"));
        // Translator codes are not always the first part of the speech code: both Mandarin rows
        // use "zh" while their speech codes begin with "cmn".
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.china,"Chinese, Mandarin (Simplified, China)","普通话","cmn-Hans-CN","zh"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.taiwan,"Chinese, Mandarin (Traditional, Taiwan)","普通話","cmn-Hant-TW","zh"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.croatia,"Croatian (Croatia)","Hrvatski","hr-HR","hr"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.czech,"Czech (Czech Republic)","čeština","cs-CZ","cs"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.denmark,"Danish (Denmark)","dansk","da-DK","da"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.netherlands,"Dutch (Netherlands)","Nederlands","nl-NL","nl"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.australia,"English (Australia)","English","en-AU","en"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.canada,"English (Canada)","English","en-CA","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.ghana,"English (Ghana)","English","en-GH","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.india,"English (India)","English","en-IN","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.indonesia,"English (Indonesia)","English","en-ID","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.ireland,"English (Ireland)","English","en-IE","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.kenya,"English (Kenya)","English","en-KE","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.new_zealand,"English (New Zealand)","English","en-NZ","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.nigeria,"English (Nigeria)","English","en-NG","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.pakistan,"English (Pakistan)","English","en-PK","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.philippines,"English (Philippines)","English","en-PH","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.singapor,"English (Singapore)","English","en-SG","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.south_africa,"English (South Africa)","English","en-ZA","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.tanzania,"English (Tanzania)","English","en-TZ","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.united_kingdom,"English (United Kingdom)","English","en-GB","en" ));
        // Id 42, the row DownloadLanguageModelIfMissing stores as the destination.
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.united_states,"English (United States)","English","en-US","en" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.thailand,"English (Thailand)","English","en-TH","en"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.estonia,"Estonian (Estonia)","Eestlane","et-EE","et"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.finland,"Finnish (Finland)","Suomalainen","fi-FI","fi"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.canada,"French (Canada)","français","fr-CA","fr"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.france,"French (France)","français","fr-FR","fr"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.spain,"Galician (Spain)","Galego","gl-ES","gl"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.georgia,"Georgian (Georgia)","\u10e5\u10d0\u10e0\u10d7\u10d5\u10d4\u10da\u10d8","ka-GE","ka"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.austria,"German (Austria)","Deutsche","de-AT","de"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.germany,"German (Germany)","Deutsche","de-DE","de"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.greece,"Greek (Greece)","Ελληνικά","el-GR","el"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.india,"Gujarati (India)","ગુજરાતી","gu-IN","gu"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.israel,"Hebrew (Israel)","\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea","he-IL","he"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.india,"Hindi (India)","हिंदी","hi-IN","hi"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.hungary,"Hungarian (Hungary)","Magyar","hu-HU","hu"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.iceland,"Icelandic (Iceland)","Íslenska","is-IS","is"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.indonesia,"Indonesian (Indonesia)","bahasa Indonesia","id-ID","id"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.italy,"Italian (Italy)","Italiano","it-IT","it"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.japanese,"Japanese (Japan)","日本人","ja-JP","ja"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.india,"Kannada (India)","ಕನ್ನಡ","kn-IN","kn"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.southkorea,"Korean (South Korea)","한국어","ko-KR","ko"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.latvia,"Latvian (Latvia)","Latvietis","lv-LV","lv"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.lithuania,"Lithuanian (Lithuania)","Lietuvis","lt-LT","lt"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.malaysia,"Malay (Malaysia)","Bahasa Melayu","ms-MY","ms"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.india,"Marathi (India)","मराठी","mr-IN","mr"));
        // Another row whose translator code differs from its speech prefix: "nb-NO" pairs with
        // "no".
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.norway,"Norwegian Bokmål (Norway)","Norsk bokmål","nb-NO","no" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.iran,"Persian (Iran)","\u0641\u0627\u0631\u0633\u06cc","fa-IR","fa"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.poland,"Polish (Poland)","Polskie","pl-PL","pl"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.brazil,"Portuguese (Brazil)","Português","pt-BR","pt"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.portugal,"Portuguese (Portugal)","Português","pt-PT","pt"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.romania,"Romanian (Romania)","Română","ro-RO","ro"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.russia,"Russian (Russia)","русский","ru-RU","ru"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.slovakia,"Slovak (Slovakia)","Slovák","sk-SK","sk"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.slovenia,"Slovenian (Slovenia)","Slovenščina","sl-SI","sl" ));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.argentina,"Spanish (Argentina)","Español","es-AR","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.bolivia,"Spanish (Bolivia)","Español","es-BO","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.chile,"Spanish (Chile)","Español","es-CL","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.colombia,"Spanish (Colombia)","Español","es-CO","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.costa_rica,"Spanish (Costa Rica)","Español","es-CR","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.dominican_republic,"Spanish (Dominican Republic)","Español","es-DO","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.ecuador,"Spanish (Ecuador)","Español","es-EC","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.el_salvador,"Spanish (El Salvador)","Español","es-SV","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.guatemala,"Spanish (Guatemala)","Español","es-GT","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.honduras,"Spanish (Honduras)","Español","es-HN","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.mexico,"Spanish (Mexico)","Español","es-MX","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.nicaragua,"Spanish (Nicaragua)","Español","es-NI","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.panama,"Spanish (Panama)","Español","es-PA","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.paraguay,"Spanish (Paraguay)","Español","es-PY","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.peru,"Spanish (Peru)","Español","es-PE","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.puerto_rico,"Spanish (Puerto Rico)","Español","es-PR","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.spain,"Spanish (Spain)","Español","es-ES","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.united_states,"Spanish (United States)","Español","es-US","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.uruguay,"Spanish (Uruguay)","Español","es-UY","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.venezuela,"Spanish (Venezuela)","Español","es-VE","es"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.tanzania,"Swahili (Tanzania)","Kiswahili","sw-TZ","sw"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.sweden,"Swedish (Sweden)","svenska","sv-SE","sv"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.india,"Tamil (India)","தமிழ்","ta-IN","ta"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.malaysia,"Tamil (Malaysia)","தமிழ்","ta-MY","ta"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.singapor,"Tamil (Singapore)","தமிழ்","ta-SG","ta"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.srilanka,"Tamil (Sri Lanka)","தமிழ்","ta-LK","ta"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.india,"Telugu (India)","తెలుగు","te-IN","te"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.thailand,"Thai (Thailand)","ไทย","th-TH","th"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.turkey,"Turkish (Turkey)","Türk","tr-TR","tr"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.ukraine,"Ukrainian (Ukraine)","Український","uk-UA","uk"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.india,"Urdu (India)","اردو","ur-IN","ur"));
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.pakistan,"Urdu (Pakistan)","اردو","ur-PK","ur"));
        // The last row, id 108, which makes 109 entries and sets the upper bound for
        // GetCloudSupportedData.
        countryDataList.add(new CountryData(countryDataList.size(),R.drawable.vietnam,"Vietnamese (Vietnam)","Tiếng Việt","vi-VN","vi"));
        return countryDataList;
    }
}

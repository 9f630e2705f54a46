// Stand-in for ML Kit (not served here): the stand-in translator's word table. Words are looked up
// case-insensitively; unknown words, digits, spaces and punctuation are kept as they are.
package com.google.mlkit.nl.translate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WordTable {

    private static final String ENGLISH = "en";
    /**
     * Only these five codes have word tables; ML Kit translates many more languages, whereas here
     * any other code finds no table in replaceWords and its text passes through unchanged, so "de"
     * to "fr" only turns the English words in the text into French.
     */
    private static final String[] LANGUAGES = {ENGLISH, "ur", "es", "fr", "ar"};
    private static final String[][] WORDS = {
            {"hello", "ہیلو", "hola", "bonjour", "مرحبا"},
            {"good", "اچھا", "bueno", "bon", "جيد"},
            {"morning", "صبح", "mañana", "matin", "صباح"},
            {"night", "رات", "noche", "nuit", "ليل"},
            {"thanks", "شکریہ", "gracias", "merci", "شكرا"},
            {"yes", "ہاں", "sí", "oui", "نعم"},
            {"no", "نہیں", "no", "non", "لا"},
            {"I", "میں", "yo", "je", "أنا"},
            {"you", "آپ", "tú", "tu", "أنت"},
            {"we", "ہم", "nosotros", "nous", "نحن"},
            {"and", "اور", "y", "et", "و"},
            {"name", "نام", "nombre", "nom", "اسم"},
            {"what", "کیا", "qué", "quoi", "ماذا"},
            {"how", "کیسے", "cómo", "comment", "كيف"},
            {"where", "کہاں", "dónde", "où", "أين"},
            {"water", "پانی", "agua", "eau", "ماء"},
            {"food", "کھانا", "comida", "nourriture", "طعام"},
            {"friend", "دوست", "amigo", "ami", "صديق"},
            {"house", "گھر", "casa", "maison", "بيت"},
            {"book", "کتاب", "libro", "livre", "كتاب"},
            {"love", "محبت", "amor", "amour", "حب"},
            {"day", "دن", "día", "jour", "يوم"},
            {"time", "وقت", "tiempo", "temps", "وقت"},
            {"work", "کام", "trabajo", "travail", "عمل"},
            {"big", "بڑا", "grande", "grand", "كبير"},
            {"small", "چھوٹا", "pequeño", "petit", "صغير"},
            {"new", "نیا", "nuevo", "nouveau", "جديد"},
            {"old", "پرانا", "viejo", "vieux", "قديم"},
            {"man", "آدمی", "hombre", "homme", "رجل"},
            {"woman", "عورت", "mujer", "femme", "امرأة"},
            {"child", "بچہ", "niño", "enfant", "طفل"},
            {"mother", "ماں", "madre", "mère", "أم"},
            {"father", "باپ", "padre", "père", "أب"},
            {"brother", "بھائی", "hermano", "frère", "أخ"},
            {"sister", "بہن", "hermana", "sœur", "أخت"},
            {"city", "شہر", "ciudad", "ville", "مدينة"},
            {"school", "اسکول", "escuela", "école", "مدرسة"},
            {"world", "دنیا", "mundo", "monde", "عالم"},
            {"language", "زبان", "idioma", "langue", "لغة"},
            {"sun", "سورج", "sol", "soleil", "شمس"},
            {"moon", "چاند", "luna", "lune", "قمر"},
            {"car", "گاڑی", "coche", "voiture", "سيارة"},
            {"tea", "چائے", "té", "thé", "شاي"},
            {"money", "پیسہ", "dinero", "argent", "مال"},
            {"happy", "خوش", "feliz", "heureux", "سعيد"},
            {"beautiful", "خوبصورت", "hermoso", "beau", "جميل"},
            {"come", "آؤ", "ven", "viens", "تعال"},
            {"go", "جاؤ", "ve", "va", "اذهب"},
            {"eat", "کھاؤ", "come", "mange", "كل"},
    };
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}]+");

    /** Language -> lower-case English word -> word in that language. */
    private static final Map<String, Map<String, String>> FROM_ENGLISH = new HashMap<>();
    /** Language -> lower-case word in that language -> English word. */
    private static final Map<String, Map<String, String>> TO_ENGLISH = new HashMap<>();

    static {
        for (int column = 1; column < LANGUAGES.length; column++) {
            Map<String, String> fromEnglish = new HashMap<>();
            Map<String, String> toEnglish = new HashMap<>();
            for (String[] row : WORDS) {
                fromEnglish.putIfAbsent(row[0].toLowerCase(Locale.ROOT), row[column]);
                toEnglish.putIfAbsent(row[column].toLowerCase(Locale.ROOT), row[0]);
            }
            FROM_ENGLISH.put(LANGUAGES[column], fromEnglish);
            TO_ENGLISH.put(LANGUAGES[column], toEnglish);
        }
    }

    private WordTable() {
    }

    static String translate(String text, String sourceLanguage, String targetLanguage) {
        if (sourceLanguage.equals(targetLanguage)) {
            return text;
        }
        String english = ENGLISH.equals(sourceLanguage) ? text : replaceWords(text, TO_ENGLISH.get(sourceLanguage));
        return ENGLISH.equals(targetLanguage) ? english : replaceWords(english, FROM_ENGLISH.get(targetLanguage));
    }

    /**
     * Swaps each run of letters on its own, unlike ML Kit's model, which translates whole
     * sentences: en to fr, "Good morning, friend!" becomes "Bon matin, ami!", with "Good" looked
     * up as "good", its capital carried over to "bon", and the comma, spaces and "!" left in
     * place.
     */
    private static String replaceWords(String text, Map<String, String> table) {
        if (table == null) {
            return text;
        }
        Matcher matcher = WORD.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String word = matcher.group();
            String replacement = table.get(word.toLowerCase(Locale.ROOT));
            if (replacement == null) {
                replacement = word;
            } else if (Character.isUpperCase(word.codePointAt(0))) {
                replacement = replacement.substring(0, 1).toUpperCase(Locale.ROOT) + replacement.substring(1);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}

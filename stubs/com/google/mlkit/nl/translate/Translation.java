// Stand-in for ML Kit (not served here): hands out translators for a language pair.
package com.google.mlkit.nl.translate;

public class Translation {

    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options);
    }
}

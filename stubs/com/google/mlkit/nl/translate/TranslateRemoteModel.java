// Stand-in for ML Kit (not served here): the translation model of one language, named by its code
// (e.g. "ur").
package com.google.mlkit.nl.translate;

import com.google.mlkit.common.model.RemoteModel;

public class TranslateRemoteModel extends RemoteModel {

    private final String language;

    private TranslateRemoteModel(String language) {
        super("translate_" + language);
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public static class Builder {

        private final String language;

        public Builder(String language) {
            this.language = language;
        }

        public TranslateRemoteModel build() {
            return new TranslateRemoteModel(language);
        }
    }
}

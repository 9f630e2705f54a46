// Stand-in for ML Kit (not served here): translates only when the models of both languages are in
// the model manager's downloaded set, else the Task fails naming the missing model. The result is
// computed from the input, word by word through WordTable, going through English for other pairs.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.model.RemoteModelManager;

import java.util.HashSet;
import java.util.Set;

public class Translator {

    private final String sourceLanguage;
    private final String targetLanguage;

    Translator(TranslatorOptions options) {
        this.sourceLanguage = options.getSourceLanguage();
        this.targetLanguage = options.getTargetLanguage();
    }

    /**
     * This stub has no downloadModelIfNeeded, unlike ML Kit, so models join the downloaded set
     * only through RemoteModelManager.download.
     */
    public Task<String> translate(String text) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        RemoteModelManager.getInstance().getDownloadedModels(TranslateRemoteModel.class)
                .addOnSuccessListener(models -> {
                    Set<String> languages = new HashSet<>();
                    for (TranslateRemoteModel model : models) {
                        languages.add(model.getLanguage());
                    }
                    for (String language : new String[]{sourceLanguage, targetLanguage}) {
                        if (!languages.contains(language)) {
                            source.setException(new IllegalStateException(
                                    "Translation model for \"" + language + "\" is not downloaded"));
                            return;
                        }
                    }
                    source.setResult(WordTable.translate(text, sourceLanguage, targetLanguage));
                })
                .addOnFailureListener(source::setException);
        return source.getTask();
    }

    /**
     * Does nothing here, while in ML Kit close releases the translator's resources.
     */
    public void close() {
    }
}

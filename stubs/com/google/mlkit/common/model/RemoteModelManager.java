// Stand-in for ML Kit (not served here): the model manager keeps the downloaded models in a set held
// for the life of the process. English starts in it, as ML Kit bundles English. A download adds the
// model; every answer comes through a real play-services Task completed on the main looper.
package com.google.mlkit.common.model;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class RemoteModelManager {

    private static final RemoteModelManager INSTANCE = new RemoteModelManager();
    private static final Set<RemoteModel> DOWNLOADED_MODELS = new LinkedHashSet<>();

    static {
        DOWNLOADED_MODELS.add(new TranslateRemoteModel.Builder("en").build());
    }

    private RemoteModelManager() {
    }

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    public <T extends RemoteModel> Task<Set<T>> getDownloadedModels(Class<T> modelClass) {
        TaskCompletionSource<Set<T>> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            Set<T> models = new HashSet<>();
            synchronized (DOWNLOADED_MODELS) {
                for (RemoteModel model : DOWNLOADED_MODELS) {
                    if (modelClass.isInstance(model)) {
                        models.add(modelClass.cast(model));
                    }
                }
            }
            source.setResult(models);
        });
        return source.getTask();
    }

    public Task<Void> download(RemoteModel remoteModel, DownloadConditions downloadConditions) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (DOWNLOADED_MODELS) {
                // The model is recorded at once, and the download conditions are ignored, while ML
                // Kit fetches the model files and waits for the conditions to hold.
                DOWNLOADED_MODELS.add(remoteModel);
            }
            source.setResult(null);
        });
        return source.getTask();
    }

    public Task<Void> deleteDownloadedModel(RemoteModel remoteModel) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (DOWNLOADED_MODELS) {
                DOWNLOADED_MODELS.remove(remoteModel);
            }
            source.setResult(null);
        });
        return source.getTask();
    }
}

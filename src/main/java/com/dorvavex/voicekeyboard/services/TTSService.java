/*
 * Starts one speech recognition session as soon as it is constructed and reacts through the
 * RecognitionListener callbacks. Sound levels go to the progress view. End of speech or an error
 * tells KeyboardSwitcher to stop, and the first result goes to the OnTTStatusListener. The
 * recognizer is released after results or an error, so each session needs a new instance, and
 * onDestroy may be called again afterwards.
 */
package com.dorvavex.voicekeyboard.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.listener.OnTTStatusListener;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;

import java.util.ArrayList;

/**
 * Voice typing: listens through SpeechRecognizer (en-US on the English keyboard, else the voice
 * language), drives the bars with the sound level and hands the recognised text to the listener.
 */
public class TTSService implements RecognitionListener {
    private SpeechRecognizer mSpeechRecognizer;
    private final RecognitionProgressView mProgressView;
    private final OnTTStatusListener mListener;

    /**
     * SpeechRecognizer has to be created and used on the main thread, so this constructor must run
     * there.
     */
    public TTSService(final Context context, final boolean isEnglish,
            final RecognitionProgressView progressView, final OnTTStatusListener listener) {
        mProgressView = progressView;
        mListener = listener;
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model suits dictating whole sentences rather than short commands.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The English keyboard always uses the fixed English code; otherwise
        // KeyboardSwitcher.GetVoiceISOCode supplies the language from the context.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, isEnglish
                ? KeyboardSwitcher.subTypeEnglishForTranslation
                : KeyboardSwitcher.GetVoiceISOCode(context));
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        mSpeechRecognizer.setRecognitionListener(this);
        mSpeechRecognizer.startListening(intent);
    }

    /**
     * The constructor starts listening without checking availability, so callers check this first.
     */
    public static boolean isTTSSupported(final Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    public void onDestroy() {
        // The field is null after the first call, so repeated calls do nothing.
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
    }

    @Override
    public void onRmsChanged(final float rmsdB) {
        mProgressView.onRmsChanged(rmsdB);
    }

    @Override
    public void onEndOfSpeech() {
        // Tells KeyboardSwitcher to stop as soon as the user stops talking, while results may
        // still arrive later. The recognizer is released only in onResults or onError.
        KeyboardSwitcher.getInstance().stopTTS(true);
    }

    @Override
    public void onError(final int error) {
        KeyboardSwitcher.getInstance().stopTTS(true);
        // Releases the recognizer on any error code, so a failed session cannot be restarted on
        // this instance.
        onDestroy();
    }

    @Override
    public void onResults(final Bundle results) {
        final ArrayList<String> texts =
                results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first candidate is used, which is the recognizer's best-ranked one. A missing
        // or empty list reports nothing, but the recognizer is still released below.
        if (texts != null && !texts.isEmpty()) {
            mListener.onSpeechRecognized(texts.get(0));
        }
        onDestroy();
    }

    /**
     * The remaining callbacks are required by RecognitionListener and do nothing here.
     */
    @Override
    public void onReadyForSpeech(final Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(final byte[] buffer) {
    }

    @Override
    public void onPartialResults(final Bundle partialResults) {
    }

    @Override
    public void onEvent(final int eventType, final Bundle params) {
    }
}

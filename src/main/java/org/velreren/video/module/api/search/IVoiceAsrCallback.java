package org.velreren.video.module.api.search;

import android.os.Bundle;

/**
 * Hears what a voice recognition goes through, as a speech recognizer reports it.
 */
public interface IVoiceAsrCallback {
    void onReadyForSpeech(Bundle params);

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(int error);

    void onResults(Bundle results);

    void onPartialResults(Bundle partialResults);

    void onEvent(int eventType, Bundle params);
}

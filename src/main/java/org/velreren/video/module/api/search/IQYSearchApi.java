package org.velreren.video.module.api.search;

import android.app.Activity;

import java.util.List;

import org.velreren.video.module.data.LocalSearchItem;

/**
 * The search module: the local search history, the current query and voice input.
 */
public interface IQYSearchApi {
    List<LocalSearchItem> getLocalSearchString();

    String getQueryStr();

    /** fromWeb: the request comes from a web page. */
    void voiceRecognition(Activity activity, IVoiceAsrCallback callback, boolean fromWeb);

    void stopListening();

    void releaseRecognizer();
}

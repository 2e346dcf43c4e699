/*
 * Receives either a list of default search keywords or a failure message.
 */
package com.velreren.video.speaker.search.callback;

import java.util.List;

public interface ISearchDefaultKeyCallback {

    void onKeyWords(List<String> words);

    void onFailed(String failed);
}

/*
 * Callback with a single no-argument notice that some content changed.
 */
package com.velreren.video.speaker.search.callback;

public interface IContentChangedCallback {

    void onContentChanged();
}

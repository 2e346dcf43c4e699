/*
 * Callbacks an episode screen implements so its loading indicator can be shown and hidden.
 */
package com.velreren.video.speaker.search.mvp;

public interface IEpisodeView {

    void onShowLoading();

    void onHideLoading();
}

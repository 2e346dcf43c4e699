/*
 * Receives the list of videos a finished search produced.
 */
package org.velreren.speaker.net.search.result;

import java.util.List;

import org.velreren.speaker.net.VideoBean;

public interface ISearchResultDataCallback {
    void onSearchResultChanged(List<VideoBean> data);
}

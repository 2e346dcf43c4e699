/*
 * Delivers a search result Page with a boolean flag, or a failure string otherwise.
 */
package com.velreren.video.speaker.search.callback;

import com.velreren.video.speaker.galroto.bean.Page;

public interface ISearchResultDataCallback {
    void onSearchResultChanged(Page page, boolean flag);

    void onSearchResultFailed(String word);
}

/*
 * Delivers a Page of episode search data, or a failure string instead.
 */
package com.velreren.video.speaker.search.callback;

import com.velreren.video.speaker.galroto.bean.Page;

public interface ISearchEpisodeDataCallback {

    void onSuccess(Page page);

    void onFailed(String enter);
}

/*
 * Hands back a SearchSuggest of related keywords, or a failure string when the lookup fails.
 */
package com.velreren.video.speaker.search.callback;

import com.velreren.video.speaker.search.bean.SearchSuggest;

public interface ISearchRelatedKeyCallback {
    void onRelatedKeyWords(SearchSuggest searchSuggest);

    void onRelatedKeyFailed(String enter);
}

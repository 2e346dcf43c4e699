/*
 * Runs one search request and reports the parsed SearchResult, or an error text, through the
 * callback.
 */
package org.velreren.speaker.net.search.result;

import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.search.bean.SearchResult;

public interface ISearchResultInteractor {
    void request(String url, ICallback<SearchResult> callback);
}

/*
 * Contract for fetching the hot search list asynchronously into an ICallback.
 */
package org.velreren.speaker.net.search.hot;

import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.search.bean.SearchHot;

public interface ISearchHotInteractor {
    public void request(ICallback<SearchHot> callback);
}

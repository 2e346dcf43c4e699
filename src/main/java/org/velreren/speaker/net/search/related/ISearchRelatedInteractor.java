/*
 * Contract for fetching suggestions for a typed key asynchronously into an ICallback.
 */
package org.velreren.speaker.net.search.related;

import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.search.bean.SearchRelated;

public interface ISearchRelatedInteractor {
    public void request(String key, ICallback<SearchRelated> callback);
}

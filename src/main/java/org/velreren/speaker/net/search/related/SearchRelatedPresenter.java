package org.velreren.speaker.net.search.related;

import org.velreren.speaker.net.IRequestView;

/**
 * SearchRelatedPresenterImpl under the search screens' names: search(key) runs
 * searchRelated(key). The request view may be null.
 */
public class SearchRelatedPresenter extends SearchRelatedPresenterImpl {

    public SearchRelatedPresenter(RelatedCallback callback, IRequestView requestView) {
        super(callback, requestView);
    }

    public void search(String key) {
        searchRelated(key);
    }
}

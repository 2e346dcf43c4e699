package org.velreren.speaker.net.search.result;

import org.velreren.speaker.net.IRequestView;

/**
 * SearchResultPresenterImpl under the search screens' names: search(key) runs searchResult(key).
 * The request view must not be null, since loading is shown on every search.
 */
public class SearchResultPresenter extends SearchResultPresenterImpl implements SearchPresenter {

    public SearchResultPresenter(SearchResultCallback callback, IRequestView requestView) {
        super(callback, requestView);
    }

    @Override
    public void search(String key) {
        searchResult(key);
    }
}

/*
 * Starts a search for a key; results reach the view through a callback.
 */
package org.velreren.speaker.net.search.result;

public interface ISearchResultPresenter {
    void searchResult(String key);
}

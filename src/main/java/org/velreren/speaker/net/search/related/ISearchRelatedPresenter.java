/*
 * Presenter action that requests search suggestions for the given key.
 */
package org.velreren.speaker.net.search.related;

public interface ISearchRelatedPresenter {
    public void searchRelated(String key);
}

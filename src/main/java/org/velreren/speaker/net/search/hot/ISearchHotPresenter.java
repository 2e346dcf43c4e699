/*
 * Presenter action that starts loading the current hot search queries.
 */
package org.velreren.speaker.net.search.hot;

public interface ISearchHotPresenter {
    public void searchHot();
}

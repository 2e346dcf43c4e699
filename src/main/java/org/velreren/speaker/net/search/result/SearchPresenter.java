package org.velreren.speaker.net.search.result;

/**
 * Starts a search for a keyword; the result goes to the callback the presenter was made with.
 */
public interface SearchPresenter {

    void search(String key);
}

package org.velreren.speaker.net.search.result;

/**
 * The search screens' name for ISearchResultDataCallback: receives the videos of a successful
 * search.
 */
public interface SearchResultCallback extends ISearchResultDataCallback {
}

/*
 * Holds the search history tag string, both as a constant and through a getter on the only
 * instance, since the private constructor blocks any other.
 */
package com.velreren.video.speaker.search;

public final class SearchConstant {
    public static final SearchConstant INSTANCE = new SearchConstant();
    public static final String HISTORY_TAG = "Search_Key_History";

    private SearchConstant() {
    }

    public final String getHISTORY_TAG() {
        return HISTORY_TAG;
    }
}

/*
 * Stages of the search screen: none, home, related suggestions or results.
 */
package com.velreren.video.speaker.search.ui;

public enum  SearchStatus {
    NONE,
    HOME,
    RELATED,
    RESULT
}

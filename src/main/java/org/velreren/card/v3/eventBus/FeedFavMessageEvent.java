/*
 * Plain event that reports whether the video with the given tvId is now collected.
 */
package org.velreren.card.v3.eventBus;

public class FeedFavMessageEvent {
    public String tvId;
    public boolean hasCollection;

    public FeedFavMessageEvent(String tvId, boolean hasCollection) {
        this.tvId = tvId;
        this.hasCollection = hasCollection;
    }
}

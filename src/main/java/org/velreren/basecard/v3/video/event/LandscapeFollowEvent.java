package org.velreren.basecard.v3.video.event;

/**
 * Posted on the card event bus when the user follows (or unfollows) someone from a landscape video
 * layer, so the follow buttons that are showing rebind their state.
 */
public class LandscapeFollowEvent {

    private String mUid;
    private boolean mFollowed;

    public LandscapeFollowEvent() {
    }

    public LandscapeFollowEvent(String uid, boolean followed) {
        mUid = uid;
        mFollowed = followed;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isFollowed() {
        return mFollowed;
    }
}

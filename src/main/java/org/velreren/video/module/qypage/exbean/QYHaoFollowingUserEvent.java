package org.velreren.video.module.qypage.exbean;

/** The user followed (isFollowed) or unfollowed the QY account uid. */
public class QYHaoFollowingUserEvent {
    public long uid;
    public boolean isFollowed;

    public QYHaoFollowingUserEvent(long uid, boolean isFollowed) {
        this.uid = uid;
        this.isFollowed = isFollowed;
    }
}

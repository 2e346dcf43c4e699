package org.velreren.video.module.event.playrecord;

import org.velreren.video.module.playrecord.exbean.RC;

/** A play record was saved: the video's tvId and its record. */
public class RCDataChangeEvent {
    private final String mTvId;
    private final RC mRC;

    public RCDataChangeEvent(String tvId, RC rc) {
        mTvId = tvId;
        mRC = rc;
    }

    public String getTvId() {
        return mTvId;
    }

    public RC getRC() {
        return mRC;
    }
}

package com.velreren.video.iv.danmaku.danmaku.model;

import com.velreren.video.iv.danmaku.config.bean.SpoilerBean;

/**
 * The air entity of a video, as the server gives it: whether the video has a danmaku mask and its
 * spoiler hints.
 */
public class AirEntity {
    private boolean hasMask;
    private SpoilerBean spoilerBean;

    public boolean isHasMask() {
        return hasMask;
    }

    public void setHasMask(boolean hasMask) {
        this.hasMask = hasMask;
    }

    public SpoilerBean getSpoilerBean() {
        return spoilerBean;
    }

    public void setSpoilerBean(SpoilerBean spoilerBean) {
        this.spoilerBean = spoilerBean;
    }
}

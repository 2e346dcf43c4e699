package org.velreren.video.module.danmaku.external.model;

import org.velreren.video.module.player.model.PlayerEvent;

/** The video view changed size: width, height and the player's size type. */
public class DanmakuViewSizeChangeEvent extends PlayerEvent {
    private int mWith;
    private int mHeight;
    private int mSizeType;

    public DanmakuViewSizeChangeEvent() {
        super(TYPE_VIEW_SIZE_CHANGE);
    }

    public int getWith() {
        return mWith;
    }

    public void setWith(int with) {
        mWith = with;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getSizeType() {
        return mSizeType;
    }

    public void setSizeType(int sizeType) {
        mSizeType = sizeType;
    }
}

package org.velreren.video.module.danmaku.external.model;

import org.velreren.video.module.player.model.PlayerEvent;

/**
 * Sets the danmaku view up: which view type to build (1 the player's, 3 a feed video's) and the id
 * of the ViewStub to inflate it into.
 */
public class DanmakuInitEvent extends PlayerEvent {
    private int mDanmukaViewType;
    private int mViewStubId;

    public DanmakuInitEvent() {
        super(TYPE_INIT);
    }

    public int getDanmukaViewType() {
        return mDanmukaViewType;
    }

    public void setDanmukaViewType(int danmukaViewType) {
        mDanmukaViewType = danmukaViewType;
    }

    public int getViewStubId() {
        return mViewStubId;
    }

    public void setViewStubId(int viewStubId) {
        mViewStubId = viewStubId;
    }
}

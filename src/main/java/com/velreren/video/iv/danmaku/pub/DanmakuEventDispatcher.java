package com.velreren.video.iv.danmaku.pub;

/**
 * Answers the presenter's questions from the SDK it is set to; after release it is set to an
 * empty SDK.
 */
public class DanmakuEventDispatcher implements DanmakuController {
    private volatile DanmakuSdk sdk;

    public DanmakuEventDispatcher(DanmakuSdk sdk) {
        this.sdk = sdk;
    }

    public void setSdk(DanmakuSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public DanmakuEngine.State getState() {
        return sdk.getState();
    }

    /**
     * Paused when started but not resumed.
     */
    @Override
    public boolean isPaused() {
        return sdk.getState() != DanmakuEngine.State.RESUME;
    }
}

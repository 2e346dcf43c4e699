package com.velreren.video.iv.danmaku.pub;

import android.view.ViewGroup;

/**
 * The danmaku SDK of one layer: the engine lifecycle plus its level (speed, in percent) and
 * clearing. getFactory creates engines whose SDK is built in the background.
 */
public interface DanmakuSdk extends DanmakuEngine {

    void setLevel(int level);

    int getLevel();

    void clear();

    DanmakuPlayerInfo getPlayerInfo();

    interface Factory {
        /**
         * An engine over container for the given player. With createNow the SDK is built at once
         * (in the background), else on the first prepare; with replayState the lifecycle calls
         * made before it is ready are applied to it once it is.
         */
        DanmakuEngine createEngine(ViewGroup container, DanmakuPlayerInfo player, boolean createNow, boolean replayState);
    }

    static Factory getFactory() {
        return DanmakuSdkWrapper.FACTORY;
    }
}

package com.iqiyi.videoview.module.danmaku;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

/**
 * The danmaku level a video allows, from its video info: -1 no danmaku shown, 1 shown but no
 * sending, 2 shown and sending, 3 also fake (local-only) sending.
 */
public final class DanmakuStrategy {

    private DanmakuStrategy() {
    }

    public static int getDanmakuStrategy(PlayerInfo playerInfo) {
        if (playerInfo == null) {
            return -1;
        }
        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
        if (videoInfo == null || !videoInfo.isShowDanmakuContent()) {
            return -1;
        }
        if (!videoInfo.isShowDanmakuSend()) {
            return 1;
        }
        return videoInfo.isSupportDanmakuFake() ? 3 : 2;
    }
}

package com.velreren.video.speaker.home.player;

/**
 * Status codes run from 1 to 4; zero is not a defined status.
 */
public final class HomeAutoPlayerManagerKt {
    /**
     * 播放 view 状态常量定义
     *   play: 正在播放
     *   pause: 暂停播放
     *   destroy: 销毁播放
     *   completion：播放完成
     */
    private static final int STATUS_PLAY = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_DESTROY = 3;
    private static final int STATUS_COMPLETION = 4;
}

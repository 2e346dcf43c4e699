/*
 * Lets the download layer replay the video and read its player style.
 */
package app.pridavia.ui;

import org.teldetix.video.constants.PlayerStyle;

public interface PridaViaPlayerHost {
    /**
     * 重播
     */
    void replay();

    /**
     * 获取播放器窗口样式
     */
    PlayerStyle getPlayerStyle();
}

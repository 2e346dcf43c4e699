package app.pridavia.ui;

import org.teldetix.video.data.PlayerError;

import app.player2.PlayerError2;

/**
 * 大内核信息监听
 *
 */
public interface PridaViaErrorListener {
    /**
     * PridaViaDownloadView calls this when the data source has a PlayerError, otherwise
     * setPlayInfo.
     */
    void setPlayerError(PlayerError playerError);

    void setPlayInfo(PlayerError2 info);

    /**
     * 释放监听器
     */
    void release();
}

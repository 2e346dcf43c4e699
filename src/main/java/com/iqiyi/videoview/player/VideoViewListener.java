package com.iqiyi.videoview.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;

/**
 * 播放器事件回调的默认实现
 */
public class VideoViewListener extends PlayerDefaultListener {

    /**
     * This is an empty default, so ad data is ignored unless a subclass overrides it.
     */
    @Override
    public void onAdDataSourceReady(QYAdDataSource qyAdDataSource) {
        
    }

    /**
     * 播放UI显隐
     */
    public void onPlayerUIShow(boolean isShowing) {

    }

    /** Whether the cover should go as soon as the first frame renders; no by default. */
    public boolean needFastHiddenCover(String renderSuccessTime) {
        return false;
    }

    public void showOrHideCurrentCover(boolean show) {

    }
}

package org.velreren.basecard.common.video.utils;

/**
 * The bullet comments of the feed videos.
 */
public interface IDanmakuUtil {

    void openFeedDanmaku();

    void closeFeedDanmaku();

    boolean isFeedDanmakuOpen();
}

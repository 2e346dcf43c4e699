package com.iqiyi.video.qyplayersdk.player.data.utils;

import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

/**
 * Questions about the movie the player core has opened.
 */
public final class QYVideoInfoUtils {

    private QYVideoInfoUtils() {
    }

    /** Whether the stream is DRM protected (a Widevine stream); false when nothing is open. */
    public static boolean isDRMStreamVideo(QYVideoInfo videoInfo) {
        return videoInfo != null && videoInfo.isWideVine();
    }
}

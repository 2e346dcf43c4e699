package org.velreren.android.corejar.utils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;

/**
 * Reports the player's business exceptions through the reporter that the app hands in.
 */
public class PlayerExceptionTools {

    private static IPlayerBizException sWrapper;

    public static void setPlayerBizExceptionWrapper(IPlayerBizException wrapper) {
        sWrapper = wrapper;
    }

    /** Reports with the given share (0..1) of the events sampled. */
    public static void report(int level, float proportion, String tag, String description) {
        IPlayerBizException wrapper = sWrapper;
        if (wrapper != null) {
            wrapper.report(level, proportion, tag, description);
        }
    }

    public static void report(int level, String tag, String description) {
        IPlayerBizException wrapper = sWrapper;
        if (wrapper != null) {
            wrapper.report(level, tag, description);
        }
    }
}

package org.velreren.video.like.model.callback;

/**
 * 描述：同步点赞视频
 *
 */

public interface ISyncLikeCallback {
    /**
     * 同步出错
     */
    void onSyncError(String e);

    /**
     * 同步成功
     */
    void onSyncSuccess();
}

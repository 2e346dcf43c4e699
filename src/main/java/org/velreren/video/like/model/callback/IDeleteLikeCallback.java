package org.velreren.video.like.model.callback;

/**
 * 描述：删除点赞视频
 *
 */

public interface IDeleteLikeCallback {
    /**
     * 删除失败
     */
    void onDeleteError(String e);

    /**
     * 删除成功
     */
    void onDeleteSuccess();
}

package org.velreren.video.like.model.callback;

import java.util.List;

/**
 * 描述：下载点赞视频
 *
 */

public interface IDownloadLikeCallback<T> {
    /**
     * 下载失败
     */
    void onDownloadError(String e);

    /**
     * 下载成功
     */
    void onDownloadSuccess(List<T> list);
}

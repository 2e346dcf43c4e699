/*
 * Generic callback that delivers a fetched list of T on success, or an error message.
 */
package org.velreren.video.playrecord.callback;

import java.util.List;

/**
 * @Description: 下载的数据回调接口
 */
public interface IDownloadRCCallback<T> {
    public void onSuccess(List<T> list);

    public void onError(String info);
}

/*
 * Callback that delivers the cover image URLs built by IfaceGetRCImageTask on success, or a
 * failure signal that carries no details.
 */
package org.velreren.video.playrecord.callback;

import java.util.List;

import org.velreren.video.playrecord.model.source.remote.IfaceGetRCImageTask;

/**
 * 下载封面图片的回调接口
 */
public interface IDownloadRCImageCallback {
    public void getRCImageSuccess(List<IfaceGetRCImageTask.RCImageUrl> urls);
    public void getRCImageFailed();
}

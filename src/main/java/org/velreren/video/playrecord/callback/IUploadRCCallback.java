/*
 * Callback reporting the result of an upload: success, or failure with a message and a numeric
 * code.
 */
package org.velreren.video.playrecord.callback;

/**
 * @Description: 上传播放记录结果回调接口
 */
public interface IUploadRCCallback {
    public void onUploadSuccess();

    public void onUploadError(String info, int code);
}

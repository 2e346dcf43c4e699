/*
 * Callback reporting the result of a delete: success, or failure with a message and a numeric
 * code.
 */
package org.velreren.video.playrecord.callback;

/**
 * @Description: 删除数据回调的接口
 */
public interface IDeleteRCCallback {
    public void onDeleteSuccess();

    public void onDeleteError(String info, int code);
}

package org.teldetix.video.data;

/**
 * Generic result callback: onSuccess with data, or onFail with a ResultCode and extra detail.
 */
public interface INetReqCallback<T> {
    enum ResultCode {
        SUCCESS, NET_EXCEPTION, ERROR, EMPTY
    }

    void onSuccess(T data);
    void onFail(ResultCode code, Object object);
}

package org.teldetix.video.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Like INetReqCallback, but with int result codes modeled on HTTP statuses (200, 404, 500) plus 0
 * for empty, marked by the source-only ResultCode annotation.
 */
public interface IPortraitRequestCallback<T> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode{};

    public static final int SUCCESS = 200;

    public static final int EMPTY = 0;

    public static final int ERROR = 404;

    public static final int NET_EXCEPTION = 500;

    void onSuccess(T data);

    void onFail(@ResultCode int code, Object object);
}

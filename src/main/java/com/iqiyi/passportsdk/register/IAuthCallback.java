package com.iqiyi.passportsdk.register;

/**
 * The outcome of an authorization: its value, the server's code and message, or no answer.
 */
public interface IAuthCallback<T> {
    void onSuccess(T data);

    void onFailed(String code, String msg);

    void onNetworkError();
}

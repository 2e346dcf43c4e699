package com.iqiyi.passportsdk.register;

/**
 * The outcome of asking for the authcookies of the other sites: the value, or why it failed.
 */
public interface GetOtherAuthcookieCallback<T> {
    void onSuccess(T result);

    void onFailed(String failReason);
}

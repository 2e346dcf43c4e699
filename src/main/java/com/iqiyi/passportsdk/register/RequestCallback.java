package com.iqiyi.passportsdk.register;

/**
 * The outcome of a passport request: success, a failure code and message of the server, or no
 * answer at all.
 */
public interface RequestCallback {
    void onSuccess();

    void onFailed(String code, String msg);

    void onNetworkError();
}

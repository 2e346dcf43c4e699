package com.iqiyi.passportsdk.thirdparty;

/**
 * The outcome of binding a third-party account to the user.
 */
public interface ThirdpartyBindCallback {
    void beforeBind();

    void onSuccess();

    void onFailed();
}

package com.iqiyi.passportsdk.interflow.callback;

/**
 * The outcome of checking a game's register signature.
 */
public interface GameRegisterSignCallback {
    void onSuccess();

    void onFail(String reason);
}

package com.iqiyi.passportsdk.utils;

/**
 * A PassportMessageCallback that hears of the logouts only: a pushed logout succeeded, or the
 * server ended the login with an error code.
 */
public abstract class LogoutListener implements PassportMessageCallback {

    public abstract void onLogoutSuccess(String code);

    public abstract void onLogoutFailed(String code);

    public abstract void onLogoutError(String code, String errorCode, String errorMessage);

    @Override
    public void onPushLogout(String body) {
        onLogoutSuccess(body);
    }

    @Override
    public void showDebugTip(String tip) {
        PassportLog.d("LogoutListener", tip);
    }

    @Override
    public void notifyLogout(String msg, String code, String authCookie) {
        onLogoutError(authCookie, code, msg);
    }
}

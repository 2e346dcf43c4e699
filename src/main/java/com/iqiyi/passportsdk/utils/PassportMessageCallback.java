package com.iqiyi.passportsdk.utils;

/**
 * Hears of the passport's pushed messages: a logout the server asks for, and debug tips.
 */
public interface PassportMessageCallback {
    void onPushLogout(String body);

    void showDebugTip(String tip);

    /** The server logged the user of authCookie out with code and its message. */
    void notifyLogout(String msg, String code, String authCookie);
}

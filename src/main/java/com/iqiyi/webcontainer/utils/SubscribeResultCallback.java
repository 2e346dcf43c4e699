package com.iqiyi.webcontainer.utils;

/**
 * The outcome of a page's subscribe request: 10 added to the calendar, 11 subscribed (with the
 * server's code), 12 failed.
 */
public interface SubscribeResultCallback {
    void onResult(int type, String code);
}

package com.iqiyi.passportsdk.login;

/**
 * Told when the guide to complete the user's own info has finished.
 */
public interface IOnSelfInfoGuideListener {
    void onSuccess(Object object);
}

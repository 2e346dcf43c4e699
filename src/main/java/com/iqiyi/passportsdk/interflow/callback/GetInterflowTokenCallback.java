package com.iqiyi.passportsdk.interflow.callback;

/**
 * The token another app of the family logs in with, or a failure.
 */
public interface GetInterflowTokenCallback {
    void onGetInterflowToken(String interflowToken);

    void onFail();
}

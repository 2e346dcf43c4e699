package com.iqiyi.passportsdk.thirdparty.baidu;

/**
 * The outcome of binding the third-party sign-in account: its uid and session, or a state code.
 */
public interface BaiduBindCallback {
    void onSuccess(String uid, String bduss);

    void onFailure(int state);
}

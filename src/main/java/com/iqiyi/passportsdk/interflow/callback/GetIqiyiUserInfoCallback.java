package com.iqiyi.passportsdk.interflow.callback;

import android.os.Bundle;

/**
 * The user info the main app of the family gave, or a failure.
 */
public interface GetIqiyiUserInfoCallback {
    void onGetIqiyiUserInfo(Bundle bundle);

    void onFail();
}

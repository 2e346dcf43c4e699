package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

import android.text.TextUtils;

/**
 * What a cloud cast controller is made for: the app id, this device's id and the app secret. Two
 * keys with the same three values are the same key.
 */
public class LelinkControllerKey {
    private final String mAppId;
    private final String mDeviceId;
    private final String mAppSecret;

    public LelinkControllerKey(String appId, String deviceId, String appSecret) {
        mAppId = appId;
        mDeviceId = deviceId;
        mAppSecret = appSecret;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LelinkControllerKey)) {
            return false;
        }
        LelinkControllerKey other = (LelinkControllerKey) o;
        return TextUtils.equals(mAppId, other.mAppId) && TextUtils.equals(mDeviceId, other.mDeviceId)
                && TextUtils.equals(mAppSecret, other.mAppSecret);
    }

    @Override
    public int hashCode() {
        int result = mAppId != null ? mAppId.hashCode() : 0;
        result = 31 * result + (mDeviceId != null ? mDeviceId.hashCode() : 0);
        result = 31 * result + (mAppSecret != null ? mAppSecret.hashCode() : 0);
        return result;
    }
}

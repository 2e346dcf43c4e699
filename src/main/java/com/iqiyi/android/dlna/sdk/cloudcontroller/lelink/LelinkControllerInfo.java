/*
 * Immutable holder for controller credentials and a TCP service string of the form host:port, with
 * helpers that split that string and check expiry against the wall clock. Both split helpers fall
 * back to a sentinel (empty string or -1) instead of throwing.
 */
package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

import android.text.TextUtils;

import org.cybergarage.util.Debug;

public class LelinkControllerInfo {
    private static final String TAG = "LelinkControllerInfo";
    private static final int INVALID_PORT = -1;
    /**
     * Safety margin in milliseconds: info is treated as expired one minute before mExpireTime.
     */
    private static final int MIN_AVAILABLE_TIME = 60 * 1000;
    private final String mSuid;
    private final String mToken;
    private final String mTcpServce;
    private final long mExpireTime;

    public LelinkControllerInfo(String suid, String token, String tcpService, long expireTime) {
        this.mSuid = suid;
        this.mToken = token;
        this.mTcpServce = tcpService;
        this.mExpireTime = expireTime;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public String getServerAddress() {
        if (!TextUtils.isEmpty(mTcpServce) && mTcpServce.contains(":")) {
            return mTcpServce.substring(0, mTcpServce.lastIndexOf(":"));
        }
        return "";
    }

    public int getServerPort() {
        if (!TextUtils.isEmpty(mTcpServce) && mTcpServce.contains(":")) {
            // Takes everything after the last colon; for "host:8080" this parses 8080, while
            // "host:" or "host:abc" is logged and falls through to INVALID_PORT.
            String port = mTcpServce.substring(mTcpServce.lastIndexOf(":") + 1);
            try {
                return Integer.parseInt(port);
            } catch (NumberFormatException e) {
                Debug.error(TAG, port, e);
            }
        }
        return INVALID_PORT;
    }

    public String getSuid() {
        return mSuid;
    }

    public String getTcpServce() {
        return mTcpServce;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * With mExpireTime = now + 30000, now + 60000 >= mExpireTime holds, so this returns true even
     * though 30 seconds remain.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() + MIN_AVAILABLE_TIME >= mExpireTime;
    }
}

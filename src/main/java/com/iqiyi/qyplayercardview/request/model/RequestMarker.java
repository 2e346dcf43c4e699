/*
 * Tracks one in-flight request by id so callers can avoid starting a duplicate: startMark records
 * the id, isExecutingSameRequest tests it, and finishMark clears it.
 */
package com.iqiyi.qyplayercardview.request.model;

import android.text.TextUtils;

/**
 * 请求标记器
 */
public class RequestMarker {

    private String mId;

    private boolean mIsRequesting;

    public void finishMark() {
        this.mId = null;
        this.mIsRequesting = false;
    }

    public String getId() {
        return mId;
    }

    public boolean isExecutingSameRequest(String id) {
        return TextUtils.equals(mId, id) && mIsRequesting;
    }

    public boolean isIsRequesting() {
        return mIsRequesting;
    }

    public void startMark(String id) {
        mId = id;
        mIsRequesting = true;
    }
}

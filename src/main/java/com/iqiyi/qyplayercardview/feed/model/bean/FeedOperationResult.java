package com.iqiyi.qyplayercardview.feed.model.bean;

/**
 * The reply to a feed operation: its code, and either the data text (on success) or the message.
 */
public class FeedOperationResult {
    private String mCode;
    private String mData;
    private String mMsg;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }
}

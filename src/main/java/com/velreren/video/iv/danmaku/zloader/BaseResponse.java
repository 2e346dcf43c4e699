/*
 * Generic response envelope mapped by Gson, holding a string code, a payload of type T and a
 * message, each with a getter and a setter. @Keep stops code shrinking from removing members that
 * Gson reaches only by reflection.
 */
package com.velreren.video.iv.danmaku.zloader;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

@Keep
public class BaseResponse<T> {

    @SerializedName("code")
    private String mResponseCode;

    @SerializedName("data")
    private T mData;

    @SerializedName("msg")
    private String mMsg;

    public T getData() {
        return mData;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getResponseCode() {
        return mResponseCode;
    }

    public void setData(T data) {
        mData = data;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public void setResponseCode(String responseCode) {
        mResponseCode = responseCode;
    }
}

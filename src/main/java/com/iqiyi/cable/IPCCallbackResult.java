package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The value an async module method hands to its callback, sent back to the calling process with
 * the callback's id and the "class.method" key of the call.
 */
public class IPCCallbackResult extends CableParcel implements Parcelable {

    private int mCallbackId;
    private Object mResult;
    private String mKey;

    public IPCCallbackResult(int callbackId, Object result, String key) {
        mCallbackId = callbackId;
        mResult = result;
        mKey = key;
    }

    public int getCallbackId() {
        return mCallbackId;
    }

    public Object getResult() {
        return mResult;
    }

    public String getKey() {
        return mKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCallbackId);
        dest.writeString(mKey);
        resetFlags();
        writeToParcel2(dest, mResult);
    }

    public static final Creator<IPCCallbackResult> CREATOR = new Creator<IPCCallbackResult>() {
        @Override
        public IPCCallbackResult createFromParcel(Parcel source) {
            IPCCallbackResult callbackResult = new IPCCallbackResult(source.readInt(), null, source.readString());
            callbackResult.mResult = callbackResult.readFromParcel(source);
            return callbackResult;
        }

        @Override
        public IPCCallbackResult[] newArray(int size) {
            return new IPCCallbackResult[size];
        }
    };
}

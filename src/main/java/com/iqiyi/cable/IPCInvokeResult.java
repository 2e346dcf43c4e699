package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The return value of a module method called from another process.
 */
public class IPCInvokeResult extends CableParcel implements Parcelable {

    private Object mResult;

    private IPCInvokeResult() {
    }

    public static IPCInvokeResult create(Object result) {
        IPCInvokeResult invokeResult = new IPCInvokeResult();
        invokeResult.mResult = result;
        return invokeResult;
    }

    public Object getResult() {
        return mResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        resetFlags();
        writeToParcel2(dest, mResult);
    }

    public static final Creator<IPCInvokeResult> CREATOR = new Creator<IPCInvokeResult>() {
        @Override
        public IPCInvokeResult createFromParcel(Parcel source) {
            IPCInvokeResult invokeResult = new IPCInvokeResult();
            invokeResult.mResult = invokeResult.readFromParcel(source);
            return invokeResult;
        }

        @Override
        public IPCInvokeResult[] newArray(int size) {
            return new IPCInvokeResult[size];
        }
    };
}

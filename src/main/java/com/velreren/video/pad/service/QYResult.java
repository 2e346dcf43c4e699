/*
 * Carries an operation outcome, made of a success flag, a numeric code and a message, across
 * Android Parcel boundaries. Its setters return this, so a result can be built in one chained
 * expression. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: the flag as a byte, then the int, then the string.
 */
package com.velreren.video.pad.service;

import android.os.Parcel;
import android.os.Parcelable;

public class QYResult implements Parcelable {

    /**
     * Parcelable needs this creator; createFromParcel rebuilds an instance through the protected
     * Parcel constructor.
     */
    public static final Creator<QYResult> CREATOR = new Creator<QYResult>() {
        @Override
        public QYResult createFromParcel(Parcel in) {
            return new QYResult(in);
        }

        @Override
        public QYResult[] newArray(int size) {
            return new QYResult[size];
        }
    };

    private boolean success;

    private int code;

    private String msg;

    public QYResult() {
    }

    protected QYResult(Parcel in) {
        // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        success = in.readByte() != 0;
        code = in.readInt();
        msg = in.readString();
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public QYResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public QYResult setCode(int code) {
        this.code = code;
        return this;
    }

    public QYResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(code);
        dest.writeString(msg);
    }

}

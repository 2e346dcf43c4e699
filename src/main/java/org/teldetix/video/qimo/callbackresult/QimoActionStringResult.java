package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cast answer that carries a text, for example JSON.
 */
public class QimoActionStringResult extends QimoActionBaseResult {
    private String mResultString;

    public QimoActionStringResult(int errorCode, String resultString) {
        super(errorCode);
        mResultString = resultString;
    }

    protected QimoActionStringResult(Parcel in) {
        super(in);
        mResultString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mResultString);
    }

    public String getResultString() {
        return mResultString;
    }

    public static final Parcelable.Creator<QimoActionStringResult> CREATOR = new Parcelable.Creator<QimoActionStringResult>() {
        @Override
        public QimoActionStringResult createFromParcel(Parcel source) {
            return new QimoActionStringResult(source);
        }

        @Override
        public QimoActionStringResult[] newArray(int size) {
            return new QimoActionStringResult[size];
        }
    };
}

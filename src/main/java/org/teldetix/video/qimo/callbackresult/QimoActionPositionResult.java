package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cast answer with the play position.
 */
public class QimoActionPositionResult extends QimoActionBaseResult {
    private long mPosition;

    public QimoActionPositionResult(int errorCode, long position) {
        super(errorCode);
        mPosition = position;
    }

    public QimoActionPositionResult(boolean success, long position) {
        this(success ? CODE_SUCCESS : CODE_FAIL, position);
    }

    protected QimoActionPositionResult(Parcel in) {
        super(in);
        mPosition = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mPosition);
    }

    /** Play position on the device in ms. */
    public long getPosition() {
        return mPosition;
    }

    public static final Parcelable.Creator<QimoActionPositionResult> CREATOR = new Parcelable.Creator<QimoActionPositionResult>() {
        @Override
        public QimoActionPositionResult createFromParcel(Parcel source) {
            return new QimoActionPositionResult(source);
        }

        @Override
        public QimoActionPositionResult[] newArray(int size) {
            return new QimoActionPositionResult[size];
        }
    };
}

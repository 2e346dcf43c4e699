package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of one cast action: an error code, 0 on success. Subclasses add the action's data.
 */
public class QimoActionBaseResult implements Parcelable {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    /** No cast service answered the action. */
    public static final int CODE_NULL = -2;

    public static final QimoActionBaseResult SUCCESS = new QimoActionBaseResult(CODE_SUCCESS);
    public static final QimoActionBaseResult FAIL = new QimoActionBaseResult(CODE_FAIL);
    public static final QimoActionBaseResult NULL = new QimoActionBaseResult(CODE_NULL);

    private int mErrorCode;

    public QimoActionBaseResult(int errorCode) {
        mErrorCode = errorCode;
    }

    protected QimoActionBaseResult(Parcel in) {
        mErrorCode = in.readInt();
    }

    public static QimoActionBaseResult getBooleanInstance(boolean success) {
        return success ? SUCCESS : FAIL;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isSuccess() {
        return mErrorCode == CODE_SUCCESS;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mErrorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QimoActionBaseResult> CREATOR = new Parcelable.Creator<QimoActionBaseResult>() {
        @Override
        public QimoActionBaseResult createFromParcel(Parcel source) {
            return new QimoActionBaseResult(source);
        }

        @Override
        public QimoActionBaseResult[] newArray(int size) {
            return new QimoActionBaseResult[size];
        }
    };

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + mErrorCode + "}";
    }
}

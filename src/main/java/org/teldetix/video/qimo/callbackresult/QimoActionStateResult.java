package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

import org.teldetix.video.qimo.businessdata.CastVideoState;

/**
 * A cast answer with what the device plays.
 */
public class QimoActionStateResult extends QimoActionBaseResult {
    private CastVideoState mState;

    public QimoActionStateResult(int errorCode, CastVideoState state) {
        super(errorCode);
        mState = state;
    }

    protected QimoActionStateResult(Parcel in) {
        super(in);
        mState = in.readParcelable(CastVideoState.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mState, flags);
    }

    public CastVideoState getState() {
        return mState;
    }

    public static final Parcelable.Creator<QimoActionStateResult> CREATOR = new Parcelable.Creator<QimoActionStateResult>() {
        @Override
        public QimoActionStateResult createFromParcel(Parcel source) {
            return new QimoActionStateResult(source);
        }

        @Override
        public QimoActionStateResult[] newArray(int size) {
            return new QimoActionStateResult[size];
        }
    };
}

package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cast answer about the offline copy that a device caches.
 */
public class QimoActionOfflineQueryResult extends QimoActionBaseResult {
    private int mState;
    private int mRemain;
    private int mDonePercent;

    public QimoActionOfflineQueryResult(boolean success, int state, int remain, int donePercent) {
        super(success ? CODE_SUCCESS : CODE_FAIL);
        mState = state;
        mRemain = remain;
        mDonePercent = donePercent;
    }

    protected QimoActionOfflineQueryResult(Parcel in) {
        super(in);
        mState = in.readInt();
        mRemain = in.readInt();
        mDonePercent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mState);
        dest.writeInt(mRemain);
        dest.writeInt(mDonePercent);
    }

    /** Cache state of the offline copy on the device. */
    public int getState() {
        return mState;
    }

    /** Time left until the copy is complete, in ms. */
    public int getRemain() {
        return mRemain;
    }

    public int getDonePercent() {
        return mDonePercent;
    }

    public static final Parcelable.Creator<QimoActionOfflineQueryResult> CREATOR = new Parcelable.Creator<QimoActionOfflineQueryResult>() {
        @Override
        public QimoActionOfflineQueryResult createFromParcel(Parcel source) {
            return new QimoActionOfflineQueryResult(source);
        }

        @Override
        public QimoActionOfflineQueryResult[] newArray(int size) {
            return new QimoActionOfflineQueryResult[size];
        }
    };
}

package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cast answer with the device's skip-titles setting.
 */
public class QimoActionSkipResult extends QimoActionBaseResult {
    private boolean mSkip;

    public QimoActionSkipResult(boolean success, boolean skip) {
        super(success ? CODE_SUCCESS : CODE_FAIL);
        mSkip = skip;
    }

    protected QimoActionSkipResult(Parcel in) {
        super(in);
        mSkip = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mSkip ? 1 : 0);
    }

    /** Whether the device skips the opening and closing titles. */
    public boolean isSkip() {
        return mSkip;
    }

    public static final Parcelable.Creator<QimoActionSkipResult> CREATOR = new Parcelable.Creator<QimoActionSkipResult>() {
        @Override
        public QimoActionSkipResult createFromParcel(Parcel source) {
            return new QimoActionSkipResult(source);
        }

        @Override
        public QimoActionSkipResult[] newArray(int size) {
            return new QimoActionSkipResult[size];
        }
    };
}

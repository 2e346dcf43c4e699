package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cast answer with the device's volume.
 */
public class QimoActionVolumeResult extends QimoActionBaseResult {
    private int mVolume;

    public QimoActionVolumeResult(int errorCode, int volume) {
        super(errorCode);
        mVolume = volume;
    }

    protected QimoActionVolumeResult(Parcel in) {
        super(in);
        mVolume = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mVolume);
    }

    public static final Parcelable.Creator<QimoActionVolumeResult> CREATOR = new Parcelable.Creator<QimoActionVolumeResult>() {
        @Override
        public QimoActionVolumeResult createFromParcel(Parcel source) {
            return new QimoActionVolumeResult(source);
        }

        @Override
        public QimoActionVolumeResult[] newArray(int size) {
            return new QimoActionVolumeResult[size];
        }
    };
}

/*
 * Parcelable value pairing a result flag with a status string. Unlike the event classes beside it,
 * it has no base class, so its parcel holds only these two values. The flag goes through
 * ParcelTool's boolean helpers and the string goes through Parcel directly, written and read in
 * the order flag then status.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.ParcelTool;

@Keep
public class QimoNetworkData implements Parcelable {
    private boolean mResult;
    private String mStatus;

    public QimoNetworkData(final boolean isOk, final String status) {
        this.mResult = isOk;
        this.mStatus = status;
    }

    public boolean getResult() {
        return mResult;
    }

    public String getStatus() {
        return mStatus;
    }


    /**
     * 如果成员中包含有Parcelable成员，可能需要重写
     *
     * @see QimoNotifyData
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelTool.writeBooleanToParcel(dest, mResult);
        dest.writeString(mStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 如果成员中包含有Parcelable成员，可能需要重写
     *
     * @see QimoNotifyData
     */
    protected QimoNetworkData(final Parcel in) {
        // Reads must follow writeToParcel exactly: the ParcelTool boolean first, then the status
        // string; a mismatch would shift every later read.
        mResult = ParcelTool.readBooleanFromParcel(in);
        mStatus = in.readString();
    }

    public static final Creator<QimoNetworkData> CREATOR = new Creator<QimoNetworkData>() {
        @Override
        public QimoNetworkData createFromParcel(final Parcel source) {
            return new QimoNetworkData(source);
        }

        @Override
        public QimoNetworkData[] newArray(final int size) {
            return new QimoNetworkData[size];
        }
    };
}

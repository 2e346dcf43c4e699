/*
 * Event-bus message that reports whether the earphone is on, as a single boolean that can be
 * parcelled and cleared by reset. The flag is written after the base data through ParcelTool. The
 * Parcel constructor reads it back after super(in) with the matching ParcelTool helper, so both
 * sides must keep that order and that pair of helpers.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.ParcelTool;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class QimoEarphoneStateData extends BaseEventBusMessageEvent<QimoEarphoneStateData> implements Parcelable {
    protected boolean mIsEarphoneOn;

    public QimoEarphoneStateData(final boolean isOn) {
        this.mIsEarphoneOn = isOn;
    }

    public boolean isEarphoneOn() {
        return mIsEarphoneOn;
    }

    @Override
    public void reset() {
        super.reset();
        // After reset the flag reads as off, the same as a newly declared boolean field, once the
        // base state has been reset first.
        mIsEarphoneOn = false;
    }

    /**
     * 如果成员中包含有Parcelable成员，可能需要重写
     *
     * @see QimoNotifyData
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        ParcelTool.writeBooleanToParcel(dest, mIsEarphoneOn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public QimoEarphoneStateData(final Parcel in) {
        super(in);
        mIsEarphoneOn = ParcelTool.readBooleanFromParcel(in);
    }

    public static final Creator<QimoEarphoneStateData> CREATOR = new Creator<QimoEarphoneStateData>() {
        @Override
        public QimoEarphoneStateData createFromParcel(final Parcel source) {
            return new QimoEarphoneStateData(source);
        }

        @Override
        public QimoEarphoneStateData[] newArray(final int size) {
            return new QimoEarphoneStateData[size];
        }
    };

}

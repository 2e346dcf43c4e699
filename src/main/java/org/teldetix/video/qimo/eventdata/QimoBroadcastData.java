/*
 * Event-bus message holding an integer type and a content string, which can be parcelled and
 * returned to its starting state with reset so the object can be reused. writeToParcel writes the
 * base data, then the type, then the content. The Parcel constructor, reached through CREATOR,
 * reads them in that order.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class QimoBroadcastData  extends BaseEventBusMessageEvent<QimoBroadcastData> implements Parcelable {
    /**
     * -1 is the starting value, and it is also the value reset puts back.
     */
    protected int mType = -1;
    protected String mContent;

    public QimoBroadcastData(final int type, final String info) {
        this.mType = type;
        this.mContent = info;
    }

    public String getContent() {
        return mContent;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void reset() {
        super.reset();
        mType = -1;
        mContent = null;
    }

    /**
     * 如果成员中包含有Parcelable成员，可能需要重写
     *
     * @see QimoNotifyData
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // The order int then string must match the reads in the Parcel constructor; swapping them
        // would misread the parcel.
        dest.writeInt(mType);
        dest.writeString(mContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public QimoBroadcastData(final Parcel in) {
        super(in);
        mType = in.readInt();
        mContent = in.readString();
    }

    public static final Creator<QimoBroadcastData> CREATOR = new Creator<QimoBroadcastData>() {
        @Override
        public QimoBroadcastData createFromParcel(final Parcel source) {
            return new QimoBroadcastData(source);
        }

        @Override
        public QimoBroadcastData[] newArray(final int size) {
            return new QimoBroadcastData[size];
        }
    };
}

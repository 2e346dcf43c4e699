/*
 * Carries one message from a remote device as a parcelable event-bus message. The message is made
 * of a device id, a signal type and a content string. The public constructor fills all three
 * values. writeToParcel writes the base-class data and then the three strings. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class CloudDeviceEvent extends BaseEventBusMessageEvent<CloudDeviceEvent>  implements Parcelable {
    /**
     * Id of the remote device the message came from. Like the other two strings it may be null,
     * because Parcel writeString and readString keep a null value.
     */
    private String mRemoteDeviceId;
    private String mSignalType;
    private String mContent;

    public CloudDeviceEvent(final String remoteDeviceId, final String signalType, final String content) {
        this.mRemoteDeviceId = remoteDeviceId;
        this.mSignalType = signalType;
        this.mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public String getRemoteDeviceId() {
        return mRemoteDeviceId;
    }

    public String getSignalType() {
        return mSignalType;
    }

    /**
     * 如果成员中包含有Parcelable成员，可能需要重写
     *
     * @see QimoNotifyData
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Base fields must come first, because the Parcel constructor calls super(in) before it
        // reads the three strings.
        super.writeToParcel(dest, flags);
        dest.writeString(mRemoteDeviceId);
        dest.writeString(mSignalType);
        dest.writeString(mContent);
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
    protected CloudDeviceEvent(final Parcel in) {
        super(in);
        mRemoteDeviceId = in.readString();
        mSignalType = in.readString();
        mContent = in.readString();
    }

    public static final Creator<CloudDeviceEvent> CREATOR = new Creator<CloudDeviceEvent>() {
        @Override
        public CloudDeviceEvent createFromParcel(final Parcel source) {
            return new CloudDeviceEvent(source);
        }

        @Override
        public CloudDeviceEvent[] newArray(final int size) {
            return new CloudDeviceEvent[size];
        }
    };
}

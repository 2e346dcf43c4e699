/*
 * Carries a player control command as an integer type and optional string content on the shared
 * event base class. It can be written to a Parcel and rebuilt from one through CREATOR.
 */
package org.velreren.speaker.event;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public class PlayerControlEvent extends BaseEventBusMessageEvent<PlayerControlEvent> implements Parcelable {

    protected int type;
    protected String content;

    public PlayerControlEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * super(parcel) reads the base class data first; type and content follow in the order
     * writeToParcel wrote them.
     */
    public PlayerControlEvent(Parcel parcel) {
        super(parcel);
        type = -1;
        type = parcel.readInt();
        content = parcel.readString();
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    /**
     * Clears the event back to type -1 with no content after the base class reset.
     */
    @Override
    public void reset() {
        super.reset();
        type = -1;
        content = null;
    }

    @Override
    public String toString() {
        return "PlayerControlEvent{" +
                "mType=" + type +
                ", mContent='" + content + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data first, then type, then content. The parcel constructor reads this exact order,
        // so both must change together.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PlayerControlEvent> CREATOR = new Creator<PlayerControlEvent>() {
        @Override
        public PlayerControlEvent createFromParcel(Parcel source) {
            return new PlayerControlEvent(source);
        }

        @Override
        public PlayerControlEvent[] newArray(int size) {
            return new PlayerControlEvent[size];
        }
    };
}

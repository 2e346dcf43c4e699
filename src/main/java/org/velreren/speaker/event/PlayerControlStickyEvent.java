/*
 * Same type-and-content layout and parcel format as PlayerControlEvent, declared as a separate
 * class so it forms a distinct event type. It can be written to a Parcel and rebuilt from one
 * through CREATOR.
 */
package org.velreren.speaker.event;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public class PlayerControlStickyEvent extends BaseEventBusMessageEvent<PlayerControlStickyEvent>
        implements Parcelable {

    protected int type;
    protected String content;

    public PlayerControlStickyEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * super(parcel) reads the base class data first; type and content are then read in the order
     * writeToParcel wrote them.
     */
    public PlayerControlStickyEvent(Parcel parcel) {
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
     * After the base reset, type becomes -1 and content null.
     */
    @Override
    public void reset() {
        super.reset();
        type = -1;
        content = null;
    }

    @Override
    public String toString() {
        return "PlayerControlStickyEvent{" +
                "mType=" + type +
                ", mContent='" + content + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes base data, then type, then content. This order must match the parcel constructor,
        // or a rebuilt event reads the wrong values.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this CREATOR field to rebuild the event from a Parcel.
     */
    public static final Parcelable.Creator<PlayerControlStickyEvent> CREATOR = new Creator<PlayerControlStickyEvent>() {
        @Override
        public PlayerControlStickyEvent createFromParcel(Parcel source) {
            return new PlayerControlStickyEvent(source);
        }

        @Override
        public PlayerControlStickyEvent[] newArray(int size) {
            return new PlayerControlStickyEvent[size];
        }
    };
}

/*
 * Carries a player callback as an integer type and optional string content, posted through
 * EventBus2 and writable to a Parcel. Static helpers build the event from any object, whose
 * content becomes its string form. They post it either always or only when
 * BuildConfigUtils.isChannelKeyTwo() is true, and they turn a player error's code string into a
 * numeric callback code. The parcel constructor and writeToParcel must keep the same field order
 * after the base class data.
 */
package org.velreren.speaker.event;

import android.os.Parcel;
import android.os.Parcelable;

import eventbus.EventBus2;

import org.teldetix.video.data.PlayerError;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

import app.dialog2.ToastHelper;
import org.velreren.speaker.util.BuildConfigUtils;

public class PlayerCallbackEvent extends BaseEventBusMessageEvent<PlayerCallbackEvent>
        implements Parcelable {

    protected int type;
    protected String content;

    public PlayerCallbackEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * super(parcel) reads the base class data first, so type and content are read from where
     * writeToParcel put them.
     */
    public PlayerCallbackEvent(Parcel parcel) {
        super(parcel);
        type = -1;
        type = parcel.readInt();
        content = parcel.readString();
    }

    /** Maps a player error type to a callback error code. */
    public static int toErrorCode(int type) {
        // Types 5–7 and 17–21 give 30006, 1 gives 30001, 9 gives 30002, 3 gives 30003, 8 gives
        // 30004 and 10 gives 30005. Every other value, including 0 and negatives, gives 10000.
        switch (type) {
            case 5:
            case 6:
            case 7:
                return 30006;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                return 30006;
            case 1:
                return 30001;
            case 8:
                return 30004;
            case 9:
                return 30002;
            case 3:
                return 30003;
            case 10:
                return 30005;
            default:
                return 10000;
        }
    }

    /**
     * A null content stays null, and anything else goes through String.valueOf. If construction
     * throws, an event with type -1 and no content is returned, so callers never get null.
     */
    private static PlayerCallbackEvent create(int type, Object content) {
        try {
            return new PlayerCallbackEvent(type, content == null ? null : String.valueOf(content));
        } catch (Exception e) {
            e.printStackTrace();
            return new PlayerCallbackEvent(-1, null);
        }
    }

    /**
     * Parses the leading number of the v2 error code and maps it with toErrorCode. For "8-1234"
     * the split gives ["8", "1234"], 8 parses, and the result is 30004. A first part that is not
     * an integer, as in "abc-1" or an empty code, shows a toast and returns 30000. A code made
     * only of dashes splits to an empty array and returns 30000 without a toast.
     */
    public static int fromPlayerError(PlayerError playerError) {
        String realErrorCode = playerError.getV2ErrorCode();
        String[] parts = realErrorCode.split("-");
        if (parts.length != 0) {
            int index = 0;
            try {
                index = Integer.valueOf(parts[0]);
            } catch (NumberFormatException e) {
                ToastHelper.showTextToast(QyContext.getAppContext(), "错误码错误");
                return 30000;
            }
            return toErrorCode(index);
        }

        return 30000;
    }

    /**
     * Posts only when BuildConfigUtils.isChannelKeyTwo() is true. A failure is rethrown in debug
     * builds and printed otherwise.
     */
    public static void postIfEnabled(int type, Object content) {
        try {
            if (BuildConfigUtils.isChannelKeyTwo()) {
                EventBus2.getInstance().post(PlayerCallbackEvent.create(type, content));
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as postIfEnabled, without the channel check.
     */
    public static void post(int type, Object content) {
        try {
            EventBus2.getInstance().post(PlayerCallbackEvent.create(type, content));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    @Override
    public void reset() {
        // After the base reset, type goes back to -1 and content to null, the same values create
        // returns on failure.
        super.reset();
        type = -1;
        content = null;
    }

    @Override
    public String toString() {
        return "PlayerCallbackEvent{" +
                "mType=" + type +
                ", mContent='" + content + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, then type, then content. The parcel constructor reads in
        // that same order, so the two must change together.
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
    public static final Parcelable.Creator<PlayerCallbackEvent> CREATOR =
            new Creator<PlayerCallbackEvent>() {
        @Override
        public PlayerCallbackEvent createFromParcel(Parcel source) {
            return new PlayerCallbackEvent(source);
        }

        @Override
        public PlayerCallbackEvent[] newArray(int size) {
            return new PlayerCallbackEvent[size];
        }
    };
}

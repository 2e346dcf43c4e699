package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a cast device plays: address, title, play state (1 playing, 2 paused, 3 no media, ...),
 * duration in ms and rate.
 */
public class CastVideoState implements Parcelable {
    public String url;
    public String title;
    public int state;
    public long duration;
    public String rate;

    public CastVideoState(String url, String title, int state, long duration, String rate) {
        this.url = url;
        this.title = title;
        this.state = state;
        this.duration = duration;
        this.rate = rate;
    }

    protected CastVideoState(Parcel in) {
        url = in.readString();
        title = in.readString();
        state = in.readInt();
        duration = in.readLong();
        rate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(state);
        dest.writeLong(duration);
        dest.writeString(rate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CastVideoState> CREATOR = new Parcelable.Creator<CastVideoState>() {
        @Override
        public CastVideoState createFromParcel(Parcel source) {
            return new CastVideoState(source);
        }

        @Override
        public CastVideoState[] newArray(int size) {
            return new CastVideoState[size];
        }
    };

    @Override
    public String toString() {
        return "CastVideoState{title=" + title + ", state=" + state + ", duration=" + duration + ", rate=" + rate + "}";
    }
}

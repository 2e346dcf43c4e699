package com.alibaba.ailabs.ipc.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named event sent between routers; listeners are looked up by its name.
 */
public class Event implements Parcelable {
    private final String name;

    protected Event(Parcel in) {
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Event{name=" + name + "}";
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}

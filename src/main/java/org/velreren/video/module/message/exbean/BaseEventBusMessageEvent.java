package org.velreren.video.module.message.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the events that go through the message dispatch module. T is the event's own class, so
 * setAction can be chained with the subclass's setters. Events are reused: reset clears them.
 */
public class BaseEventBusMessageEvent<T> implements Parcelable {
    protected String mAction;

    public BaseEventBusMessageEvent() {
    }

    protected BaseEventBusMessageEvent(Parcel in) {
        mAction = in.readString();
    }

    public String getAction() {
        return mAction;
    }

    @SuppressWarnings("unchecked")
    public T setAction(String action) {
        mAction = action;
        return (T) this;
    }

    public void reset() {
        mAction = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAction);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action='" + mAction + "'}";
    }
}

/*
 * Records when a piece of data was loaded and when it was last marked for re-parse, and can render
 * the load time as a readable date string. It travels between components either as a Parcelable or
 * through Java serialization.
 */
package org.velreren.basecard.v3.data.trace;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.basecard.common.statics.CardContext;

/**
 * Load and parse time stamps of data.
 */
public class DataTraceMark implements Parcelable, Serializable {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private long loadTimeStamp;
    private long latestParseTimeStamp;
    /**
     * Cached result of getReadableTimeStamp; it is not written to the Parcel, so it is rebuilt
     * lazily after unparceling.
     */
    private String readableTimeStamp;

    public String appVersionName;
    public String appVersionCode;

    /**
     * Both stamps start equal, so a new mark reports fresh() as true until reload() is called.
     */
    public DataTraceMark(long loadTimeStamp) {
        this.loadTimeStamp = loadTimeStamp;
        this.latestParseTimeStamp = loadTimeStamp;
    }

    /**
     * Creates a new formatter on each call; on failure, debug builds rethrow, while others fall
     * back to the raw millisecond value as text.
     */
    private static String timeStamp(long loadTimeStamp) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_PATTERN);
            return simpleDateFormat.format(new Date(loadTimeStamp));
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            return String.valueOf(loadTimeStamp);
        }
    }

    public boolean fresh() {
        return loadTimeStamp == latestParseTimeStamp;
    }

    /**
     * Sets the latest stamp to the current time, which makes fresh() false unless the clock
     * happens to equal loadTimeStamp.
     */
    public void reload() {
        this.latestParseTimeStamp = System.currentTimeMillis();
    }

    @Override public int describeContents() {
        return 0;
    }

    public String getReadableTimeStamp() {
        // While loadTimeStamp is zero or negative nothing is computed, and the cached value, null
        // at first, is returned.
        if (TextUtils.isEmpty(readableTimeStamp) && loadTimeStamp > 0L) {
            readableTimeStamp = timeStamp(loadTimeStamp);
        }
        return readableTimeStamp;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.loadTimeStamp);
        dest.writeLong(this.latestParseTimeStamp);
        dest.writeString(this.appVersionName);
        dest.writeString(this.appVersionCode);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one side needs
     * the same change on the other.
     */
    protected DataTraceMark(Parcel in) {
        this.loadTimeStamp = in.readLong();
        this.latestParseTimeStamp = in.readLong();
        this.appVersionName = in.readString();
        this.appVersionCode = in.readString();
    }

    public static final Creator<DataTraceMark> CREATOR = new Creator<DataTraceMark>() {
        @Override public DataTraceMark createFromParcel(Parcel source) {
            return new DataTraceMark(source);
        }

        @Override public DataTraceMark[] newArray(int size) {
            return new DataTraceMark[size];
        }
    };
}

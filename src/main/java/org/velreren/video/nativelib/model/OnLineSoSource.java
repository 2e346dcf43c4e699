/*
 * Represents a library fetched from a remote location; it adds only the Parcel and JSON
 * constructors and CREATOR, and leaves all state handling to SoSource.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * SoSource for remote sos.
 */
public class OnLineSoSource extends SoSource implements Parcelable {

    public OnLineSoSource(JSONObject obj) {
        super(obj);
    }

    protected OnLineSoSource(Parcel in) {
        super(in);
    }

    public static Creator<OnLineSoSource> CREATOR = new Creator<OnLineSoSource>() {
        @Override
        public OnLineSoSource createFromParcel(Parcel source) {
            return new OnLineSoSource(source);
        }

        @Override
        public OnLineSoSource[] newArray(int size) {
            return new OnLineSoSource[size];
        }
    };
}

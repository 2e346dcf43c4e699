/*
 * Represents a library file on external storage. As a LocalSoSource, a copy restored from a Parcel
 * is marked downloaded at once; the class adds only constructors and CREATOR.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * SoSource for res in sdcard.
 */
public class SdcardSoSource extends LocalSoSource implements Parcelable {
    public SdcardSoSource(JSONObject obj) {
        super(obj);
    }

    protected SdcardSoSource(Parcel in) {
        super(in);
    }

    public static Creator<SdcardSoSource> CREATOR = new Creator<SdcardSoSource>() {
        @Override
        public SdcardSoSource createFromParcel(Parcel source) {
            return new SdcardSoSource(source);
        }

        @Override
        public SdcardSoSource[] newArray(int size) {
            return new SdcardSoSource[size];
        }
    };
}

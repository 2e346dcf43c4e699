package org.velreren.basecard.v3.data.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One style file that a page names, with the version and address to update it from.
 */
public class Updatable implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String url;
    public String version;

    public Updatable() {
    }

    protected Updatable(Parcel in) {
        name = in.readString();
        url = in.readString();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Updatable> CREATOR = new Creator<Updatable>() {
        @Override
        public Updatable createFromParcel(Parcel in) {
            return new Updatable(in);
        }

        @Override
        public Updatable[] newArray(int size) {
            return new Updatable[size];
        }
    };
}

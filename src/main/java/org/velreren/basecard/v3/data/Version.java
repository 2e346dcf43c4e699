package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A named, versioned resource (layout or script) listed by a page.
 */
public class Version implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 说明 name
     */
    public String name;
    /**
     * icon url 地址
     */
    public String url;
    public String version;

    public Version() {
    }

    protected Version(Parcel in) {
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

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    @Override
    public String toString() {
        return "Version{name='" + name + "', url='" + url + "', version='" + version + "'}";
    }
}

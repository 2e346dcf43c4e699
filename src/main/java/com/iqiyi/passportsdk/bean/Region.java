package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone region: its name, its calling code and the initial letter it is listed under. The
 * pages name these values differently (name, regionName, a; code, regionCode, b; letters,
 * group), so each name holds the same value. acode is the region's own code.
 */
public class Region implements Parcelable {
    public final String name;
    public final String regionName;
    public final String a;
    public final String code;
    public final String regionCode;
    public final String b;
    public final String letters;
    public final String group;
    public final String acode;

    public Region(String name, String code, String letters) {
        this(name, code, letters, null);
    }

    public Region(String name, String code, String letters, String acode) {
        this.name = name;
        this.regionName = name;
        this.a = name;
        this.code = code;
        this.regionCode = code;
        this.b = code;
        this.letters = letters;
        this.group = letters;
        this.acode = acode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(letters);
        dest.writeString(acode);
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}

/*
 * Carries a single code string between components through Parcelable or Java serialization.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MovieScoreProxyData implements Parcelable, Serializable {

    public String code;

    /**
     * The only constructor is protected, so within this code instances come from CREATOR; it reads
     * the one field that writeToParcel writes.
     */
    protected MovieScoreProxyData(Parcel in) {
        code = in.readString();
    }

    public static final Creator<MovieScoreProxyData> CREATOR = new Creator<MovieScoreProxyData>() {
        @Override
        public MovieScoreProxyData createFromParcel(Parcel in) {
            return new MovieScoreProxyData(in);
        }

        @Override
        public MovieScoreProxyData[] newArray(int size) {
            return new MovieScoreProxyData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(code);
    }
}

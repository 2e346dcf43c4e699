package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The tab of a card; its float data holds the paged items shown in the card's floating panel.
 */
public class Tab implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("float")
    public FloatData mFloatData;

    public Tab() {
    }

    protected Tab(Parcel in) {
        mFloatData = in.readParcelable(FloatData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mFloatData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}

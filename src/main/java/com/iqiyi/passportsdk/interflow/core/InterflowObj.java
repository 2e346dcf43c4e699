package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What another app of the family hands over to log in here: its interflow token.
 */
public class InterflowObj implements Parcelable {
    public String interflowToken;

    public InterflowObj() {
    }

    protected InterflowObj(Parcel in) {
        interflowToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(interflowToken);
    }

    public static final Creator<InterflowObj> CREATOR = new Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel source) {
            return new InterflowObj(source);
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };
}

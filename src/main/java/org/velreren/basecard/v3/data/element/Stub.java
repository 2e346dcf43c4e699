package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A placeholder element inside a block body, kept in the block's stub list.
 * Only Element's data is parcelled.
 */
public class Stub extends Element implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public Stub() {
    }

    protected Stub(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Stub> CREATOR = new Creator<Stub>() {
        @Override
        public Stub createFromParcel(Parcel in) {
            return new Stub(in);
        }

        @Override
        public Stub[] newArray(int size) {
            return new Stub[size];
        }
    };
}

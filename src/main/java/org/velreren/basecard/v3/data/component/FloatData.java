/*
 * Holds a list of floating items plus paging values kept as strings. Fields are parceled in the
 * order blocks, block_size, block_now, has_more, and the parcel constructor reads them in that
 * same order. The item list is rebuilt through FloatItem.CREATOR, so it relies on FloatItem's
 * parcel layout.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class FloatData implements Parcelable, Serializable {
    public ArrayList<FloatItem> blocks;
    public String block_size;
    public String block_now;
    /**
     * A string here, unlike FloatItem.has_more, which is a nullable Boolean.
     */
    public String has_more;

    public FloatData() {
    }

    protected FloatData(Parcel in) {
        blocks = in.createTypedArrayList(FloatItem.CREATOR);
        block_size = in.readString();
        block_now = in.readString();
        has_more = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(blocks);
        dest.writeString(block_size);
        dest.writeString(block_now);
        dest.writeString(has_more);
    }

    public static final Creator<FloatData> CREATOR = new Creator<FloatData>() {
        @Override
        public FloatData createFromParcel(Parcel in) {
            return new FloatData(in);
        }

        @Override
        public FloatData[] newArray(int size) {
            return new FloatData[size];
        }
    };
}

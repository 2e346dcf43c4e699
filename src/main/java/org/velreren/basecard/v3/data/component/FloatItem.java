/*
 * One floating item: a title, a list of ids, an optional has-more flag and a next_url. The parcel
 * constructor reads these fields in the same order writeToParcel writes them.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FloatItem implements Parcelable, Serializable {
    @SerializedName("block")
    public String title;
    public ArrayList<String> ids;
    /**
     * A Boolean object so that it can stay null; writeValue and readValue keep null distinct from
     * false across a parcel.
     */
    public Boolean has_more;
    public String next_url;

    public FloatItem() {
    }

    protected FloatItem(Parcel in) {
        title = in.readString();
        ids = in.createStringArrayList();
        has_more = (Boolean) in.readValue(Boolean.class.getClassLoader());
        next_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(ids);
        dest.writeValue(has_more);
        dest.writeString(next_url);
    }

    public static final Creator<FloatItem> CREATOR = new Creator<FloatItem>() {
        @Override
        public FloatItem createFromParcel(Parcel in) {
            return new FloatItem(in);
        }

        @Override
        public FloatItem[] newArray(int size) {
            return new FloatItem[size];
        }
    };
}

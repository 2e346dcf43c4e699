/*
 * Base banner data that can be passed through an Android Parcel or through Java serialization.
 * Subclasses append their own block lists after these fields and override blockCount. The parcel
 * constructor reads effective, banner_class, separator_class and separator_url in exactly the
 * order writeToParcel writes them.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.basecard.v3.data.Card;

public class Banner implements Parcelable, Serializable{
    private static final long serialVersionUID = 1L;
    public int effective;
    public String banner_class;
    public String separator_class;
    public String separator_url;
    /**
     * Transient and not written to the parcel, so a banner rebuilt from either form has a null
     * card until one is set again.
     */
    public transient Card card;

    public Banner() {
    }

    protected Banner(Parcel in) {
        effective = in.readInt();
        banner_class = in.readString();
        separator_class = in.readString();
        separator_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(effective);
        dest.writeString(banner_class);
        dest.writeString(separator_class);
        dest.writeString(separator_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    /**
     * The base banner carries no blocks, so it reports zero; TopBanner and BottomBanner override
     * this to count their lists.
     */
    public int blockCount() {
        return 0;
    }
}

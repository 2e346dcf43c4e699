package org.velreren.basecard.v3.data.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The latest style files of a page; the first layout entry names the css set the page uses.
 */
public class PageStyles implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public List<Updatable> layout;

    public PageStyles() {
    }

    protected PageStyles(Parcel in) {
        layout = in.createTypedArrayList(Updatable.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(layout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageStyles> CREATOR = new Creator<PageStyles>() {
        @Override
        public PageStyles createFromParcel(Parcel in) {
            return new PageStyles(in);
        }

        @Override
        public PageStyles[] newArray(int size) {
            return new PageStyles[size];
        }
    };
}

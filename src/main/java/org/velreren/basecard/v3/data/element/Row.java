package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A row of elements inside a block body; its contents are the child elements, laid out in line.
 * Only Element's data is parcelled.
 */
public class Row extends Element implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public List<Element> contents;

    public Row() {
    }

    protected Row(Parcel in) {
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

    public static final Creator<Row> CREATOR = new Creator<Row>() {
        @Override
        public Row createFromParcel(Parcel in) {
            return new Row(in);
        }

        @Override
        public Row[] newArray(int size) {
            return new Row[size];
        }
    };
}

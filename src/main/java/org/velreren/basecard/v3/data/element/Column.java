/*
 * A layout column Element that holds its child elements in contents. Its parse, style and Parcel
 * methods all pass straight through to Element, so only Element's state is parceled and contents
 * is not.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.v3.style.Theme;

public class Column extends Element implements Parcelable, Serializable, Cloneable {
    private static final String TAG = "Column";
    private static final long    serialVersionUID = 1L;
    public List<Element>         contents;



    /**
     * Runs only Element's post-parse step; Column adds no work of its own here.
     */
    public void afterParser() {
        super.afterParser();
    }

    @Override
    public void afterParser(String parentRowKey) {
        super.afterParser(parentRowKey);
    }

    @Override
    public void preloadStyleSet(Theme theme) {
        super.preloadStyleSet(theme);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Column> CREATOR = new Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel in) {
            return new Column(in);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };

    public Column() {
    }

    protected Column(Parcel in) {
        super(in);
    }
}

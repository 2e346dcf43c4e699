/*
 * Wraps one SoSource so it can travel as a single Parcelable through the binder interfaces.
 * writeParcelable stores the concrete class name with the data and the Parcel constructor resolves
 * it with SoSource's class loader, so the receiver gets the same subclass back; a null source is
 * written and read as null.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SourceWrapper implements Parcelable, Serializable {
    private SoSource source;

    public SourceWrapper(SoSource source) {
        this.source = source;
    }

    private SourceWrapper(Parcel in) {
        source = in.readParcelable(SoSource.class.getClassLoader());
    }

    public SoSource getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(source, flags);
    }

    public static Creator<SourceWrapper> CREATOR = new Creator<SourceWrapper>() {
        @Override
        public SourceWrapper createFromParcel(Parcel source) {
            return new SourceWrapper(source);
        }

        @Override
        public SourceWrapper[] newArray(int size) {
            return new SourceWrapper[size];
        }
    };
}

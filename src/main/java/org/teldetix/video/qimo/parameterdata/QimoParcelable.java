package org.teldetix.video.qimo.parameterdata;

import android.os.Parcelable;

/**
 * Base of the data handed to and from the cast plug-in in a Bundle under "data".
 */
public abstract class QimoParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}

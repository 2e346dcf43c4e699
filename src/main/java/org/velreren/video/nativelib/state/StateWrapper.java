/*
 * Parcelable and Serializable holder for one SoState. The state is written into a parcel with Java
 * serialization, and its transient source is left out.
 */
package org.velreren.video.nativelib.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StateWrapper implements Parcelable, Serializable {

    public static Creator<StateWrapper> CREATOR = new Creator<StateWrapper>() {
        @Override
        public StateWrapper createFromParcel(Parcel in) {
            return null;
        }

        @Override
        public StateWrapper[] newArray(int size) {
            return new StateWrapper[0];
        }
    };

    private SoState state;

    public SoState getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole state object through Java serialization, so the state must stay
        // Serializable.
        dest.writeSerializable(state);
    }
}

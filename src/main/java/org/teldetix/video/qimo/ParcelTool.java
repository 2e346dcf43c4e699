package org.teldetix.video.qimo;

import android.os.Parcel;

/**
 * Booleans in a Parcel, one int each: 1 for true, 0 for false (and for a null Boolean).
 */
public final class ParcelTool {
    private ParcelTool() {
    }

    public static void writeBooleanToParcel(Parcel dest, boolean value) {
        dest.writeInt(value ? 1 : 0);
    }

    public static void writeBooleanToParcel(Parcel dest, Boolean value) {
        dest.writeInt(value != null && value ? 1 : 0);
    }

    public static boolean readBooleanFromParcel(Parcel in) {
        return in.readInt() == 1;
    }
}

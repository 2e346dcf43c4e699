package org.velreren.video.dlanmodule;

import android.os.Parcel;

/** A seek-preview command with three integer values (position, control flags or offsets). */
public class SeekPreviewWindowControlData extends SeekPreviewWindowBaseData {
    private final int value1;
    private final int value2;
    private final int value3;

    public SeekPreviewWindowControlData(int command, int value1, int value2, int value3) {
        super(command);
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    protected SeekPreviewWindowControlData(Parcel in) {
        super(in);
        value1 = in.readInt();
        value2 = in.readInt();
        value3 = in.readInt();
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value1);
        dest.writeInt(value2);
        dest.writeInt(value3);
    }

    public static final Creator<SeekPreviewWindowControlData> CREATOR = new Creator<SeekPreviewWindowControlData>() {
        @Override
        public SeekPreviewWindowControlData createFromParcel(Parcel source) {
            return new SeekPreviewWindowControlData(source);
        }

        @Override
        public SeekPreviewWindowControlData[] newArray(int size) {
            return new SeekPreviewWindowControlData[size];
        }
    };
}

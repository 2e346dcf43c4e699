package org.velreren.video.dlanmodule;

import android.os.Parcel;
import android.os.Parcelable;

/** A seek-preview window command for the player module, sent by its command code. */
public class SeekPreviewWindowBaseData implements Parcelable {
    private final int command;

    public SeekPreviewWindowBaseData(int command) {
        this.command = command;
    }

    protected SeekPreviewWindowBaseData(Parcel in) {
        command = in.readInt();
    }

    public int getCommand() {
        return command;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(command);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SeekPreviewWindowBaseData> CREATOR = new Creator<SeekPreviewWindowBaseData>() {
        @Override
        public SeekPreviewWindowBaseData createFromParcel(Parcel source) {
            return new SeekPreviewWindowBaseData(source);
        }

        @Override
        public SeekPreviewWindowBaseData[] newArray(int size) {
            return new SeekPreviewWindowBaseData[size];
        }
    };
}

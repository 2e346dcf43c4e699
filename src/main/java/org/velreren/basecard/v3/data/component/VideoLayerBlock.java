/*
 * A Block variant that adds an integer type, a hide-animation flag and end-layer statistics. It is
 * passed between Android components as a Parcelable, which writes the Block state first and then
 * the type.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

import org.velreren.basecard.v3.data.statistics.CardStatistics;

public class VideoLayerBlock extends Block implements Parcelable, Serializable {
    public boolean enable_hide_animation;
    public int type;
    public CardStatistics mEndLayerStatistics;
    public Map<String, Object> mEndLayerStatisticsMap;

    /**
     * Reads the Block fields through the superclass, then type, in the same order writeToParcel
     * writes them; changing one side without the other shifts every later value.
     */
    protected VideoLayerBlock(Parcel in) {
        super(in);
        type = in.readInt();
    }

    public VideoLayerBlock() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
    }

    /**
     * The Android framework looks up this field to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<VideoLayerBlock> CREATOR = new Creator<VideoLayerBlock>() {
        @Override
        public VideoLayerBlock createFromParcel(Parcel in) {
            return new VideoLayerBlock(in);
        }

        @Override
        public VideoLayerBlock[] newArray(int size) {
            return new VideoLayerBlock[size];
        }
    };

}

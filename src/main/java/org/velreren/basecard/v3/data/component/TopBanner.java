/*
 * Banner split into left, middle and right block lists, read from the "l_blocks", "m_blocks" and
 * "r_blocks" keys. Parceling writes the Banner fields, then the left, middle and right lists. The
 * parcel constructor reads them in that same order, so swapping two lists on only one side would
 * put blocks in the wrong position.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;

public class TopBanner extends Banner  implements Parcelable, Serializable{
    private static final long serialVersionUID = 1L;

    @SerializedName("l_blocks")
    public List<Block> leftBlockList;
    @SerializedName("m_blocks")
    public List<Block> middleBlockList;
    @SerializedName("r_blocks")
    public List<Block> rightBlockList;

    public TopBanner() {
        super();
    }

    protected TopBanner(Parcel in) {
        super(in);
        leftBlockList = in.createTypedArrayList(Block.CREATOR);
        middleBlockList = in.createTypedArrayList(Block.CREATOR);
        rightBlockList = in.createTypedArrayList(Block.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(leftBlockList);
        dest.writeTypedList(middleBlockList);
        dest.writeTypedList(rightBlockList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopBanner> CREATOR = new Creator<TopBanner>() {
        @Override
        public TopBanner createFromParcel(Parcel in) {
            return new TopBanner(in);
        }

        @Override
        public TopBanner[] newArray(int size) {
            return new TopBanner[size];
        }
    };

    /**
     * Adds the three list sizes; for example, 2 left, 0 middle and 3 right blocks give 5.
     */
    @Override
    public int blockCount() {
        return CollectionUtils.size(leftBlockList) + CollectionUtils.size(rightBlockList) + CollectionUtils.size(middleBlockList);
    }
}

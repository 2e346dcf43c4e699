/*
 * Banner variant that adds one list of blocks, read from the "blocks" key. Its parcel form writes
 * the Banner fields first and the block list after them. The parcel constructor reads them back in
 * that order, through super(in) and then Block.CREATOR. blockCount reports the size of this list.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;

public class BottomBanner extends Banner implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("blocks")
    public List<Block> blockList;

    public BottomBanner() {
        super();
    }

    protected BottomBanner(Parcel in) {
        super(in);
        blockList = in.createTypedArrayList(Block.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(blockList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BottomBanner> CREATOR = new Creator<BottomBanner>() {
        @Override
        public BottomBanner createFromParcel(Parcel in) {
            return new BottomBanner(in);
        }

        @Override
        public BottomBanner[] newArray(int size) {
            return new BottomBanner[size];
        }
    };

    /**
     * Replaces Banner's fixed zero with the size of blockList as given by CollectionUtils.size.
     */
    @Override
    public int blockCount() {
        return CollectionUtils.size(blockList);
    }

}

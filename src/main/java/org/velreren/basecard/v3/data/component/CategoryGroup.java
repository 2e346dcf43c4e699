/*
 * Groups category leaves, read from the "items" key, under one sub-category id and name. The group
 * can be parceled after its ITEM fields. The parcel constructor reads subId, subName and the leaf
 * list in the same order writeToParcel writes them, after super(in) reads the parent's fields.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.v3.data.element.CategoryLeaf;

public class CategoryGroup extends ITEM implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    public String subId;
    public String subName;
    /**
     * Starts at -1 until an index is set. It is not written to the parcel, so a group rebuilt from
     * a parcel also starts at -1.
     */
    public int selectIndex = -1;
    @SerializedName("items")
    public List<CategoryLeaf> categoryLeafList;
    public CategoryGroup() {}

    protected CategoryGroup(Parcel in) {
        super(in);
        subId = in.readString();
        subName = in.readString();
        categoryLeafList = in.createTypedArrayList(CategoryLeaf.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(subId);
        dest.writeString(subName);
        dest.writeTypedList(categoryLeafList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryGroup> CREATOR = new Creator<CategoryGroup>() {
        @Override
        public CategoryGroup createFromParcel(Parcel in) {
            return new CategoryGroup(in);
        }

        @Override
        public CategoryGroup[] newArray(int size) {
            return new CategoryGroup[size];
        }
    };

    /**
     * Shows only subId, subName and the leaves, not selectIndex or the ITEM fields.
     */
    @Override
    public String toString() {
        return "CategoryGroup{" +
                "subId='" + subId + '\'' +
                ", subName='" + subName + '\'' +
                ", categoryLeafList=" +categoryLeafList +
                '}';
    }
}

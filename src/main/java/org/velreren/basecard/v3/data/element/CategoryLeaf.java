/*
 * A channel category node read from JSON by Gson, where the "items" key fills a list of child
 * nodes of the same type, so categories form a tree. Each node carries display names, selection,
 * sort and colour settings, plus a click event and named actions. Its Parcel form writes thirteen
 * fields in a fixed order and recurses into the children through the same CREATOR. The click event
 * and action fields are not among the parceled fields.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.event.Event;

public class CategoryLeaf implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * // 频道编号;
     */
    public String leafId;
    // 频道名称;"电影"
    public String leafName;
    // 显示在列表上的别名;"电影\n周一"
    public String aliasName;
    // 列表选中默认值；1默认，0不默认
    public int defaultSelected;
    // 是否隐藏缩略图
    public int hideThumbnail;

    //points：是否可忽略  1：可以， 0：不可以，默认0
    public int isIgnore;

    public int isSort; // 0:not sort  1:sort
    public String show_order; // 排序字段
    /**
     * // 二级频道列表
     */
    @SerializedName("items")
    public List<CategoryLeaf> categoryLeafList;
    // 背景色
    public String bg_color;
    // 字体色
    public String font_color;
    // 选中色
    public String selected_color;

    public String source;

    public Event click_event;

    public Map<String, Event> actions;

    public CategoryLeaf() {
    }

    @Override
    public String toString() {
        // Includes the child list, so printing one node prints its whole subtree through each
        // child's toString.
        return "CategoryLeaf{" +
                "leafId='" + leafId + '\'' +
                ", leafName='" + leafName + '\'' +
                ", aliasName='" + aliasName + '\'' +
                ", defaultSelected=" + defaultSelected +
                ", hideThumbnail=" + hideThumbnail +
                ", isIgnore=" + isIgnore +
                ", isSort=" + isSort +
                ", show_order='" + show_order + '\'' +
                ", categoryLeafList=" + categoryLeafList +
                ", bg_color='" + bg_color + '\'' +
                ", font_color='" + font_color + '\'' +
                ", selected_color='" + selected_color + '\'' +
                ", source ='" + source + '\'' +
                '}';
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, because parcel ints and
     * strings carry no field names and a mismatch silently shifts values.
     */
    protected CategoryLeaf(Parcel in) {
        leafId = in.readString();
        leafName = in.readString();
        aliasName = in.readString();
        defaultSelected = in.readInt();
        hideThumbnail = in.readInt();
        isIgnore = in.readInt();
        isSort = in.readInt();
        show_order = in.readString();
        // Recurses: each child is rebuilt with this class's CREATOR, and a list written as null
        // comes back as null rather than empty.
        categoryLeafList = in.createTypedArrayList(CREATOR);
        bg_color = in.readString();
        font_color = in.readString();
        selected_color = in.readString();
        source = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(leafId);
        dest.writeString(leafName);
        dest.writeString(aliasName);
        dest.writeInt(defaultSelected);
        dest.writeInt(hideThumbnail);
        dest.writeInt(isIgnore);
        dest.writeInt(isSort);
        dest.writeString(show_order);
        // Writes the child count and then each child, or a null marker when the list is null, so
        // the reader can restore the same shape.
        dest.writeTypedList(categoryLeafList);
        dest.writeString(bg_color);
        dest.writeString(font_color);
        dest.writeString(selected_color);
        dest.writeString(source);
    }

    public static final Creator<CategoryLeaf> CREATOR = new Creator<CategoryLeaf>() {
        @Override
        public CategoryLeaf createFromParcel(Parcel in) {
            return new CategoryLeaf(in);
        }

        @Override
        public CategoryLeaf[] newArray(int size) {
            return new CategoryLeaf[size];
        }
    };
}

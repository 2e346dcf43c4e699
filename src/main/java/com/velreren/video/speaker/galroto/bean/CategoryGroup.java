/*
 * A second-level category with its id, name, index of the selected child and its third-level
 * leaves, read from "items".
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 二级目录
 */

public class CategoryGroup extends ITEM {

    public String subId;//二级目录ID
    public String subName;//二级目录名
    /**
     * -1 means no child is selected; any other value indexes categoryLeafList.
     */
    public int selectIndex = -1;//二级目录下选中child索引

    @SerializedName("items")
    public List<CategoryLeaf> categoryLeafList;//三级目录

}

/*
 * A third-level category entry with a display name, parameters, int flags for visibility, default
 * selection, sorting and thumbnail hiding, tag colours, a click event and an action map. Its own
 * "items" list can hold more leaves, so the tree can be as deep as the data makes it.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 三级目录
 */
public class CategoryLeaf implements Serializable {

    public String leafId;//三级目录Id
    public String leafName;//三级目录名
    public String leafParams;
    public String aliasName;
    public int isIgnore;//是否可见数据为0的item
    public int defaultSelected;//是否为默认选中项
    /**
     * isSort is an int flag, while show_order is a string code; they are separate fields and
     * neither sets the other.
     */
    public int isSort;//默认 0 ，1表示需要倒序
    public String show_order;//0-无排序 1-正序 2-倒序
    public String source;
    public String bg_color;//多级标签未选中状态背景色
    public String font_color;//多级标签文字颜色
    public String selected_color;//多级标签选中状态背景色
    public int hideThumbnail;//下级页面是否隐藏缩略图 0-不隐藏 1-隐藏

    public Event click_event;
    public Map<String, Event> actions;

    /**
     * Null or empty for a leaf that has no children.
     */
    @SerializedName("items")
    public List<CategoryLeaf> categoryLeafList;

}

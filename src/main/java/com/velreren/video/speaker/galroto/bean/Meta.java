/*
 * Describes a meta text element with an optional icon, styling maps and a list of spans, read
 * through Gson names that also accept alternates, such as "n" for icon_n and "icon_style" for
 * icon_styles.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class Meta extends Element {

    private static final long serialVersionUID = 1L;


    private static final String TAG = "Meta";

    /**
     * 如果该参数不存在 使用无icon模版 否则，使用有icon模版
     */
    @SerializedName(value = "icon_n", alternate = "n")
    public String icon_n;
    public String icon_name;
    public String icon_class;
    public String icon_url;
    /**
     * 全局控制当前卡片icon显示样式
     */
    @SerializedName(value = "icon_show_control", alternate = "icon_style")
    public Map<String, String> icon_styles;

    /**
     * 类型字段 不同类型 可设置不同背景
     */
    public String extra_type;

    /**
     * 针对extra类型的控制字段
     */
    public Map<String, String> extra_attrs;

    /**
     * 0：无标签，1：图标左上；2：图标左下；3：图标右上；4：图标右下
     */
    public int icon_pos;
    /* 	修改过的meta片段需要包含的字段。  */
    public String name;

    public String text;

    /**
     * 当前属性与original_icon_url相等且不为空 表示无更新 直接显示
     */
    protected transient String original_icon_url;
    /**
     * metaSpanList
     */
    @SerializedName("spans")
    public List<MetaSpan> metaSpanList;
    /**
     * meta is transient, so Java serialization and Gson skip it, and it is null after parsing
     * until something assigns it.
     */
    public transient CharSequence meta;

}

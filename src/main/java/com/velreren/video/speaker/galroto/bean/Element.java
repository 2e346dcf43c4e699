/*
 * Element is the shared serializable node behind images, metas, buttons, marks, rows and columns.
 * Gson alternate names let this one class read whichever JSON key each node type uses for its
 * class, show control, key-value pairs and styles. Nested Background keeps its URLs private behind
 * getUrl, setUrl and isNinePatch, ModeUrl holds light and dark URLs, and ShowControl holds layout
 * values as strings.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Element implements Serializable {

    /**
     * Any of the nine JSON names fills item_class; if several appear in one object, the last one
     * Gson reads wins.
     */
    @SerializedName(alternate = {"meta_class", "button_class", "mark_class", "span_class", "item_class", "video_class", "row_class", "column_class"}, value = "image_class")
    public String item_class;//用于区分上下左右图片  若内部无图片布局不需要这个字段
    @SerializedName(alternate = {"image_show_control"}, value = "show_control")
    public ShowControl show_control;

    /**
     * Filled from "kv_pair" or "kvpairs".
     */
    @SerializedName(alternate = {"kvpairs"}, value = "kv_pair")
    public Map<String, String> other;// 支持后台配置任意字段

    public String id;

    @SerializedName("bg_img")
    public Background background;

    /**
     * Filled from "mark_show_control", "style" or "inner_style".
     */
    @SerializedName(alternate = {"style", "inner_style"}, value = "mark_show_control")
    public Map<String, String> styles;

    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;

    public SplitView split_view;

    public Map<String, Event> actions;

    public BlockStatistics itemStatistics;
    public boolean displayMeasureSample = false;

    /**
     * Read from "view_id", and only readable through getViewId.
     */
    @SerializedName("view_id")
    private String mViewId;

    public String getViewId() {
        return mViewId;
    }

    @SerializedName("mode_url")
    public ModeUrl modeUrl;

    public static class ModeUrl implements Serializable{
       public String light;
       public String dark;
    }

    public static class Background implements Serializable {
        public String need_blur;

        private transient String originalUrl;

        private String icon_n;

        @SerializedName("mode_url")
        private ModeUrl modeUrl;

        private String n;

        private String dn;

        private String url = null;
        private String url_3x = null;
        private String url_9 = null;

        public String getUrl() {
            return url;
        }

        /**
         * True whenever url_9 is non-empty, whatever url holds.
         */
        public boolean isNinePatch() {
            return StringUtils2.isNotEmpty(url_9);
        }

        /**
         * Replaces only url, leaving url_3x and url_9 unchanged.
         */
        public void setUrl(String aUrl) {
            url = aUrl;
        }

    }
    /**
     * This element-level dn is a separate field from Background's private dn, and each is filled
     * from its own JSON level.
     */
    protected String dn;


    /**
     * All values are kept as raw strings, so callers parse numbers such as ratio, margins or
     * btnEffectDelay themselves.
     */
    public static class ShowControl implements Serializable {
        public String ratio;//上卡下词：(图片横（纵）坐标/图片总横（纵）坐标)*100  左图：（左图宽度/(左图宽度+text区域宽度)）*100
        public String offset;//左右偏移量
        public String marginY;//上下边距
        public String marginX;//左右边距
        public String maxX; //  短视频可滑动区域宽度
        public String maxY; //  短视频可滑动区域高度
        public String minX; //  短视频左右间隔,可以为正数或者负数
        public String minY; //  短视频上下间隔,可以为正数或者负数
        public String panorama;//为全景图提供相关参数
        public String rotatedTitle;//1-打开3D效果  0-不开启
        public String focalLength;//全景角度
        @SerializedName("btn_effect_type")
        public String btnEffectType;
        @SerializedName("btn_effect_style")
        public String btnEffectStyle;
        @SerializedName("btn_effect_delay")//点赞动画延迟，单位：毫秒
        public String btnEffectDelay;

        @SerializedName("width_pic")
        public String widthPic;//表示当前帧宽度(/pixel)
    }

}

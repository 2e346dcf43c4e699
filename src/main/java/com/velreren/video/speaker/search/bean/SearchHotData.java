/*
 * Gson-mapped hot-search payload, with a refresh interval in seconds and a list of tabs. Each tab
 * carries a name, a sort order, a type and its list of entries. Each entry holds the query word,
 * an optional content id, category text, an icon, its position, labels with dark and light images,
 * a poster URL, a source type and a trend value. Every class is Serializable, so the whole tree
 * can be stored or passed in a Bundle.
 */
package com.velreren.video.speaker.search.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 热搜数据类
 */
public class SearchHotData implements Serializable {

    // 热搜刷新间隔
    @SerializedName("cache_expired_sec")
    public int cacheExpiredTime;

    // 热搜tab
    @SerializedName("hot_query")
    public List<HotTab> hotTabList;

    // 热搜tab
    public static class HotTab implements Serializable, Comparable<HotTab> {
        // tab名称
        @SerializedName("name")
        public String name;

        // 排序
        @SerializedName("order")
        public int order;

        // 热搜类型
        @SerializedName("hot_query_type")
        public int hotQueryType;

        // 热搜列表
        @SerializedName("hot_query_info")
        public List<HotInfo> hotInfoList;


        /**
         * Sorts tabs by ascending order: order 1 against order 3 gives -2, so the first tab comes
         * first. A null argument compares as equal.
         */
        @Override
        public int compareTo(HotTab another) {
            int ret = 0;
            if(another == null) {
                return ret;
            }

            ret = this.order - another.order;

            return ret;
        }
    }

    // 热搜内容
    public static class HotInfo implements Serializable {
        //热搜词
        @SerializedName("query")
        public String query;

        /**
         * Boxed so that the value stays null when the JSON lacks the id, rather than defaulting to
         * 0.
         */
        @SerializedName("qipu_id")
        public Long qipuId;

        //热搜类别
        @SerializedName("tag_content")
        public String tagContent;

        //热搜icon
        @SerializedName("show_icon")
        public String showIcon;

        //热搜位置排序
        @SerializedName("order")
        public int order;

        //热搜标签列表
        @SerializedName("query_label_list")
        public List<HotLabel> hotLabels;

        //封面地址
        @SerializedName("show_image_url")
        public String posterImageUrl;

        //热搜来源方式
        @SerializedName("query_source_type")
        public int querySourceType;

        //热搜趋势
        @SerializedName("search_trend")
        public int searchTrend;
    }

    // 热搜标签
    public static class HotLabel implements Serializable {
        //标签文字
        @SerializedName("label_text")
        public String labelText;

        //标签暗黑图片
        @SerializedName("dark_label_image")
        public String darkLabelImage;

        //标签亮色图片
        @SerializedName("light_label_image")
        public String lightLabelImage;
    }
}

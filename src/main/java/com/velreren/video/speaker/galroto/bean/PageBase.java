/*
 * Carries a page's paging state, statistics, title bar card, dynamic script and business tag.
 * Pagination is reported through next_url and has_next, and getHasNext turns the int flag into a
 * boolean. getParamFromPbStr reads the "pb_str" entry of the statistics map and parses it with
 * StringUtils2.parseToMap on the first call. It keeps the result in a transient map for later
 * lookups.
 */
package com.velreren.video.speaker.galroto.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.velreren.baselib.utils.StringUtils2;

/**
 * PageBase
 */
public class PageBase implements Serializable {
    /**
     * pageStatistics
     */
    public PageStatistics pageStatistics;

    /**
     * HashMap<String, Object>
     */
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;

    /**
     * next_url
     */
    public String next_url;

    /**
     * has_next
     */
    public int has_next;

    /**
     * 页面是否有缓存
     */
    public int exp_time;

    /**
     * 页面名字
     */
    public String page_name;
    public String page_t;
    public String page_st;
    /**
     * 计数器是否支持刷新
     */
    public int disable_refresh;
    /**
     *  1，Feed流默认不自动更新+点状提示+更新条提示
     *  2，Feed流默认自动更新（更新条提示）
     */
    public String barrage_switch;
    /**
     * layout_files
     */
    private String layout_files;
    /**
     * title_bar
     */
    public Card title_bar;

    /**
     * 当前页面动态包
     */
    public Script script;


    /**
     * business
     */
    public String business;

    /**
     * 解析后pb_str属性缓存，避免重复解析浪费时间
     */
    private transient Map<String, String> extractedPbStr;

    /**
     * getHasNext
     */
    public boolean getHasNext() {
        // Only the exact value 1 counts as true; 0, an absent field (which also reads 0) or any
        // other number returns false.
        return has_next == 1;
    }

    /**
     * Bundles inline script text with a list of Version entries, each giving a name, url and
     * version.
     */
    public static class Script implements Serializable {
        public String inline_script;
        public List<Version> src;
    }


    /**
     * 根据statistics中的pb_str字段获取对应的参数
     * @param key pb参数key
     * @return key包含的value值，不存在时返回null
     */
    public String getParamFromPbStr(String key) {
        // With no statistics map there is nothing to parse, and the cache is left untouched.
        if (statisticsMap == null) {
            return null;
        }
        String pbStr = String.valueOf(statisticsMap.get("pb_str"));
        if (TextUtils.isEmpty(pbStr)) {
            return null;
        }
        // The parsed map is built once and reused, so later changes to pb_str in statisticsMap are
        // not picked up by this instance.
        if (extractedPbStr == null) {
            extractedPbStr = StringUtils2.parseToMap(pbStr);
        }
        // A key absent from pb_str yields null, the same result as a missing statistics map or an
        // empty pb_str.
        if (extractedPbStr.containsKey(key)) {
            return extractedPbStr.get(key);
        }
        return null;
    }

}

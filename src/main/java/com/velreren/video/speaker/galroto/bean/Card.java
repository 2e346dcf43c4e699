/*
 * Card is Gson-mapped page data that nests cards, blocks, top and bottom banners, tag trees, share
 * data and show control, and it carries a raw statistics map. The reporting getters all call
 * getParamFromPbStr, which parses the "pb_str" statistics entry once with StringUtils.toParamMap,
 * caches the result in extractedPbStr and answers every later key from that cache. getID returns
 * id to satisfy BaseData.
 */
package com.velreren.video.speaker.galroto.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.dbcache.BaseData;

/**
 * getID() fulfils the BaseData contract by returning the card id.
 */
public class Card implements BaseData, Serializable {

    public int priority;
    public String name;
    public String alias_name;
    public String id;
    public String msg_key;

    @SerializedName("kv_pair")
    public Map<String, String> kvPair;

    public String selected_tags_name;//多级标签

    @SerializedName("card_type")
    public int card_Type;

    @SerializedName("card_component")
    public String card_component;

    /**
     * Because the implicit constructor runs this initializer, the value stays -1 when the JSON
     * omits priority_index.
     */
    @SerializedName("priority_index")
    public int priorityIndex = -1;

    @SerializedName("card_class")
    public String card_Class;

    @SerializedName("top_banner")
    public TopBanner topBanner;
    @SerializedName("bottom_banner")
    public BottomBanner bottomBanner;

    @SerializedName("cards")
    public List<Card> cardList;

    @SerializedName("blocks")
    public List<Block> blockList;

    public LinkedHashMap<String, String> block_group;//block分组

    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;

    @Deprecated
    public CardStatistics cardStatistics;

    public boolean isPbSend = false;
    public int ignorePingback = 0;
    public int part = 0;
    /**
     * page is transient, so it is not serialized and must be set again after parsing.
     */
    public transient Page page;

    @SerializedName("tag_tree")
    public List<CategoryGroup> categoryGroups;
    @SerializedName("rec_tag_tree")
    public List<CategoryGroup> recCategoryGroups;

    public HashMap<String, String> share_data;
    public String selected_tags;//多级标签哪个被选中

    public String thumbnail_color;//缩略图区域背景色

    private transient String localTheme; //本地主题皮肤

    @SerializedName("index")
    public Tab mCardTab;

    /**
     * This starts as a non-null instance and only becomes null if the JSON explicitly sets
     * show_control to null.
     */
    @SerializedName("show_control")
    public ShowControl show_control = new ShowControl();
    public int total_num;

    private transient String mRange;
    private transient Map<String, Object> localTags;

    /**
     * A transient cache filled on the first lookup and never rebuilt, so later changes to pb_str
     * are not seen by this card.
     */
    private transient Map<String, String> extractedPbStr;

    private int cardWidth = -1;

    public int has_top_bg; //是否有数据替换上主题的头图
    public int has_bottom_bg; //是否有数据替换上主题的尾图

    /**
     * Returns null when statisticsMap is null; otherwise the pb_str entry is turned into text with
     * String.valueOf before it is parsed.
     */
    public String getParamFromPbStr(String keyParam){
        String param = null;
        if (statisticsMap == null) {
            return param;
        }
        String value = String.valueOf(statisticsMap.get("pb_str"));
        if (TextUtils.isEmpty(value)) {
            return param;
        }
        // Only the first call parses, so calling getLAb and then getE parses pb_str once and both
        // calls read the same map.
        if(extractedPbStr == null){//缓存解析结果
            extractedPbStr = StringUtils.toParamMap(value);
        }

        // A key that is absent from the parsed map leaves param as null.
        if(extractedPbStr.containsKey(keyParam)){
            param = extractedPbStr.get(keyParam);
        }
        return param;
    }

    //统计数据汇报
    public String getLAb() {
        return getParamFromPbStr("l_ab");
    }

    public String getLParm() {
        return getParamFromPbStr("l_parm");
    }

    public String getE() {
        return getParamFromPbStr("e");
    }

    public String getSubsite(){
        return getParamFromPbStr("subsites");
    }

    public String getPosition(){
        return getParamFromPbStr("position");
    }

    public String getBkt(){
        return getParamFromPbStr("bkt");
    }

    public String getRBkt(){
        return getParamFromPbStr("r_bkt");
    }

    public String getRarea() {
        return getParamFromPbStr("r_area");
    }

    @Override
    public String getID() {
        return id;
    }
}

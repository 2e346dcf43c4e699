/*
 * Models one page of a response: a string map read from "kv_pair", card lists for the body, top
 * view and pop-ups, templates, layout, actions and a PageBase for paging and statistics. Alongside
 * the serialized data it keeps transient client state, such as local tags, cache flags and the
 * request URL, which Java serialization and Gson skip. Local tags live in a map created on the
 * first putLocalTag call, so getLocalTag returns null both before any tag is set and for a missing
 * key.
 */
package com.velreren.video.speaker.galroto.bean;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Page implements Serializable {

    /**
     * Key-value pairs read from the JSON key "kv_pair"; getVauleFromKv reads from this map and
     * returns null when the map itself is null.
     */
    @SerializedName("kv_pair")
    public Map<String, String> other;

    /**
     * Object form of page settings, separate from the other map; nothing here fills one from the
     * other.
     */
    @Deprecated
    public KvPair kvPair;

    /**
     * 成功状态值 "1"
     */
    public String code;

    /**
     * "管理数据 数据块到各个section"
     */
    @SerializedName("cards")
    public List<Card> cardList;

    /**
     * top_view_card
     */
    @SerializedName("top_view_cards")
    public List<Card> extraCardList;

    /**
     * actionArray
     */
    public List<Action> actions = new ArrayList<>(8);

    /**
     * templates
     */
    @SerializedName("templates")
    public List<Map<String, String>> templates;

    /**
     * pageLayout
     */
    @SerializedName("inner_layout")
    public Map<String, Object> pageLayout;

    /**
     * pop_cards
     */
    public List<Card> pop_cards;

    /**
     * dataTrace
     */
    private DataTraceMark dataTrace;

    // 用于在解析页面Card数据时携带对应的页面信息
    private transient String mQosPageId;

    private transient Map<String, String> localTags;

    /**
     * data
     */
    @SerializedName("data")
    public String data;

    /**
     * 是否走的缓存数据
     */
    public transient boolean isCache = false;

    /**
     * 页面真实的请求地址
     */
    public transient String request_url;

    /**
     * 用于保存页面缓存时的时间
     */
    private transient long cacheTimeStamp;

    /**
     * pageBase
     */
    @SerializedName("base")
    public PageBase pageBase;

    /**
     * 业务标识
     */
    public String req_sn;

    /**
     * feed详情流的某一页是否是缓存
     */
    private transient boolean mFromCache;

    /**
     * 热点feed上滑时获取下一个feed的rule
     */
    private transient List<Pair<Double, Double>> mAssociateFeedRule;
    /**
     * 主题
     */
    transient HashMap<String, Object> mTagMap;

    /**
     * 当前card所在的page页面请求的主题名
     */
    private transient String mTemplateThemeName;

    /**
     * 每一页都有自己的屏幕宽度和界面卡片可用宽度，
     * 这样是为了区分主页不同的列表分页，每一页在tab切换后
     * cardPageWidth和主屏幕可用宽度可能是不一致的
     */
    private int cardPageWidth = -1;

    /**
     * setLocalTag
     * @param key setLocalKey
     * @param value setLocalValue
     */
    public void putLocalTag(String key, String value) {
        // The map is created lazily, so a page that never stores a tag keeps localTags null.
        if (localTags == null) {
            localTags = new HashMap<>();
        }
        // A repeated key replaces the earlier value, and because localTags is transient the tags
        // do not survive Java serialization.
        localTags.put(key, value);
    }

    /**
     * getLocalTag
     * @param key setLocalKey
     */
    public String getLocalTag(String key) {
        if (localTags == null) {
            return null;
        }
        return localTags.get(key);
    }

    /**
     * getTemplateThemeName
     */
    public String getTemplateThemeName() {
        return mTemplateThemeName;
    }

    /**
     * getValFromKv
     * @param key Key
     */
    public String getVauleFromKv(String key) {
        // Returns null both when the kv_pair map was absent and when the key is missing, so
        // callers cannot tell the two apart.
        if (other != null) {
            return other.get(key);
        }
        return null;
    }

    /**
     * One entry of the actions list; each of its three string fields is null when not provided.
     */
    public static class Action implements Serializable {
        public String identity;
        public String type;
        public String execute;
    }

}

/*
 * Block is Gson-mapped card content that holds lists of images, videos, metas and buttons, plus
 * show control, body and a raw statistics map. Reporting values come from the statistics map:
 * getBIValue looks first inside its nested "pb_map" and then at the top level, and generateBIMap
 * and the getExt-style getters are built on that lookup. The transient fields hold locally built
 * data that Gson neither reads nor writes, and mTemplate holds converted data through setTemplate
 * and getTemplate.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Block extends ITEM {

    public String online_layout;
    @SerializedName("block_class")
    public String item_class;
    @SerializedName("images")
    public List<Image> imageItemList;
    @SerializedName("videos")
    public List<Video> videoItemList;
    @SerializedName("metas")
    public List<Meta> metaItemList;
    @SerializedName("buttons")
    public List<Button> buttonItemList;
    /**
     * This resolves to the nested Block.ShowControl declared below, not to Element.ShowControl.
     */
    public ShowControl show_control;
    public Body body;
    @Deprecated
    public BlockStatistics blockStatistics;
    public int block_type;
    public int origin_block_type;
    public int is_default;

    public transient boolean local_build_failed = false;

    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;

    /**
     * Gson fills this from either "style" or "inner_style" when reading, and writes it back as
     * "style".
     */
    @SerializedName(alternate = {"inner_style"}, value = "style")
    public Map<String, String> styles;

    @SerializedName("native_ext")
    public Block.NativeExt nativeExt;
    public String block_id;

    /**
     * Read from "handler_type" or "block_p_type"; it is exposed only through
     * getUniversalHandlerType.
     */
    @SerializedName(alternate = {"block_p_type"}, value = "handler_type")
    private int handler_type;

    private transient String localTheme;

    /**
     * Returns the entry only when it is a String, so a missing map, a missing key, a JSON number
     * (which Gson stores as a Double) or a nested object all give null.
     */
    private String getStringValueFromStatisticsMap(String key) {
        if (statisticsMap != null) {
            Object o = statisticsMap.get(key);
            if (o instanceof String) {
                return (String) o;
            }
        }
        return null;
    }

    /**
     * Builds a map with at most five entries and skips values that StringUtils2.isEmpty flags; for
     * example, statistics {"r_source":"a","r_ext":"x"} yields {"r_source":"a","ext":"x"}.
     */
    public HashMap<String, String> generateBIMap(){
        ArrayList<String> BI_CHECK_KEYS = new ArrayList<>();
        BI_CHECK_KEYS.add("r_originl");
        BI_CHECK_KEYS.add("r_source");
        BI_CHECK_KEYS.add("reasonid");
        BI_CHECK_KEYS.add("posterid");
        BI_CHECK_KEYS.add("r_ext");
        HashMap<String, String> dlanBiMap = new HashMap<>();
        for (String key : BI_CHECK_KEYS){
            String biValue = getBIValue(key);
            if(!StringUtils2.isEmpty(biValue)){
                // r_ext is stored under the shorter key "ext", and every other key keeps its own
                // name.
                if(key.equals("r_ext")){
                    dlanBiMap.put("ext", biValue);
                }else{
                    dlanBiMap.put(key, biValue);
                }
            }
        }
        return dlanBiMap;
    }

    // pb_map 中的值优先，否则取 statistics 中的同名值
    public String getBIValue(String key) {
        // pb_map is expected to be the LinkedTreeMap that Gson builds for a nested JSON object; if
        // it is missing or empty, the lookup falls through to the top level.
        if (statisticsMap != null && statisticsMap.containsKey("pb_map")) {
            LinkedTreeMap pbMap = (LinkedTreeMap) statisticsMap.get("pb_map");
            if (!CollectionUtils.isEmpty(pbMap) && pbMap.containsKey(key)) {
                // A key present in pb_map wins even when its value is empty, so pb_map
                // {"reasonid":"7"} with a top-level "reasonid":"3" returns "7".
                return (String) pbMap.get(key);
            }
        }
        return getStringValueFromStatisticsMap(key);
    }

    //处理native ext
    public static class NativeExt implements Serializable {
        @SerializedName("base_data")
        public HashMap<String,Object> baseData;

        @SerializedName("state_data")
        public HashMap<String,Object> stateData;

        @SerializedName("tag_data")
        public HashMap<String, Object> tagData;
    }

    /**
     * A body element with a content type string and its own list of nested elements.
     */
    public static class Body extends Element {
        public String content_t;
        public List<Element> contents;
    }

    public static class ShowControl implements Serializable {
        public String layout_name;
        public String row_margin;

        public String preload_key;

        public String background_color_dark;//本身卡片背景色

        public String background_color;//本身卡片背景色

        public String parent_background_color;//父容器的背景色

        /**
         * bg_img uses the Element.Background structure, with its private URL fields.
         */
        @SerializedName("bg_img")
        public Element.Background background;

        public boolean enable_optmize_view_tree = false;

        public SplitView split_view;

        /**
         * Only background_color and row_margin appear in the text, and all other fields are left
         * out.
         */
        @Override
        public String toString() {
            return "ShowControl{" +
                    "background_color='" + background_color + '\'' +
                    ", row_margin='" + row_margin + '\'' +
                    '}';
        }
    }

    /**
     * These working collections are transient and nothing in this class fills them, so they stay
     * null until other code assigns them.
     */
    public transient ArrayList<List<Button>> buttonItemArray;
    public transient LinkedHashMap<String,List<Button>> buttonItemMap;
    public transient List<FoldableMeta> foldAbleMetaItemList;
    public transient List<Stub> stubItemList;
    public transient List<Row> rowItemList;
    public transient List<Column> columnItemList;
    public transient Map<String,List<FollowButton>> followButtonItemMap;
    private transient Object mTemplate;//转化之后的数据

    /**
     * Returns null until setTemplate has been called.
     */
    public Object getTemplate() {
        return mTemplate;
    }

    public void setTemplate(Object template) {
        mTemplate = template;
    }

    public int getUniversalHandlerType() {
        return handler_type;
    }

    /**
     * Returns null when the other map is null or does not contain the key.
     */
    public String getVauleFromOther(String key) {
        return other != null ? other.get(key) : null;
    }

    /**
     * Each of these getters goes through getBIValue, so a pb_map value overrides the top-level
     * statistics value.
     */
    public String getExt() {
        return getBIValue("r_ext");
    }

    public String getReasonid() {
        return getBIValue("reasonid");
    }

    public String getRoriginl() {
        return getBIValue("r_originl");
    }

    public String getRsource() {
        return getBIValue("r_source");
    }

    public boolean displayMeasureSample = false;

    //pingback 是否已发送
    public boolean isPbSend = false;

    public boolean adEventSend = false;

}

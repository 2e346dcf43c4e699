/*
 * Serializable extra-info entry that is read from a JSONObject. initWithJson fills every string
 * field through readString, whose default is an empty string, and the three ints through readInt
 * with a default of 0. It then reports through valid whether the entry carries a name, a heat
 * value, icon data or a score. The UGC fields are read from some of the same keys as the plain
 * fields, so the values for id, url and name are each copied twice.
 */
package com.velreren.video.speaker.galroto.v2.bean;

import com.velreren.baselib.utils.StringUtils2;

import java.io.Serializable;

import org.json.JSONObject;

public class _EXTRA implements Serializable {
    /**
     * Fixed, so the stream id stays the same when fields are added or removed.
     */
    private static final long serialVersionUID = -2236991034530558877L;
    private static final String TAG = "_EXTRA";
    /**
     * Strings start empty rather than null, so a bean that was never filled still passes the
     * isEmpty checks without a null case, and valid() returns false.
     */
    public String id = "";
    /** 小图标 */
    public String img = "";
    /** 链接 */
    public String url = "";
    public String pp_ext = "";
    public String name = "";
    public String type = "";
    public String tag = "";
    /** 头像地址 */
    public String img_url = "";
    /** 评分 */
    public String qy_score = "";
    public String db_score = "";
    public int direct;
    /** 数量 */
    public int n;
    /** 热度 */
    public String vv = "";
    /** 热度-分享 */
    public String vv_f = "";
    /** 热度-点赞 */
    public String vv_p = "";
    /** 热度-弹幕 */
    public String vv_m = "";
    /** 热度-时长 */
    public String vv_t = "";

    public String ugc_id = ""; //UGC 用户ID
    public String ugc_url = "";
    public String ugc_user_type = "";
    public String ugc_name = ""; //UGC上传者名字
    public String ugc_avatar = ""; //UGC 上传者头像地址
    public String ugc_recomendation = "";//UGC推荐理由
    public int ugc_subscribeStatus; //UGC 订阅状态

    public boolean isActor() {
        return !StringUtils2.isEmpty(this.name);
    }

    public boolean isGrade() {
        return !StringUtils2.isEmpty(this.qy_score);
    }

    /**
     * vv_t is not checked. Example: json {"vv_t":"5"} alone gives isVV false, and valid false if
     * nothing else is set.
     */
    public boolean isVV() {
        return (!StringUtils2.isEmpty(this.vv) || !StringUtils2.isEmpty(this.vv_f) || !StringUtils2.isEmpty(this.vv_p) || !StringUtils2
                .isEmpty(this.vv_m));
    }

    /**
     * Either int being nonzero counts. Example: {"n":3} alone makes isIcon, and so valid, true.
     */
    public boolean isIcon() {
        return this.direct != 0 || this.n != 0 || !StringUtils2.isEmpty(this.img) || !StringUtils2.isEmpty(this.type);
    }

    public boolean valid() {
        return (this.isActor() || this.isVV() || this.isIcon() || this.isGrade());
    }

    /**
     * 读字符串值
     */
    public static String readString(JSONObject json, String key, String defaultValue) {
        String notNull = defaultValue;
        // A null json or an empty key returns defaultValue without reading json; a missing key
        // also returns it.
        if (json != null && !StringUtils2.isEmpty(key)) {
            if (json.has(key)) {
                notNull = StringUtils2.nullToEmpty(json.optString(key, defaultValue));
            }
        }
        return notNull;
    }

    /**
     * 读整型值
     */
    public static int readInt(JSONObject json, String key, int defaultValue) {
        // Uses org.json's optInt, which coerces numeric strings: {"n":"7"} gives 7, while
        // {"n":"x"} gives defaultValue.
        int ret = defaultValue;
        if (json != null && !StringUtils2.isEmpty(key)) {
            if (json.has(key)) {
                ret = json.optInt(key, defaultValue);
            }
        }
        return ret;
    }

    public static int readInt(JSONObject json, String key) {
        // The two-argument form defaults to -1, but initWithJson always passes 0 explicitly for
        // its ints.
        return readInt(json, key, -1);
    }

    public static String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    /**
     * With a null json no field changes, and the method still returns valid() on the current
     * values. A fresh entry therefore gets false, but a previously filled one may get true.
     */
    public boolean initWithJson(JSONObject json) {
        if (json != null) {
            this.id = readString(json, "id");
            this.name = readString(json, "name");
            this.pp_ext = readString(json, "pp_ext");
            this.tag = readString(json, "tag");
            this.url = readString(json, "url");
            this.vv = readString(json, "vv");
            this.vv_f = readString(json, "vv_f");
            this.vv_p = readString(json, "vv_p");
            this.vv_m = readString(json, "vv_m");
            this.vv_t = readString(json, "vv_t");
            this.direct = readInt(json, "direct", 0);
            this.n = readInt(json, "n", 0);
            this.img = readString(json, "img");
            this.type = readString(json, "type");
            this.qy_score = readString(json, "qy_score");
            this.db_score = readString(json, "db_score");
            this.img_url = readString(json, "img_url");
            // Uses the same keys as id, url and name above, so after this call ugc_id, ugc_url and
            // ugc_name always equal those fields.
            ugc_id = readString(json, "id");//UGC
            ugc_url = readString(json, "url");//UGC
            ugc_user_type = readString(json, "user_type");//UGC
            ugc_name = readString(json, "name");//UGC
            ugc_avatar = readString(json, "avatar");//UGC
            ugc_recomendation = readString(json, "recomendation");//UGC
            ugc_subscribeStatus = readInt(json, "subcribeStatus", 0);//UGC
        }
        return valid();
    }
}

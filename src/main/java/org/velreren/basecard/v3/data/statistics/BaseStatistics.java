package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Pingback fields shared by page, card, block and event statistics. Field names are the JSON keys
 * of the statistics map they are converted from. Subclasses parcel their own fields after these.
 */
public abstract class BaseStatistics implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String pb_str; // 推荐透传参数, "k=v&k=v"
    public String r_ttype; // 推荐类型
    public String r_themeid; // 主题id
    public String thmid;
    public String from_category_id;
    public String s_itype; // 子卡类型代码
    public String s_il; // 子卡id
    public String itemlist;
    public String bstp;
    public String log;
    public String no_show_pingback; // 是否屏蔽卡片pingback
    public String merge_send; // 是否合并pingback
    public String pb_event;
    public String pb_prior; // 发送优先级
    public String pingback_interval; // pingback批量延时上报开关
    public HashMap<String, String> ext;
    public HashMap<String, String> pb_map;
    public HashMap<String, String> vv;
    public HashMap<String, String> pb_ovr;

    public BaseStatistics() {
    }

    protected BaseStatistics(Parcel in) {
        pb_str = in.readString();
        r_ttype = in.readString();
        r_themeid = in.readString();
        thmid = in.readString();
        from_category_id = in.readString();
        s_itype = in.readString();
        s_il = in.readString();
        itemlist = in.readString();
        bstp = in.readString();
        log = in.readString();
        no_show_pingback = in.readString();
        merge_send = in.readString();
        pb_event = in.readString();
        pb_prior = in.readString();
        pingback_interval = in.readString();
        ext = readStringMap(in);
        pb_map = readStringMap(in);
        vv = readStringMap(in);
        pb_ovr = readStringMap(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pb_str);
        dest.writeString(r_ttype);
        dest.writeString(r_themeid);
        dest.writeString(thmid);
        dest.writeString(from_category_id);
        dest.writeString(s_itype);
        dest.writeString(s_il);
        dest.writeString(itemlist);
        dest.writeString(bstp);
        dest.writeString(log);
        dest.writeString(no_show_pingback);
        dest.writeString(merge_send);
        dest.writeString(pb_event);
        dest.writeString(pb_prior);
        dest.writeString(pingback_interval);
        dest.writeMap(ext);
        dest.writeMap(pb_map);
        dest.writeMap(vv);
        dest.writeMap(pb_ovr);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> readStringMap(Parcel in) {
        return in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * The value of key in pb_str ("k1=v1&k2=v2"), or null when pb_str or the key is absent.
     */
    public String getParamFromPbStr(String key) {
        if (TextUtils.isEmpty(pb_str) || TextUtils.isEmpty(key)) {
            return null;
        }
        for (String pair : pb_str.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    /**
     * Removes from the raw statistics map the keys that this object holds as fields, so that the
     * map keeps only the extra values that are sent as they are.
     */
    public void trimStatisticsMap(Map<String, Object> statisticsMap) {
        if (statisticsMap == null || statisticsMap.isEmpty()) {
            return;
        }
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)) {
                    statisticsMap.remove(field.getName());
                }
            }
        }
    }
}

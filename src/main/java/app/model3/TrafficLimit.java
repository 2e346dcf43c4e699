/*
 * Models one city's traffic restriction for a date: header strings, a has-limit flag, a list of
 * time/area/car entries and a list of integer plate suffixes. fromJson reads each part with
 * defaults and appends to the two final lists. toJson writes the lists back as arrays under
 * "limits" and "suffix". isSameAs identifies a record by city, date and week only.
 */
package app.model3;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtil;
import voice.result.DataModels;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficLimit implements DataModels.Model {
    public static class LimitEntry  {

        public String time;
        public String area;
        public String car;

        /**
         * Missing keys become empty strings, so every field of a parsed entry is non-null.
         */
        LimitEntry(final JSONObject jsobj)  {
            this.time = jsobj.optString("time", "");
            this.area = jsobj.optString("area", "");
            this.car = jsobj.optString("car", "");
        }

        JSONObject toJson() throws JSONException {
            JSONObject jsobj = new JSONObject();
            jsobj.put("time", this.time);
            jsobj.put("area", this.area);
            jsobj.put("car", this.car);

            return jsobj;
        }

        /**
         * Starts with empty strings, the same state as a parsed entry whose object had none of the
         * keys.
         */
        public LimitEntry()  {
            this.time = "";
            this.area = "";
            this.car = "";

        }

    }

    public String       city;
    public String       date;
    public String       week;
    public String       holiday;
    public int          hasLimit;   // -1为查询不到
    public final List<LimitEntry>          limits  = new ArrayList<LimitEntry>();
    public final List<Integer> suffixes = new ArrayList<Integer>();

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("city", this.city);
            jsobj.put("date", this.date);
            jsobj.put("week", this.week);
            jsobj.put("holiday", this.holiday);
            jsobj.put("has_limit", this.hasLimit);

            // 限行信息
            JSONArray list_limits = new JSONArray();
            // Null entries are skipped rather than written, so the array can be shorter than
            // limits.
            for (LimitEntry e : limits) {
                if (e == null)
                    continue;
                list_limits.put(e.toJson());
            }
            jsobj.put("limits", list_limits);

            // 限号车牌后缀
            JSONArray list_suffix = new JSONArray();
            for (Integer i : suffixes) {
                // Null suffixes are skipped; the others are unboxed to plain ints.
                if (i == null)
                    continue;
                list_suffix.put(i.intValue());
            }
            jsobj.put("suffix", list_suffix);

            return jsobj;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean fromJson(final JSONObject jsonobj) {
        // 字段非必须
        this.city = jsonobj.optString("city", "");
        this.date = jsonobj.optString("date", "");
        this.week = jsonobj.optString("week", "");
        this.holiday = jsonobj.optString("holiday", "");
        this.hasLimit = jsonobj.optInt("has_limit", -1);

        // 限行信息
        JSONArray list_json = jsonobj.optJSONArray("limits");
        // Entries are appended without clearing, so calling fromJson twice on one object keeps
        // both inputs; array elements that are not objects are skipped.
        if (list_json != null) {
            for (int i = 0; i < list_json.length(); i++) {
                JSONObject jsobj = list_json.optJSONObject(i);
                if (jsobj == null)
                    continue;
                limits.add(new LimitEntry(jsobj));
            }
        }

        // 限行车牌后缀
        JSONArray daily_list = jsonobj.optJSONArray("suffix");
        if (daily_list != null) {
            for (int i = 0; i < daily_list.length(); i++) {
                // optInt yields 0 for an element that is neither a number nor a numeric string, so
                // such an element is stored as suffix 0 rather than skipped.
                int suffix = daily_list.optInt(i);
                suffixes.add(suffix);
            }
        }

        // 不检查，直接返回成功
        return true;
    }

    @Override
    public boolean isSameAs(final DataModels.Model another) {
        if (another == null || !(another instanceof TrafficLimit))
            return false;
        final TrafficLimit bie = (TrafficLimit) another;

        // Holiday, hasLimit, limits and suffixes are ignored, so two records for the same city and
        // day match even when their restrictions differ.
        return StringUtil.isEqual(city, bie.city)
                && StringUtil.isEqual(date, bie.date)
                && StringUtil.isEqual(week, bie.week);
    }

    // 原样抛出异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast rethrows checked exceptions from toJson without wrapping or declaring
        // them.
        throw (T) thrown;
    }

}

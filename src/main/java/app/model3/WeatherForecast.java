/*
 * Models a location's multi-day forecast: a list of per-day records plus an optional highlighted
 * day. Each record holds a day number, a condition string, high and low temperatures and wind.
 * fromJson appends parsed days to the final list, keeps the highlight if present, and succeeds
 * when either exists. toJson writes the same keys back. isSameAs treats forecasts as the same when
 * location, day count, first day number and highlight day number agree.
 */
package app.model3;

import java.util.ArrayList;
import java.util.List;

import voice.result.DataModels;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherForecast implements DataModels.Model {

    public static class DayWeather  {
        public int       day;       // 日期编号
        public String    condition;      // 天气状态
        public double    high;         // 最高气温
        public double    low;           // 最低气温
        public String    wind;          // 风力信息
        /**
         * Day -1 marks a record built in code; a parsed record without "day" gets 0 instead.
         */
        public DayWeather() {
            this.day = -1;
            this.condition = "";
            this.high = 0;
            this.low = 0;
            this.wind = "";
        }

        DayWeather(final JSONObject jsobj) {
            this.day = jsobj.optInt("day", 0);
            // The condition is stored under the key "statue" both here and in toJson, so renaming
            // it on one side alone breaks the round trip.
            this.condition = jsobj.optString("statue", "");
            // The float defaults widen to the double 0.0.
            this.high = jsobj.optDouble("high", 0.0f);
            this.low = jsobj.optDouble("low", 0.0f);
            this.wind = jsobj.optString("wind", "");
        }

        JSONObject toJson() throws JSONException {
            JSONObject out_json = new JSONObject();
            out_json.put("day", this.day);
            out_json.put("statue", this.condition);
            out_json.put("high", this.high);
            out_json.put("low", this.low);
            out_json.put("wind", this.wind);

            return out_json;
        }
    }

    public String       location;  // 位置
    public final List<DayWeather>   days  = new ArrayList<DayWeather>();
    public DayWeather              highlight; // 高亮天的天气

    @Override
    public JSONObject toJson() {
        try {
            JSONObject out_json = new JSONObject();
            out_json.put("location", this.location);

            // 逐日的天气信息
            JSONArray daily_json = new JSONArray();
            for (DayWeather dw : this.days) {
                // Null days are skipped, so the array can be shorter than days.
                if (dw == null)
                    continue;

                daily_json.put(dw.toJson());
            }
            out_json.put("days", daily_json);

            // 高亮的天气
            if (this.highlight != null)
                out_json.put("highlight", this.highlight.toJson());

            return out_json;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean fromJson(final JSONObject jsonobj) {
        // 字段非必须
        this.location = jsonobj.optString("location", "");

        // 每日天气
        JSONArray daily_list = jsonobj.optJSONArray("days");
        if (daily_list != null) {
            // Days are appended without clearing, so a second fromJson call adds to the first;
            // elements that are not objects are skipped.
            for (int i = 0; i < daily_list.length(); i++) {
                JSONObject jsobj = daily_list.optJSONObject(i);
                if (jsobj == null)
                    continue;
                days.add(new DayWeather(jsobj));
            }
        }

        // 高亮的天气
        JSONObject highlight_json_object = jsonobj.optJSONObject("highlight");
        if (highlight_json_object != null)
            this.highlight = new DayWeather(highlight_json_object);

        // Input with neither an object in "days" nor a "highlight" fails, even though location was
        // read.
        return this.days.size() > 0 || this.highlight != null;
    }

    @Override
    public boolean isSameAs(final DataModels.Model another) {
        if (another == null || !(another instanceof WeatherForecast))
            return false;
        final WeatherForecast bie = (WeatherForecast) another;

        // The other forecast's location must be non-null and equal to this one's.
        if (bie.location == null || !bie.location.equals(this.location))
            return false;
        if (bie.days.size() != this.days.size())
            return false;
        // Equal sizes make days.get(0) safe here. Only the first day number is compared, not
        // conditions or temperatures; for example, two three-day forecasts both starting at day 1
        // pass this step.
        if (bie.days.size() > 0) {
            if (bie.days.get(0).day != days.get(0).day)
                return false;
        }
        // Highlights match when both are absent, or when both are present with equal day numbers.
        if ((this.highlight == null && bie.highlight == null)
                || (this.highlight != null
                && bie.highlight != null
                && this.highlight.day == bie.highlight.day)) {
            return true;
        }

        return false;
    }

    // 原样抛出异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions from toJson pass without wrapping.
        throw (T) thrown;
    }

}

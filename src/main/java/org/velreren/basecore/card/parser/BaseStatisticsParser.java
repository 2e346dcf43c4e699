package org.velreren.basecore.card.parser;

import com.velreren.video.speaker.galroto.v2.statistics.BaseStatistics;

import org.json.JSONObject;

public abstract class BaseStatisticsParser<T extends BaseStatistics> extends JsonParser {
    public BaseStatisticsParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public BaseStatistics parse(Object object, JSONObject json, Object parent) {
        // Returns null for a non-BaseStatistics object or a null json, leaving the object
        // untouched.
        if (!(object instanceof BaseStatistics) || json == null) return null;
        BaseStatistics statistics = (BaseStatistics)object;

        statistics.log = json.optString("log");
        statistics.from_category_id = json.optString("from_category_id");


        // These six take null rather than an empty string when the key is absent.
        statistics.pb_str = json.optString("pb_str", null);
        statistics.houyi_ab = json.optString("houyi_ab", null);
        statistics.bstp = json.optString("bstp", null);
        statistics.s_itype = json.optString("s_itype", null);
        statistics.r_ttype = json.optString("r_ttype", null);
        statistics.r_themeid =json.optString("r_themeid",null);

        return statistics;
    }
}

/*
 * Copies the fields of one ad's nested data object from JSON onto an _AD.Data instance, and
 * ADParser hands it the decoded ad_json object. It returns null when the target is not an _AD.Data
 * or the JSON is null, and otherwise returns the same instance filled in.
 */
package org.velreren.basecore.card.parser;

import com.velreren.baselib.utils.StringUtils;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item._AD;

public class ADDataParser extends JsonParser {
    public ADDataParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public _AD.Data newInstance() {
        return new _AD.Data();
    }

    @Override
    public _AD.Data parse(Object object, JSONObject data, Object parentNode) {
        if (object instanceof _AD.Data && data != null) {
            _AD.Data d = (_AD.Data) object;
            d.ntype = data.optInt("ntype");
            d.page_id = data.optString("page_id");
            // app_type is read as text and handed to StringUtils.toInt with 0 as its fallback
            // value, rather than being read with optInt like ntype.
            d.app_type = StringUtils.toInt((Object) data.optString("app_type"), 0);
            d.event_type = data.optString("event_type");
            d.event_id = data.optString("event_id");
            d.movie_id = data.optString("movie_id");
            d.score = data.optString("score");
            d.now_price = data.optString("now_price");
            d.movie_level = data.optString("movie_level");
            d.from_type = data.optString("from_type");
            d.from_subtype = data.optString("from_subtype");
            d.cinema_id = data.optString("cinema_id");
            d.game_id = data.optString("game_id");
            d.app_id = data.optString("app_id");
            d.good_id = data.optString("good_id");
            d.member_service_id = data.optString("member_service_id");
            d.old_price = data.optString("old_price");
            d.transform_price = data.optString("transform_price");
            d.fc = data.optString("fc");
            d.fr = data.optString("fr");
            d.month = data.optString("month");
            d.date = data.optString("date");
            d.pid = data.optString("pid");
            d.share_ico = data.optString("share_ico");
            // These three keys are copied only when present, so a missing key keeps whatever value
            // the instance already held instead of overwriting it with the empty string that
            // optString returns for an absent key.
            if (data.has("qipu_id")) {
                d.qipu_id = data.optString("qipu_id");
            }

            if (data.has("webLink")) {
                d.webLink = data.optString("webLink");
            }

            if (data.has("webName")) {
                d.webName = data.optString("webName");
            }
            return d;
        }

        return null;
    }
}

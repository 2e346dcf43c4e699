package org.velreren.basecore.card.parser;

import com.velreren.baselib.utils.StringUtils2;
import org.velreren.basecore.card.model.statistics.CardStatistics;

import org.json.JSONObject;

public class CardStatisticsParser extends BaseStatisticsParser {
    public CardStatisticsParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public CardStatistics newInstance() {
        return new CardStatistics();
    }

    @Override
    public CardStatistics parse(Object object, JSONObject json, Object parent) {
        // The base call fills the shared fields first. Its result is ignored, and the type and
        // null checks are repeated here.
        super.parse(object, json, parent);
        if (!(object instanceof CardStatistics) || json == null) return null;
        CardStatistics statistics = (CardStatistics)object;

        // optInt yields 0 for a missing or non-numeric value, so these fields become "0" in that
        // case.
        statistics.from_type = StringUtils2.maskNull(String.valueOf(json.optInt("from_type")));
        statistics.from_subtype = StringUtils2.maskNull(String.valueOf(json.optInt("from_subtype")));
        statistics.event = StringUtils2.maskNull(json.optString("event"));
        statistics.cardrctp = json.optInt("cardrctp");
        statistics.card_block = json.optString("card_block");
        statistics.source = json.optString("source");
        statistics.area = json.optString("area");
        statistics.bucket = json.optString("bucket");
        statistics.eventId = json.optString("event_id");

        statistics.docs = json.optInt("docs");
        statistics.search_time = json.optInt("search_time");
        statistics.slot_id = json.optString("slot_id");
        statistics.pingback_type = json.optString("pingback_type");

        statistics.click_type = json.optString("click_type");
        statistics.show_type =  json.optString("show_type");
        statistics.click_usract =  json.optString("click_usract");
        statistics.show_usract =  json.optString("show_usract");
        statistics.cardposlist = json.optString("cardposlist");
        statistics.itemlist =  json.optString("itemlist");
        statistics.cardlist = json.optString("cardlist");
        statistics.itemposlist = json.optString("itemposlist");
        statistics.itemsourcelist = json.optString("itemsourcelist");


        // These take null instead of an empty string when the key is absent; time_slice and
        // ad_zone_id below default to empty.
        statistics.ptid =  json.optString("ptid",null);
        statistics.block = json.optString("block",null);
        statistics.r_click_type = json.optString("r_click_type",null);
        statistics.r_click_usract = json.optString("r_click_usract",null);
        statistics.r_show_type = json.optString("r_show_type",null);
        statistics.r_show_usract = json.optString("r_show_usract",null);
        statistics.ptype = json.optString("ptype",null);
        statistics.s_docids = json.optString("s_docids", null);
        statistics.time_slice = json.optString("time_slice");

        statistics.ad_zone_id = json.optString("ad_zone_id");

        // Without the key, c_rclktp keeps whatever value the object already held.
        if (json.has("c_rclktp")) {
            statistics.c_rclktp = json.optString("c_rclktp");
        }

        return statistics;
    }
}

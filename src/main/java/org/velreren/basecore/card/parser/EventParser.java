package org.velreren.basecore.card.parser;

import org.velreren.basecore.card.model.unit.EVENT;
import com.velreren.video.speaker.galroto.v2.statistics.EventStatistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EventParser<T extends EVENT> extends JsonParser {
    public EventParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    /**
     * Maps each key to a freshly parsed EVENT, and a non-object value maps to null. Key order is
     * not kept, and an empty json gives an empty map.
     */
    public Map<String, EVENT> parseExtraEvent(JSONObject json, Object parent) {
        if (json == null) return null;

        Map<String, EVENT> map = new HashMap<>();
        String key;
        Iterator<String> itr = json.keys();
        while (itr.hasNext()) {
            key = itr.next();
            map.put(key, parse(newInstance(), json.optJSONObject(key), parent));
        }
        return map;
    }

    @Override
    public EVENT newInstance() {
        return new EVENT();
    }

    @Override
    public EVENT parse(Object object, JSONObject json, Object parent) {
        if (!(object instanceof EVENT)) return null;
        EVENT event = (EVENT)object;

        if (json == null) return null;
        event.txt = json.optString("txt");
        event.type = json.optInt("type");
        event.icon = json.optString("icon");
        event.icon_dark = json.optString("icon_dark");
        event.show_order = json.optString("show_order");
        // Each nested parser gets a fresh instance and the same parent. A non-object value reaches
        // it as a null json.
        if(json.has("data") && mParserHolder != null && mParserHolder.getEventDataParser() != null){
            EVENT.Data data = mParserHolder.getEventDataParser().newInstance();
            event.data = mParserHolder.getEventDataParser().parse(data, json.optJSONObject("data"), parent);
        }
        if(json.has("statistics") && mParserHolder != null && mParserHolder.getEventStatisticsParser() != null){
            EventStatistics eventStatistics = mParserHolder.getEventStatisticsParser().newInstance();
            event.eventStatistics = mParserHolder.getEventStatisticsParser().parse(eventStatistics, json.optJSONObject("statistics"), parent);
        }
        return event;
    }
}

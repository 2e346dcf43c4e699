package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.Kvpairs;

/**
 * Parses the "kvpairs" object of a page or card. Flags sent as 1/0 become booleans; the comment
 * flags are on unless the server sends another value than 1.
 */
public class KvPairsParser extends JsonParser<Kvpairs> {

    public KvPairsParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public Kvpairs newInstance() {
        return new Kvpairs();
    }

    @Override
    public Kvpairs parse(Kvpairs kv, JSONObject json, Object parent) {
        if (kv == null || json == null) {
            return null;
        }
        kv.voice_text = json.optString("voice_text");
        kv.inputBoxEnable = json.optInt("inputBoxEnable", 1) == 1;
        kv.fakeWriteEnable = json.optInt("fakeWriteEnable", 1) == 1;
        kv.contentDisplayEnable = json.optInt("contentDisplayEnable", 1) == 1;
        kv.loginEnable = json.optString("loginEnable", "-1");
        kv.isAdministrator = json.optString("isAdministrator");
        kv.lines_style = json.optString("lines_style");
        kv.lines_ratio_type = json.optString("lines_ratio_type");
        kv.status_code = json.optString("status");
        kv.status_tip = json.optString("status_tip");
        kv.remainVotesToday = json.optInt("remainVotesToday");
        kv.show_playrecord = json.optInt("show_playrecord", 1);
        kv.not_auto_play = json.optString("not_auto_play");
        kv.show_img = json.optString("show_img");
        kv.title = json.optString("title");
        kv.img = json.optString("img");
        kv.show_old_data = json.optString("show_old_data");
        JSONObject index = json.optJSONObject("index");
        if (index != null && mParserHolder != null && mParserHolder.getIndexParser() != null) {
            JSONObject common = index.optJSONObject("common");
            if (common != null) {
                IndexParser parser = mParserHolder.getIndexParser();
                kv.index = parser.parse(parser.newInstance(), common, parent);
            }
        }
        return kv;
    }
}

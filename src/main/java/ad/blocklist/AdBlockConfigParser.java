/*
 * Turns a JSON response body into an AdBlockConfig. parse reads the text, and parseResponse checks
 * that "code" equals "A00000". parseConfig then fills the versions from the "base" object and the
 * items from the "adBlockList" array, and the top-level timestamp is set last. A JSON syntax
 * error, any other code or a missing "data" object yields null.
 */
package ad.blocklist;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import data.block.BlockItem;
import data.block.BlockItemParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class AdBlockConfigParser {

    private final JsonParser<BlockItem> itemParser = new BlockItemParser();

    private void parseBaseInfo(AdBlockConfig config, JSONObject data) {
        // The parameter is reused to point at the nested "base" object; when it is absent,
        // fileVersion and protocolVersion stay null.
        if ((data = data.optJSONObject("base")) == null) {
            return;
        }

        config.fileVersion = data.optString("fileVersion");
        config.protocolVersion = data.optString("protocolVersion");
    }

    private AdBlockConfig parseConfig(@Nullable JSONObject data) {
        if (data == null) {
            return null;
        }

        AdBlockConfig config = new AdBlockConfig();
        parseBaseInfo(config, data);
        parseAdBlockList(config, data);

        return config;
    }

    private void parseAdBlockList(AdBlockConfig config, JSONObject data) {
        JSONArray list = data.optJSONArray("adBlockList");
        if (list == null || list.length() == 0) {
            return;
        }

        JSONObject jsonObject;
        for (int i = 0; i < list.length(); i++) {
            // Array entries that are not objects are skipped, and entries the item parser returns
            // null for are never added.
            if ((jsonObject = list.optJSONObject(i)) == null) {
                continue;
            }

            BlockItem item = itemParser.parse(jsonObject);
            if (item != null) {
                config.addAdBlock(item);
            }
        }
    }

    public AdBlockConfig parse(String body) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(body);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }

        return parseResponse(jsonObject);
    }

    public AdBlockConfig parseResponse(JSONObject body) {

        // optString returns an empty string when "code" is absent, which fails the comparison and
        // yields null.
        String code = body.optString("code");
        if (!TextUtils.equals(code, "A00000")) {
            return null;
        }

        JSONObject dataObject = body.optJSONObject("data");
        // optLong gives 0 when "timestamp" is missing or not a number.
        long timestamp = body.optLong("timestamp");

        AdBlockConfig config = parseConfig(dataObject);
        if (config != null) {
            config.timestamp = timestamp;
        }

        return config;
    }

}

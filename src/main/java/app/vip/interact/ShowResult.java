/*
 * Parsed form of a show response. It keeps the raw text, code and msg, and splits the "data" array
 * into two parallel arrays, interface codes and CoverStrategyData. The getters read only the first
 * entry of these arrays and fall back to "" or null when an array, its first element or a nested
 * array is missing.
 */
package app.vip.interact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.data.CoverStrategyData;
import vip.data.JsonWrapper;

public class ShowResult {
    public String code;
    public String msg;
    public String[] interfaceCodes;
    public CoverStrategyData[] interfaceData;
    public String data;
    /**
     * Set before parsing, so it holds the text even when the JSON is invalid and the other fields
     * stay null.
     */
    public String rawJson;

    public ShowResult() {}

    public String[] getCodes() {
        final CoverStrategyData data = getFirstData();
        if (data == null) {
            return null;
        }
        return data.coverCodes;
    }

    public JsonWrapper[] getItems() {
        final CoverStrategyData data = getFirstData();
        if (data == null) {
            return null;
        }
        return data.coverDetails;
    }

    public String getPrimaryText() {
        final CoverStrategyData data = getFirstData();
        if (data != null) {
            final String[] alts = data.coverFcs;
            if (alts != null && alts.length >= 1) {
                return alts[0];
            }
        }
        return "";
    }

    /**
     * Returns an empty string, not null, when there are no codes.
     */
    public String getFirstCode() {
        final String[] codes = getCodes();
        if (codes != null && codes.length >= 1) {
            return codes[0];
        }
        return "";
    }

    /**
     * Unlike the string getters, returns null when nothing is present, and hasItem relies on that.
     */
    public JsonWrapper getFirstItem() {
        final JsonWrapper[] items = getItems();
        if (items != null && items.length >= 1) {
            return items[0];
        }
        return null;
    }

    public String getFirstInterfaceCode() {
        final String[] infCodes = interfaceCodes;
        if (infCodes != null && infCodes.length >= 1) {
            return infCodes[0];
        }
        return "";
    }

    /**
     * Returns null when interfaceData is null or empty, or when the first data entry was not an
     * object, because that slot is left null.
     */
    public CoverStrategyData getFirstData() {
        final CoverStrategyData[] dataArray = interfaceData;
        if (dataArray != null && dataArray.length >= 1) {
            return dataArray[0];
        }
        return null;
    }

    public String getFirstAltValue() {
        final CoverStrategyData data = getFirstData();
        if (data != null) {
            final String[] values = data.coverFvs;
            if (values != null && values.length >= 1) {
                return values[0];
            }
        }
        return "";
    }

    public String getFirstExtraValue() {
        final CoverStrategyData data = getFirstData();
        if (data != null) {
            final String[] values = data.coverRpages;
            if (values != null && values.length >= 1) {
                return values[0];
            }
        }
        return "";
    }

    public String getInfo() {
        final CoverStrategyData data = getFirstData();
        if (data == null) {
            return "";
        }
        return data.strategyCode;
    }

    public boolean hasItem() {
        return getFirstItem() != null;
    }

    public ShowResult(String result) {
        try {
            rawJson = result;
            final JSONObject root = new JSONObject(result);
            parseFields(root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseFields(JSONObject root) {
        if (root == null) {
            return;
        }
        this.code = root.optString("code", "");
        this.msg = root.optString("msg", "");

        JSONArray dataArrays = root.optJSONArray("data");
        if (dataArrays != null) {
            final int size = dataArrays.length();
            // Both arrays get the same size as "data", so index i in one matches index i in the
            // other. Entries that are not objects leave nulls at their index.
            interfaceCodes = new String[size];
            interfaceData = new CoverStrategyData[size];
            for (int i = 0; i < size; i++) {
                JSONObject object = dataArrays.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                interfaceData[i] = new CoverStrategyData(object.optJSONObject("interfaceData"));
                interfaceCodes[i] = object.optString("interfaceCode");
            }
        }
        // Also stores "data" as a string. For an array value this is its JSON text, and it is ""
        // when the key is absent.
        data = root.optString("data");
    }
}

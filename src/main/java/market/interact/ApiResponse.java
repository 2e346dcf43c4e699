/*
 * Parses a JSON response string into code, msg and data, and turns each element of the "data"
 * array into a CoverData built from its "interfaceData" object, paired by index with its
 * "interfaceCode" string. Nearly all accessors read only the first CoverData (covers[0]) and
 * return null or an empty string, instead of throwing, when the array, the entry or the requested
 * index is missing. If the string is not valid JSON, the stack trace is printed and every field
 * except raw stays null.
 */
package market.interact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 包装API返回的数据格式
 */
public class ApiResponse {

    /**
     * Assigned before parsing, so it keeps the input even when parsing fails.
     */
    public String raw;
    public String code;
    public String msg;
    public String data;

    public String[] coverCodes;
    public CoverData[] covers;

    public ApiResponse(String response) {

        try {
            this.raw = response;
            JSONObject json = new JSONObject(response);
            parseJson(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseJson(JSONObject json) {
        if (json == null) return;

        this.code = json.optString("code", "");
        this.msg = json.optString("msg", "");

        // coverCodes and covers are allocated together with the same length, so index i in one
        // matches index i in the other.
        JSONArray list = json.optJSONArray("data");
        if(list != null) {

            int size = list.length();
            this.coverCodes = new String[size];
            this.covers = new CoverData[size];

            for(int ii=0; ii<size; ++ii) {
                JSONObject firstItem = list.optJSONObject(ii);
                // An element that is not an object leaves null at its index in both arrays.
                if(firstItem != null) {
                    this.covers[ii] = new CoverData(firstItem.optJSONObject("interfaceData"));
                    this.coverCodes[ii] = firstItem.optString("interfaceCode");
                }
            }
        }

        // When "data" is an array, optString returns its JSON text; a missing key gives an empty
        // string.
        this.data = json.optString("data");
    }

    /**
     * Reads the codes inside the first CoverData, which are separate from the top-level coverCodes
     * field that getFirstCoverCode uses.
     */
    public String[] getCoverCodes() {
        CoverData firstCover = getFirstCover();
        if(firstCover == null) return null;

        return firstCover.codes;
    }

    public JsonNode[] getCoverDetails() {
        CoverData firstCover = getFirstCover();
        if(firstCover == null) return null;
        return firstCover.details;
    }

    public PingbackInfo getPingback(int index) {

        CoverData firstCover = getFirstCover();
        // Unlike the string accessors, a missing pingback yields null; an entry can also be null
        // when that cover had no pingback object.
        if(firstCover != null && firstCover.pingbacks != null && firstCover.pingbacks.length > index) {
            return firstCover.pingbacks[index];
        }
        return null;
    }

    public String getFcAt(int index) {
        CoverData firstCover = getFirstCover();
        if(firstCover != null && firstCover.fc != null && firstCover.fc.length > index) {
            return firstCover.fc[index];
        }
        return "";
    }

    public JsonNode getFirstDetail() {
        JsonNode[] list = getCoverDetails();
        if( list == null || list.length < 1 ) return null;
        return list[0];
    }

    public String getFirstCoverCode() {
        if( coverCodes == null || coverCodes.length < 1 ) return "";
        return coverCodes[0];
    }

    public CoverData getFirstCover() {
        if( covers == null || covers.length < 1 ) return null;
        return covers[0];
    }

    public String getFvAt(int index) {
        CoverData firstCover = getFirstCover();
        if(firstCover != null && firstCover.fv != null && firstCover.fv.length > index) {
            return firstCover.fv[index];
        }
        return "";
    }

    public String getRpageAt(int index) {
        CoverData firstCover = getFirstCover();
        if(firstCover != null && firstCover.rpages != null && firstCover.rpages.length > index) {
            return firstCover.rpages[index];
        }
        return "";
    }

    public String getStrategyCode() {
        CoverData firstCover = getFirstCover();
        if(firstCover == null) {
            return "";
        }
        // Can still be null when the first cover had no respData object.
        return firstCover.strategyCode;
    }

    public String getCoverCodeAt(int index) {
        String[] codes = getCoverCodes();
        if(codes != null && codes.length > index) {
            return codes[index];
        }
        return "";
    }

    public JsonNode getDetailAt(int index) {

        JsonNode[] detailList = getCoverDetails();
        if(detailList != null && detailList.length > index) {
            return detailList[index];
        }
        return null;
    }

    public boolean hasDetail() {
        // True only when the first cover has at least one detail; that JsonNode may still wrap a
        // null object.
        return getFirstDetail() != null;
    }
}

/*
 * Coupon model filled from a JSONObject through the inherited optString2 and optInt2 readers.
 */
package app.vipinfo;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class CouponInfo extends BaseModel {

    public String couponCode;
    public String hasSymbol;
    public int couponFee;
    public String tipsColor;
    public String tips;
    public String urlUserful;

    /**
     * Defaults are set first, so a null or empty JSON, which makes parse return early, still
     * leaves empty strings and a zero fee.
     */
    public CouponInfo(JSONObject jsonData) {
        this.urlUserful = "";
        this.hasSymbol = "";
        this.couponCode = "";
        this.tipsColor = "";
        this.tips = "";
        this.couponFee = 0;
        parse(jsonData);
    }

    /**
     * Returns this on success and null on empty input. Missing keys fall back to "" or 0, and a
     * second call overwrites every field.
     */
    public CouponInfo parse(JSONObject jsonData) {
        if (jsonData == null || jsonData.length() == 0) {
            DebugLog.e("CouponInfo", "JSON is empty!!!");
            return null;
        }
        this.urlUserful = optString2(jsonData, "urlUserful", "");
        this.hasSymbol = optString2(jsonData, "hasSymbol", "");
        this.couponCode = optString2(jsonData, "couponCode", "");
        this.tipsColor = optString2(jsonData, "tipsColor", "");
        this.tips = optString2(jsonData, "tips", "");
        this.couponFee = optInt2(jsonData, "couponFee", 0);
        return this;
    }
}

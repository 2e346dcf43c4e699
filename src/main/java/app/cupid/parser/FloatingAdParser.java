/*
 * Maps one floating-ad creative JSON object onto a new CupidCooperateAdItem, field by field,
 * through the getCreativeObject override of CreativeParser.
 */
package app.cupid.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCooperateAdItem;

import org.json.JSONObject;

public class FloatingAdParser extends CreativeParser<CupidCooperateAdItem> {
    @Override
    public CupidCooperateAdItem getCreativeObject(JSONObject jsonObject) {
        CupidCooperateAdItem ad = new CupidCooperateAdItem();
        ad.setCreativeUrl(jsonObject.optString("creativeUrl"));
        ad.setCloseable(jsonObject.optBoolean("isCloseable"));
        ad.setHeight(jsonObject.optInt("height"));
        ad.setWidth(jsonObject.optInt("width"));
        ad.setAppIcon(jsonObject.optString("appIcon"));
        ad.setAppName(jsonObject.optString("appName"));
        ad.setApkName(jsonObject.optString("apkName"));
        ad.setDeeplink(jsonObject.optString("deeplink"));
        ad.setShowStatus(jsonObject.optString("showStatus"));
        // Missing keys fall back to the org.json defaults: optDouble gives NaN, optInt gives 0,
        // optBoolean gives false and optString gives an empty string. A missing scale therefore
        // reads as NaN, not 0.
        ad.setXScale(jsonObject.optDouble("xScale"));
        ad.setYScale(jsonObject.optDouble("yScale"));
        ad.setMaxWidthScale(jsonObject.optDouble("maxWidthScale"));
        ad.setMaxHeightScale(jsonObject.optDouble("maxHeightScale"));
        ad.setNeedAdBadge(jsonObject.optBoolean("needAdBadge"));
        ad.setDeeplinkNewFlag(jsonObject.optString("deeplinkNewFlag", "1"));
        return ad;
    }
}

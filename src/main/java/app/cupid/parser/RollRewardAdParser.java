/*
 * Builds a RollRewardAd from JSON and fills each absent field it reads with a fixed default, so a
 * sparse but valid object still yields a populated result. parse checks the string, builds a
 * JSONObject and delegates to parseJsonObject. parseJsonObject reads the basic slot fields, copies
 * the adapterExtra object into a map and then reads the dialog and tips UI fields. Each stage is
 * logged under the PLAY_SDK_AD_CORE tag.
 */
package app.cupid.parser;

import app.playerlog.PlayerLogger;
import com.iqiyi.video.qyplayersdk.cupid.data.model.RollRewardAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RollRewardAd JSON解析器
 */
public class RollRewardAdParser {
    
    /**
     * 解析JSON字符串为RollRewardAd对象
     * @param jsonString JSON字符串
     * @return RollRewardAd对象
     */
    public RollRewardAd parse(String jsonString) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd(String) start, jsonString: ", jsonString);
        
        // Null or empty input returns null before any JSON parsing. Malformed text returns null
        // from the catch, so a null result can mean either case.
        if (jsonString == null || jsonString.isEmpty()) {
            PlayerLogger.warnArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd(String) jsonString is null or empty");
            return null;
        }
        
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return parseJsonObject(jsonObject);
        } catch (JSONException e) {
            PlayerLogger.errorArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd(String) JSONException: ", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 解析JSONObject为RollRewardAd对象
     * @param jsonObject JSONObject对象
     * @return RollRewardAd对象
     */
    public RollRewardAd parseJsonObject(JSONObject jsonObject) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd(JSONObject) start");
        
        if (jsonObject == null) {
            PlayerLogger.warnArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd(JSONObject) jsonObject is null");
            return null;
        }
        
        RollRewardAd rollRewardAd = new RollRewardAd();
        
        // 基本信息
        rollRewardAd.setStartTime(jsonObject.optLong("startTime", 0));
        rollRewardAd.setSlotType(jsonObject.optInt("slotType", 0));
        // An absent adZoneId falls back to the constant shown, and an absent adType falls back to
        // "reward". azt defaults to an empty string.
        rollRewardAd.setAdZoneId(jsonObject.optLong("adZoneId", 1000000001014L));
        rollRewardAd.setAzt(jsonObject.optString("azt", ""));
        rollRewardAd.setAdType(jsonObject.optString("adType", "reward"));
        PlayerLogger.debugArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd basic fields - startTime: ", rollRewardAd.getStartTime(), ", slotType: ", rollRewardAd.getSlotType(), ", adZoneId: ", rollRewardAd.getAdZoneId(), ", azt: ", rollRewardAd.getAzt(), ", adType: ", rollRewardAd.getAdType());
        
        // adapterExtra
        JSONObject adapterExtraObj = jsonObject.optJSONObject("adapterExtra");
        if (adapterExtraObj != null) {
            PlayerLogger.debugArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd parsing adapterExtra");
            // Values are stored exactly as opt returns them, so nested objects or arrays stay
            // JSONObject or JSONArray rather than being converted to maps or lists.
            Map<String, Object> adapterExtra = new HashMap<>();
            Iterator<String> keys = adapterExtraObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = adapterExtraObj.opt(key);
                adapterExtra.put(key, value);
                PlayerLogger.debugArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "adapterExtra - ", key, ": ", value);
            }
            rollRewardAd.setAdapterExtra(adapterExtra);
        } else {
            // Without adapterExtra the setter is never called, so the field keeps whatever the
            // RollRewardAd constructor set.
            PlayerLogger.debugArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd adapterExtra is null");
        }
        
        // UI相关字段
        rollRewardAd.setTips(jsonObject.optInt("tips", 1));
        rollRewardAd.setDialogTitle(jsonObject.optString("dialogTitle", "看广告，结束后继续看正片"));
        rollRewardAd.setDialogButtonTitle(jsonObject.optString("dialogButtonTitle", "观看广告"));
        // Durations stay strings, defaulting to "-1" for dialogDuration and "5" for tipsDuration
        // when absent; no numeric parsing happens here.
        rollRewardAd.setDialogDuration(jsonObject.optString("dialogDuration", "-1"));
        rollRewardAd.setTipsDuration(jsonObject.optString("tipsDuration", "5"));
        rollRewardAd.setTipsTitle(jsonObject.optString("tipsTitle", "广告之后更精彩"));
        // The JSON key is "noAdtips" with a lowercase t. Lookups are case-sensitive, so a
        // "noAdTips" key would be ignored and the default text used instead.
        rollRewardAd.setNoAdTips(jsonObject.optString("noAdtips", "广告溜走了，继续观看正片"));
        rollRewardAd.setHasVipButton(jsonObject.optString("hasVipButton", "0"));
        PlayerLogger.debugArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd UI fields - tips: ", rollRewardAd.getTips(), ", dialogDuration: ", rollRewardAd.getDialogDuration(), ", tipsDuration: ", rollRewardAd.getTipsDuration(), ", tipsTitle: ", rollRewardAd.getTipsTitle(), ", hasVipButton: ", rollRewardAd.getHasVipButton());
        
        PlayerLogger.debugArgs("PLAY_SDK_AD_CORE", "{RollRewardAdParser}", "parseRollRewardAd success, result: ", rollRewardAd.toString());
        return rollRewardAd;
    }
}

/*
 * Turns a JSON string into a BannerAdObject by following a fixed path. The top level must have
 * slotType 0, the first entry of "slots" must have templateType 28, and the first entry of that
 * slot's "ads" supplies the ad id, the click-through fields and a nested creative object. Any
 * input off that path, or malformed JSON, yields null.
 */
package org.velreren.video.playrecord.model.source.parser;

import static com.velreren.baselib.utils.JsonUtil.readArray;
import static com.velreren.baselib.utils.JsonUtil.readInt;
import static com.velreren.baselib.utils.JsonUtil.readObj;
import static com.velreren.baselib.utils.JsonUtil.readString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.playrecord.model.bean.BannerAdObject;
import org.velreren.video.playrecord.model.bean.BannerCreativeObject;

public class BannerAdParser {

    public BannerAdParser() {
    }


    /**
     * Always returns a non-null creative; when the nested "creativeObject" is absent, the three
     * fields are left unset.
     */
    private BannerCreativeObject getCreativeObject(JSONObject json) {
        BannerCreativeObject creativeObject = new BannerCreativeObject();
        if (json != null) {
            creativeObject.setUrl(readString(json, "url"));
            creativeObject.setNeedAdBadge(readString(json, "needAdBadge"));
            creativeObject.setPlaySource(readString(json, "playSource"));
        }
        return creativeObject;
    }

    public BannerAdObject getBannerAdObject(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (readInt(jsonObject, "slotType") == 0) {
                JSONArray slotsArray = readArray(jsonObject, "slots");
                if (slotsArray != null && slotsArray.length() > 0) {
                    // Only the first slot is examined, so later slots are ignored even if one of
                    // them has template 28.
                    JSONObject slotObject = slotsArray.getJSONObject(0);
                    if (slotObject != null && readInt(slotObject, "templateType") == 28) {
                        JSONArray adsArray = readArray(slotObject, "ads");
                        if (adsArray != null && adsArray.length() > 0) {
                            // Only the first ad is used; getJSONObject throws JSONException when
                            // that entry is not an object, and the catch below handles it.
                            JSONObject adObject = adsArray.getJSONObject(0);
                            BannerAdObject bannerAdObject = new BannerAdObject();
                            bannerAdObject.setAdId(readInt(adObject, "adId"));
                            bannerAdObject.setCreativeObject(getCreativeObject(readObj(adObject, "creativeObject")));
                            bannerAdObject.setClickThroughUrl(readString(adObject, "clickThroughUrl"));
                            bannerAdObject.setClickThroughType(readString(adObject, "clickThroughType"));
                            return bannerAdObject;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Reached for every failed check and every parse error, so callers must handle null.
        return null;
    }

}

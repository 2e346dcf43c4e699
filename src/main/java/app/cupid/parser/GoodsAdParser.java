/*
 * Turns goods (patch) ad JSON into CupidPatchAdItem objects and groups them by slot start time.
 * parseSlots walks the "slots" array and hands each slot to parseSlot. parseSlot wraps every entry
 * of the slot's "ads" array with getPriveMex from CreativeParser, stamps the slot's startTime on
 * it and returns a one-entry map. parseSlots then merges these maps into one result.
 */
package app.cupid.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPatchAdItem;
import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAdParser extends CreativeParser<CupidPatchAdItem>  {


    /**
     * 解析广告创意
     *
     * @param jsonObject 创意的JSON对象
     * @return CupidPatchAdItem对象
     */
    @Override
    public CupidPatchAdItem getCreativeObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        CupidPatchAdItem ad = new CupidPatchAdItem();
        ad.setPromotion(jsonObject.optString("promotion"));
        ad.setImgUrl(jsonObject.optString("imgUrl"));
        ad.setPosterUrl(jsonObject.optString("posterUrl"));
        ad.setDescription(jsonObject.optString("description"));
        ad.setPrice(jsonObject.optString("price"));
        ad.setDiscountedPrice(jsonObject.optString("discountedPrice"));
        ad.setVolume(jsonObject.optString("volume"));
        ad.setDetailUrl(jsonObject.optString("detailUrl"));
        ad.setTunnel(jsonObject.optString("tunnel"));
        ad.setGoodsId(jsonObject.optString("goodsId"));
        ad.setBadge(jsonObject.optString("badge"));
        ad.setBrand(jsonObject.optString("brand"));
        // source arrives as a string and is converted with StringUtils2.toInt, with 0 passed as
        // the fallback value.
        ad.setSource(StringUtils2.toInt(jsonObject.optString("source"), 0));
        ad.setButtonTitle(jsonObject.optString("buttonTitle"));
        ad.setNeedShoppingBadge(jsonObject.optString("needShoppingBadge"));
        // Unlike the other flags here, needAdBadge defaults to true when the key is absent, and
        // deeplinkNewFlag defaults to "1".
        ad.setNeedAdBadge(jsonObject.optBoolean("needAdBadge", true));
        ad.setAppName(jsonObject.optString("appName", ""));
        ad.setApkName(jsonObject.optString("apkName", ""));
        ad.setDeeplink(jsonObject.optString("deeplink", ""));
        ad.setDeeplinkNewFlag(jsonObject.optString("deeplinkNewFlag", "1"));
        return ad;
    }


    /**
     * 解析所有slot，按startTime分组广告
     *
     * @param json JSON字符串
     * @return startTime到广告列表的映射
     */
    public HashMap<Integer, ArrayList<PriveMex<CupidPatchAdItem>>> parseSlots(String json) {

        HashMap<Integer, ArrayList<PriveMex<CupidPatchAdItem>>> hashMap = new HashMap<Integer, ArrayList<PriveMex<CupidPatchAdItem>>>();

        // A null string gives null, not the empty map built above. A missing "slots" key or
        // malformed JSON also ends in null through the catch, while an empty "slots" array yields
        // an empty map.
        if (json == null) {
            return null;
        }
        try {
            JSONArray jsonArray = (new JSONObject(json)).getJSONArray("slots");

            for (int i = 0; i < jsonArray.length(); i++) {

                if (parseSlot(jsonArray.getJSONObject(i)) != null) {
                    // putAll replaces entries by key, so when two slots share a startTime only the
                    // later one is kept. For example, a slot at 30 with ads [a,b] followed by
                    // another slot at 30 with [c] leaves {30=[c]}.
                    hashMap.putAll(parseSlot(jsonArray.getJSONObject(i)));
                }
            }
            return hashMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析单个slot对象
     *
     * @param jsonObject slot的JSON对象
     * @return startTime到广告列表的映射，没有广告时返回null
     */
    public HashMap<Integer, ArrayList<PriveMex<CupidPatchAdItem>>> parseSlot(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            HashMap<Integer, ArrayList<PriveMex<CupidPatchAdItem>>> hashMap = new HashMap<Integer, ArrayList<PriveMex<CupidPatchAdItem>>>();
            // getJSONArray throws when "ads" is missing, and the catch turns that into null, the
            // same result as an empty array.
            JSONArray adsArray = jsonObject.getJSONArray("ads");
            if (adsArray == null || adsArray.length() == 0) {
                return null;
            }
            ArrayList<PriveMex<CupidPatchAdItem>> adList = new ArrayList<PriveMex<CupidPatchAdItem>>();
            int startTime = 0;
            for (int i = 0; i < adsArray.length(); i++) {
                JSONObject adObject = adsArray.getJSONObject(i);
                PriveMex<CupidPatchAdItem> ad = getPriveMex(adObject);
                // startTime is read from the slot, not the ad, so every ad in the list gets the
                // same value, or 0 when the key is absent. That value also becomes the map key.
                startTime = jsonObject.optInt("startTime");
                ad.setStartTime(startTime);
                adList.add(ad);
            }
            hashMap.put(startTime, adList);
            return hashMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

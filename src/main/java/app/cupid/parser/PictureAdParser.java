/*
 * Parses picture ads. getCreativeObject copies one creative JSON object into a PictureAd.
 * parseAdList reads the ads of the first slot in a response and wraps each one with getPriveMex
 * from CreativeParser.
 */
package app.cupid.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PictureAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureAdParser extends CreativeParser<PictureAd> {

    /**
     * 解析广告创意
     *
     * @param jsonObject 创意的JSON对象
     * @return PictureAd对象
     */
    @Override
    public  PictureAd getCreativeObject(JSONObject jsonObject)  {
        if (jsonObject == null) {
            return null;
        }

        PictureAd ad = new PictureAd();
        ad.setUrl(jsonObject.optString("url"));
        ad.setIcon(jsonObject.optString("icon",""));
        ad.setTitle(jsonObject.optString("title",""));
        ad.setPromotion(jsonObject.optString("promotion",""));
        // needAdBadge is on unless the JSON says otherwise, and deeplinkNewFlag defaults to "1".
        // The other strings default to empty.
        ad.setNeedAdBadge(jsonObject.optBoolean("needAdBadge", true));
        ad.setSwitchingTip(jsonObject.optString("switchingTip"));
        ad.setSwitchedTip(jsonObject.optString("switchedTip"));
        ad.setPlaySource(jsonObject.optString("playSource",""));
        ad.setAppName(jsonObject.optString("appName",""));
        ad.setApkName(jsonObject.optString("apkName",""));
        ad.setDeeplink(jsonObject.optString("deeplink"));
        ad.setBorderWidth(jsonObject.optString("borderWidth"));
        ad.setBorderColor(jsonObject.optString("borderColor"));
        ad.setPictureRatio(jsonObject.optString("pictureRatio"));
        ad.setDetailPage(jsonObject.optString("detailPage",""));
        ad.setDeeplinkNewFlag(jsonObject.optString("deeplinkNewFlag", "1"));
        return ad;
    }


    /**
     * 解析第一个slot中的广告列表
     *
     * @param result JSON字符串
     * @return 广告列表，没有广告时返回null
     */
    public ArrayList<PriveMex<PictureAd>> parseAdList(String result) {
        try {
            JSONObject resultObject = new JSONObject(result);
            JSONArray slots = null;
            if (resultObject.has("slots")) {
                slots = resultObject.optJSONArray("slots");
            }

            JSONArray adsArray = null;
            // Only slot 0 is read; any further slots in the array are ignored.
            if (slots != null && slots.length() > 0) {
                JSONObject item = slots.optJSONObject(0);
                adsArray = item
                        .optJSONArray("ads");
            }
            // Each of these cases returns null rather than an empty list: no "slots" key, an empty
            // slots array, or a first slot without a non-empty "ads" array.
            if (adsArray == null || adsArray.length() == 0) {
                return null;
            }
            ArrayList<PriveMex<PictureAd>> ad = new ArrayList<>();
            for (int i = 0; i < adsArray.length(); i++) {
                JSONObject adObject = adsArray.getJSONObject(i);
                PriveMex<PictureAd> item = getPriveMex(adObject);
                // Start time is fixed at 0 for every picture ad, because no slot startTime is read
                // here.
                item.setStartTime(0);
                ad.add(item);
            }
            return ad;
        } catch (JSONException e) {
            // Malformed JSON or a non-object entry in "ads" ends in null, and any ads already
            // collected are discarded.
            e.printStackTrace();
            return null;
        }
    }

}

/*
 * Requests a show-interface payload for a fixed interface code and parses the JSON reply into a
 * HimeroVipData with a list of HimeroCover entries. buildRequestUrl ignores its arguments and
 * sends login cookie, device, client and language values as query parameters. The nested parser
 * walks code, data[0], interfaceData and respData in turn. It stops at the first missing level and
 * returns whatever it has filled so far.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import account.VipStatus;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;

import device.DeviceUtil2;

import vipdata.HimeroCover;
import vipdata.HimeroVipData;

public class PlayerIQHimeroVipTask extends PlayerRequestSafeImpl  {
    private static final String URL = "http://act.vip.video.example/interact/api/v2/show";
    @Override
    public String buildRequestUrl(Context context, Object... args) {

        // Uri.Builder percent-encodes each value, and an empty auth cookie is sent as an empty
        // P00001 parameter.
        Uri.Builder builder = Uri.parse(URL).buildUpon()
                .appendQueryParameter("P00001", StringUtils2.isEmpty(VipStatus.getAuthCookie()) ? "" : VipStatus.getAuthCookie())
                .appendQueryParameter("interfaceCode", "80001abe62f2096d")
                .appendQueryParameter("platform", QyContextUtils.getPlatform(context))
                .appendQueryParameter("qyid", QyContext.getQiyiId(context))
                .appendQueryParameter("version", QyContext.getClientVersion(context))
                .appendQueryParameter("lang", LanguageMode.getLanguage())
                .appendQueryParameter("app_lm", "cn")
                .appendQueryParameter("cellphoneModel", StringUtils2.toParamValue(DeviceUtil2.getModelName()))
                .appendQueryParameter("phoneOperator", PlayerDeviceUtils.getOperatorType());
        String url = builder.build().toString();

        return url;
    }
    /**
     * Only the String and JSONObject parse paths produce data; the byte path returns null.
     */
    public static class PlayerIQHimeroDataParser extends BaseResponseAdapter<HimeroVipData> {

        @Override
        public HimeroVipData convert(byte[] data, String v) {
            return null;
        }


        @Override
        public boolean isSuccessData(HimeroVipData data) {
            // Returns true for any value, null included, so a null result is not rejected here.
            return true;
        }

        @Override
        public HimeroVipData parse(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparsable text yields null, whereas a well-formed reply with a bad code yields
                // an empty object.
                return null;
            }
        }

        @Override
        public HimeroVipData parse(JSONObject jsonObject) {

            if (jsonObject==null){
                return null;
            }
            HimeroVipData himeroVipData = new HimeroVipData();
            String code = jsonObject.optString("code");
            // Any code other than A00000 returns an object with no fields set rather than null.
            if (!"A00000".equals(code)){
                return himeroVipData;
            }
            JSONArray dataJsonArray = jsonObject.optJSONArray("data");

            if (dataJsonArray==null||dataJsonArray.length()<=0){
                return himeroVipData;
            }
            // Only the first entry of data is read, and later entries are ignored.
            JSONObject dataObject = dataJsonArray.optJSONObject(0);
            if (dataObject==null){
                return himeroVipData;
            }
            himeroVipData.setInterfaceCode(dataObject.optString("interfaceCode"));
            JSONObject interfaceDataObject = dataObject.optJSONObject("interfaceData");
            if (interfaceDataObject==null){
                return himeroVipData;
            }
            JSONObject respDataObject = interfaceDataObject.optJSONObject("respData");
            if (respDataObject==null){
                return himeroVipData;
            }
            himeroVipData.setStrategyCode(respDataObject.optString("strategyCode"));
            // optInt gives 0 when type or validPeriod is missing or not numeric.
            himeroVipData.setType(respDataObject.optInt("type"));
            himeroVipData.setValidPeriod(respDataObject.optInt("validPeriod"));
            JSONArray coversJsonArray = respDataObject.optJSONArray("covers");
            if (coversJsonArray==null||coversJsonArray.length()<=0){
                return himeroVipData;
            }
            List<HimeroCover> coverList=new ArrayList<>();
            // Each cover is read in order. A cover with no detail is still added with only its
            // code, fc, fv and rPage, but the loop then stops. Example: covers [A with detail, B
            // without, C] yields [A, B].
            for (int i=0;i<coversJsonArray.length();i++){
                JSONObject coverObj = coversJsonArray.optJSONObject(i);
                HimeroCover himeroCover=new HimeroCover();
                himeroCover.setCode(coverObj.optString("code"));
                himeroCover.setFc(coverObj.optString("fc"));
                himeroCover.setFv(coverObj.optString("fv"));
                himeroCover.setRPage(coverObj.optString("rPage"));
                JSONObject detailObj = coverObj.optJSONObject("detail");
                if (detailObj==null){
                    coverList.add(himeroCover);
                    break;
                }
                himeroCover.setText1(detailObj.optString("text1"));
                himeroCover.setText2(detailObj.optString("text2"));
                himeroCover.setText3(detailObj.optString("text3"));
                himeroCover.setText4(detailObj.optString("text4"));
                coverList.add(himeroCover);

            }
            // covers is set only when the array is non-empty; every earlier return leaves it
            // unset.
            himeroVipData.setCovers(coverList);
            return himeroVipData;
        }
    }


}

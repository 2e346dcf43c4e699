/*
 * Requests the show-interface payload for a fixed interface code and parses the reply into a
 * VipChangeUserData holding one VipChangeCover. The request side matches the other show-interface
 * tasks and ignores its arguments. This parser returns null when the code is not A00000 or when
 * any level from data[0] down to the first cover's detail is missing. Only a missing linkType
 * still yields a result.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import com.velreren.baselib.utils.StringUtils2;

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

import vipdata.VipChangeCover;
import vipdata.VipChangeUserData;

public class VipChangeUserDialogTask extends PlayerRequestSafeImpl  {
    private static final String URL = "http://act.vip.video.example/interact/api/v2/show";


    @Override
    public String buildRequestUrl(Context context, Object... args) {

        // Values are percent-encoded by Uri.Builder, and an empty auth cookie is sent as an empty
        // P00001 value.
        Uri.Builder builder = Uri.parse(URL).buildUpon()
                .appendQueryParameter("P00001", StringUtils2.isEmpty(VipStatus.getAuthCookie()) ? "" : VipStatus.getAuthCookie())
                .appendQueryParameter("interfaceCode", "a1d4508cb53a57fc")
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

    public static class VipChangeUserDataParser extends BaseResponseAdapter<VipChangeUserData> {

        @Override
        public VipChangeUserData convert(byte[] data, String v) {
            return null;
        }


        @Override
        public boolean isSuccessData(VipChangeUserData data) {
            // Returns true for every value, null included, even though parse returns null for most
            // failures.
            return true;
        }

        @Override
        public VipChangeUserData parse(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed text returns null, the same as every other failure in this parser.
                return null;
            }
        }

        @Override
        public VipChangeUserData parse(JSONObject jsonObject) {

            if (jsonObject == null) {
                return null;
            }
            VipChangeUserData vipChangeUserData = new VipChangeUserData();
            String code = jsonObject.optString("code");
            // A failure code yields null here, not an empty object.
            if (!"A00000".equals(code)) {
                return null;
            }
            JSONArray dataJsonArray = jsonObject.optJSONArray("data");
            if (dataJsonArray == null || dataJsonArray.length() <= 0) {
                return null;
            }
            JSONObject dataObject = dataJsonArray.optJSONObject(0);
            if (dataObject == null) {
                return null;
            }
            vipChangeUserData.interfaceCode = dataObject.optString("interfaceCode");
            JSONObject interfaceDataObject = dataObject.optJSONObject("interfaceData");
            if (interfaceDataObject == null) {
                return null;
            }
            JSONObject respDataObject = interfaceDataObject.optJSONObject("respData");
            if (respDataObject == null) {
                return null;
            }
            vipChangeUserData.strategyCode = respDataObject.optString("strategyCode");
            JSONArray coversJsonArray = respDataObject.optJSONArray("covers");
            if (coversJsonArray == null || coversJsonArray.length() <= 0) {
                return null;
            }
            // Only the first cover is read, and the others are ignored.
            JSONObject coverObj = coversJsonArray.optJSONObject(0);
            if (coverObj == null) {
                return null;
            }
            vipChangeUserData.code = coverObj.optString("code");
            JSONObject detailObj = coverObj.optJSONObject("detail");
            if (detailObj == null) {
                return null;
            }
            vipChangeUserData.text1 = detailObj.optString("text1");
            vipChangeUserData.text3 = detailObj.optString("text3");
            // The cover is created only once detail exists. text2 goes on the cover, while text1
            // and text3 stay on the outer object.
            vipChangeUserData.cover = new VipChangeCover();
            vipChangeUserData.cover.text2 = detailObj.optString("text2");

            vipChangeUserData.cover.fc = coverObj.optString("fc");
            vipChangeUserData.cover.fv = coverObj.optString("fv");
            // The reply key read here is rpage, in lower case.
            vipChangeUserData.cover.rpage = coverObj.optString("rpage");
            // The cover copies the interface, strategy and cover codes, so it carries them on its
            // own.
            vipChangeUserData.cover.interfaceCode = vipChangeUserData.interfaceCode;
            vipChangeUserData.cover.strategyCode = vipChangeUserData.strategyCode;
            vipChangeUserData.cover.code = vipChangeUserData.code;


            JSONObject linkTypeObj = detailObj.optJSONObject("linkType");
            if (linkTypeObj == null) {
                // Without linkType the result is still returned, with the cover's link fields left
                // unset.
                return vipChangeUserData;
            }

            vipChangeUserData.cover.vipProduct = linkTypeObj.optString("vipProduct");
            vipChangeUserData.cover.pelteTroType = linkTypeObj.optString("pelteTroType");
            vipChangeUserData.cover.marketExtendContent = linkTypeObj.optString("marketExtendContent");
            vipChangeUserData.cover.autoRenew = linkTypeObj.optString("autoRenew");
            vipChangeUserData.cover.type = linkTypeObj.optString("type");
            // All link values are read with optString, so missing ones become empty strings rather
            // than null.
            vipChangeUserData.cover.isLoginFirst = linkTypeObj.optString("isLoginFirst");


            return vipChangeUserData;
        }
    }
}

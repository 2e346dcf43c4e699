/*
 * Builds the URL for a VIP retoken request and parses its JSON reply into a RetokenResult.
 * buildRequestUrl takes type and ptid from the first two call arguments. It then adds the auth
 * cookie, a fresh message id, the device id, a fixed version and the agent type as query
 * parameters. The nested parser reads the text into a JSONObject and copies code and msg. It fills
 * token, phone and areaCode only for the A00000 code.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;
import com.velreren.baselib.utils.StringUtils;

import retoken.RetokenResult;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import passport.VipStatus;

public class VipMultipleRetokenTask extends PlayerRequestSafeImpl {

    private static final String URL = "https://vip.video.example/concurrCnter/retoken";

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        String type = "";
        String ptid = "";
        // With null or fewer than two arguments, type and ptid stay empty strings but are still
        // sent. Concatenating with an empty string turns a null argument into the text "null".
        if (args != null && args.length >= 2) {
            type = args[0] + "";
            ptid = args[1] + "";
        }

        return Uri.parse(URL)
                .buildUpon()
                .appendQueryParameter("P00001", StringUtils.isEmpty(VipStatus.getAuthCookie()) ? "" : VipStatus.getAuthCookie())
                .appendQueryParameter("messageId", CommonParamGenerator.generateUuid())
                .appendQueryParameter("type", type)
                .appendQueryParameter("qyid", QyContext.getQiyiId(context))
                .appendQueryParameter("version", "1.0")
                .appendQueryParameter("ptid", ptid)
                .appendQueryParameter("agentType", VipStatus.getAgentType())
                .build()
                .toString();
    }

    public static class VipMultipleRetokenParser extends BaseResponseAdapter<RetokenResult> {


        @Override
        public RetokenResult parse(String data) {
            try {
                JSONObject json = new JSONObject(data);
                return parse(json);
            } catch (JSONException e) {
                // Malformed text is logged and yields null, the same result the JSONObject
                // overload gives for null input.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public RetokenResult parse(JSONObject data) {
            if (data == null) {
                return null;
            }
            RetokenResult retokenResult = new RetokenResult();
            retokenResult.code = data.optString("code");
            retokenResult.msg = data.optString("msg");
            // For any other code, or when the data object is missing, token, phone and areaCode
            // are not read from the reply. Callers must check code before using them.
            if (TextUtils.equals(retokenResult.code, "A00000")) {
                JSONObject dataitem = data.optJSONObject("data");
                if (dataitem != null) {
                    retokenResult.token = dataitem.optString("token");
                    retokenResult.phone = dataitem.optString("phone");
                    retokenResult.areaCode = dataitem.optString("areaCode");
                }
            }

            return retokenResult;
        }

        @Override
        public RetokenResult convert(byte[] bytes, String s) {
            return null;
        }

        @Override
        public boolean isSuccessData(RetokenResult quotaData) {
            // Every result, null included, is reported as successful, so success has to be read
            // from the code field.
            return true;
        }


    }
}

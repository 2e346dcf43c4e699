/*
 * Builds the signed URL for the check request and parses its reply. buildRequestUrl takes type and
 * token as a pair, an optional ptid and three optional passport fields. It adds login values,
 * device values and the stored verifyContext, then signs the joined query the same way
 * VipMultipleInterceptTask does. When the reply code is A00000, VipMultiCheckDataParser saves
 * data.verifyContext to shared preferences, where both tasks read it for their next request.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;
import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import passport.VipStatus;

import app.player.bridge.CommonParameterHelper;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;

import model.VipMultiCheckData;

public class VipMultipleSecondCheckTask extends PlayerRequestSafeImpl{
    /**
     * Same key that both buildRequestUrl methods and the parser below use as a literal string.
     */
    public static final String SPKEY = "vip_intercept_verifyContext";
    private static final String URL = "https://service.example/apis/concurrCnter/check?";

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        String type = "";
        String token = "";
        // type and token are taken only together; with a single param both stay empty.
        if (params != null && params.length >= 2) {
            type = "" + params[0];
            token = "" + params[1];
        }
        // A null element becomes the text "null" through concatenation, not the empty default.
        String samePlayerId = params == null || params.length < 3 ? "" : params[2] + "";
        String authCookie = StringUtils2.isEmpty(VipStatus.getAuthCookie()) ? "" : VipStatus.getAuthCookie();
        String vipMultiInterceptVerify = SharedPreferencesFactory.get(QyContext.getAppContext(), "vip_intercept_verifyContext", "");
        // Encoded since map values go into the query unescaped; if encoding fails, the raw value
        // is sent.
        if (!TextUtils.isEmpty(vipMultiInterceptVerify)) {
            try {
                vipMultiInterceptVerify = URLEncoder.encode(vipMultiInterceptVerify, "UTF-8");
            } catch (Exception e) {

            }
        }

        String passportAuthType = "";
        String passportRequestType = "";
        String passportTraceId = "";

        // Params 3 to 5 are passport fields; each defaults to empty when its position is missing.
        if (params != null) {
            if (params.length >= 4) {
                passportAuthType = params[3] + "";
            }
            if (params.length >= 5) {
                passportRequestType = params[4] + "";
            }
            if (params.length >= 6) {
                passportTraceId = params[5] + "";
            }
        }

        // Compared with the verification request, this adds dfp, type, token and the passport
        // fields, and has no interfaceCode or play_overload.
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("P00001", authCookie);
        headParams.put("platform", QyContextUtils.getPlatform(context));
        headParams.put("qyid", QyContext.getQiyiId(context));
        headParams.put("dfp", CommonParameterHelper.getDfp());
        headParams.put("appVersion", QyContext.getClientVersion(context));
        headParams.put("version", "1.0");
        headParams.put("lang", LanguageMode.getLang());
        headParams.put("app_lm", "cn");
        headParams.put("cellphoneModel", StringUtils2.encodeValue(DeviceUtil2.getModelName()));
        headParams.put("type", type);
        headParams.put("token", token);
        headParams.put("ptid", samePlayerId);
        headParams.put("agentType", VipStatus.getAgentType());
        headParams.put("messageId", CommonParamGenerator.generateUuid());

        headParams.put("passportAuthType", passportAuthType);
        headParams.put("passportRequestType", passportRequestType);
        headParams.put("passportTraceId", passportTraceId);

        headParams.put("verifyContext", vipMultiInterceptVerify);

        long timeStamp = System.currentTimeMillis();

        // Same join as the verification task: HashMap order, an empty value written as key=, and
        // the trailing '&' reused before qd_sf. The signed string and the sent query must stay
        // identical.
        StringBuilder paramBuilder = new StringBuilder();
        for (String key : headParams.keySet()) {
            String param = headParams.get(key);
            paramBuilder.append(key);
            paramBuilder.append('=');
            paramBuilder.append(TextUtils.isEmpty(param) ? "" : param);
            paramBuilder.append('&');
        }
        String allParamString = paramBuilder.toString();

        // qd_sf签名，参数串去掉末尾的'&'
        String qdSf = ProtectWrapper.getQdSf(QyContext.getAppContext(), 0, allParamString.substring(0, allParamString.length() - 1),
                timeStamp);

        Uri.Builder builder = Uri.parse(URL + allParamString + "qd_sf=" + qdSf).buildUpon();
        Uri tempUri = builder.build();

        return tempUri.toString();
    }

    public static class VipMultiCheckDataParser extends BaseResponseAdapter<VipMultiCheckData>{

        @Override
        public VipMultiCheckData parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            // Returned for any code, so callers read checkData.code to tell success from failure;
            // only null JSON or unparsable text yields null.
            VipMultiCheckData checkData = new VipMultiCheckData();
            checkData.code = jsonObject.optString("code");
            if ("A00000".equals(checkData.code)) {
                //校验成功
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String validToken = data.optString("verifyContext");
                    // An empty verifyContext leaves the stored value untouched rather than
                    // clearing it.
                    if (!TextUtils.isEmpty(validToken)) {
                        SharedPreferencesFactory.set(QyContext.getAppContext(), "vip_intercept_verifyContext", validToken);
                    }
                }
            }
            return checkData;
        }

        @Override
        public VipMultiCheckData parse(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return this.parse(jsonObject);
            } catch (org.json.JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public VipMultiCheckData convert(byte[] bytes, String code) {
            return null;
        }

        @Override
        public boolean isSuccessData(VipMultiCheckData data) {
            return true;
        }
    }


}

/*
 * Builds the signed URL for the verification request and turns its JSON reply into a
 * VipMultipleData that describes a dialog with up to three buttons. buildRequestUrl reads up to
 * eight positional params and, when no protocol code is given, picks one from the retry and
 * intercept flags. It adds login values, device values and the stored verifyContext, signs the
 * joined query with ProtectWrapper.getQdSf, and appends the signature as qd_sf.
 * VipMultipleDataParser accepts a reply only when its code is A00000, reads the first data entry
 * and its first cover, and uses the cover's template code to choose which button helpers run.
 * Every helper copies the data's interfaceCode, strategyCode and templateCode, so those fields
 * must be set before any helper is called.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;
import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;
import device.FoldDeviceUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import passport.VipStatus;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.QyContextUtils;

import model.VipButtonInfo;
import model.VipMultipleData;

public class VipMultipleInterceptTask extends PlayerRequestSafeImpl{

    /**
     * Ends with '?' so the joined key=value pairs can be appended directly; the base and the query
     * are then parsed as one string.
     */
    private static final String URL = "https://service.example/apis/concurrCnter/verification?";

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        int retryTime;
        if (params == null || params.length < 1) {
            retryTime = 0;
        } else {
            // The element must be an Integer (an autoboxed int); any other type fails the cast.
            retryTime = (int)params[0];
        }

        // Maps the retry count to play_overload: 2 gives "1", -1 gives an empty value, and any
        // other count, including the default 0, gives "0".
        String retryPlayOverload = "0";
        if (retryTime == 2) {
            retryPlayOverload = "1";
        } else if (retryTime == -1) {
            retryPlayOverload = "";
        }

        // Params 1 to 7 are optional and take a default when absent. A present element is turned
        // into text by concatenation, so a null element becomes the text "null" rather than the
        // default. Positions: 1 phoneNumber, 2 ptid, 3 samenet, 4 payContent (default "0"), 5
        // bindPhone flag (default "0"), 6 intercept flag, 7 explicit protocol code.
        String autoLogin = params == null || params.length < 2 ? "" : params[1] + "";
        String samePlayerId = params == null || params.length < 3 ? "" : params[2] + "";
        String retryInfo = params == null || params.length < 4 ? "" : params[3] + "";

        String payType = params == null || params.length < 5 ? "0" : params[4] +"";
        String vipInterceptFlag = params == null || params.length < 6 ? "0" : params[5] +"";

        String vipIntercept = params == null || params.length < 7 ? "" : params[6] +"";
        String protocolCode = params == null || params.length < 8 ? "" : params[7] +"";

        // A protocol code passed in params[7] always wins; otherwise one of three fixed codes is
        // used. When play_overload is "1", the bindPhone code is chosen whatever the flags are.
        // Otherwise vipIntercept "1" beats vipInterceptFlag "1", and with neither flag set the
        // third code applies. Example: retryTime 2 with vipIntercept "1" still yields the
        // bindPhone code.
        if (TextUtils.isEmpty(protocolCode)) {
            if (!"1".equals(retryPlayOverload)) {
                if ("1".equals(vipIntercept)) {
                    protocolCode = "a1dd28de616ff81d";
                }  else if ("1".equals(vipInterceptFlag)) {
                    protocolCode = "82b47e52a946174f";
                } else {
                    protocolCode = "8cbc35f8d885f9af";
                }
            } else {
                protocolCode = "82b47e52a946174f";
            }
        }
        // Sends an empty value when the auth cookie is empty.
        String authCookie = StringUtils2.isEmpty(VipStatus.getAuthCookie()) ? "" : VipStatus.getAuthCookie();
        // This is the value that VipMultipleSecondCheckTask's parser stores after a successful
        // check; the empty default means no value has been stored yet.
        String verifyContext = SharedPreferencesFactory.get(QyContext.getAppContext(), "vip_intercept_verifyContext", "");
        if (!TextUtils.isEmpty(verifyContext)) {
            try {
                // Encoded because map values are concatenated into the query without further
                // escaping; if encoding throws, the raw value is kept.
                verifyContext = URLEncoder.encode(verifyContext, "UTF-8");
            } catch (Exception ex) {
            }
        }

        // Every entry becomes both a query parameter and part of the signed string, so adding,
        // renaming or removing a key changes the URL and the signature input together.
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("interfaceCode", protocolCode);
        headParams.put("P00001", authCookie);
        headParams.put("platform", QyContextUtils.getPlatform(context));
        headParams.put("qyid", QyContext.getQiyiId(context));
        headParams.put("appVersion", QyContext.getClientVersion(context));
        headParams.put("version", "1.0");
        headParams.put("lang", LanguageMode.getLang());
        headParams.put("app_lm", "cn");
        headParams.put("cellphoneModel", StringUtils2.encodeValue(DeviceUtil2.getModelName()));
        headParams.put("phoneOperator", PlayerDeviceUtils.getOperatorType());
        headParams.put("play_overload", retryPlayOverload);
        headParams.put("ptid", samePlayerId);
        headParams.put("agentType", VipStatus.getAgentType());
        headParams.put("messageId", CommonParamGenerator.generateUuid());
        headParams.put("payContent", payType);
        headParams.put("phoneNumber", autoLogin);
        headParams.put("samenet", retryInfo);
        headParams.put("bindPhone", vipInterceptFlag);
        headParams.put("verifyContext", verifyContext);

        // Used only as signature input; the timestamp itself is not added to the query.
        long timeStamp = System.currentTimeMillis();

        // Joins the pairs in HashMap iteration order, which is unspecified; this works because
        // exactly the same string is signed and sent. An empty value is written as key= with
        // nothing after it. Every pair ends with '&', and the map is never empty, so the string
        // always ends with one trailing '&'.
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

        // The trailing '&' left by the loop separates the last pair from qd_sf, giving base +
        // pairs + qd_sf=signature.
        Uri.Builder builder = Uri.parse(URL + allParamString + "qd_sf=" + qdSf).buildUpon();
        Uri tempUri = builder.build();
        // Logs only the base URL, not the query that carries the cookie and the signature.
        DebugLog.i("viptagplayer", "BuyBizController.requestVipMultiInterceptData,url=" + URL);
        return tempUri.toString();
    }

    /**
     * Returns null for every rejected or incomplete reply, so null means there is no intercept
     * data to show.
     */
    public static class VipMultipleDataParser extends BaseResponseAdapter<VipMultipleData> {

        @Override
        public VipMultipleData parse(JSONObject jsonObject) {
            VipMultipleData vipMultipleData = new VipMultipleData();
            if (jsonObject == null) {
                return null;
            }
            // Any code other than A00000 rejects the whole reply, including a missing code, for
            // which optString gives "".
            String code = jsonObject.optString("code");
            if (!"A00000".equals(code)) {
                return null;
            }
            // Only the first element of data is read; an empty or missing array falls through to
            // the final return null.
            JSONArray dataBaseArray = jsonObject.optJSONArray("data");
            if (dataBaseArray != null && dataBaseArray.length() > 0) {
                JSONObject dataBase = dataBaseArray.optJSONObject(0);
                if (dataBase == null) {
                    return null;
                }

                // Read once here and copied into every button built below.
                String token = dataBase.optString("token");
                String phone = dataBase.optString("phone");
                String areaCode = dataBase.optString("areaCode");
                // Set before the button helpers run, because each helper copies it into its
                // button.
                vipMultipleData.interfaceCode = dataBase.optString("interfaceCode");
                JSONObject interfaceData = dataBase.optJSONObject("interfaceData");
                if (interfaceData == null) {
                    return null;
                }
                JSONObject respData = interfaceData.optJSONObject("respData");
                if (respData == null) {
                    return null;
                }
                // Also copied into each button, so it has to be read before the template branches.
                vipMultipleData.strategyCode = respData.optString("strategyCode");
                JSONArray covers = respData.optJSONArray("covers");
                // A missing or empty covers array ends in null. A reply that has covers returns
                // data even when its template code matches no branch; in that case no button is
                // built and buttonCount is not set here.
                if (covers != null && covers.length() > 0) {
                    //获取模板
                    JSONObject cover = covers.optJSONObject(0);
                    if (cover == null) {
                        return null;
                    }
                    vipMultipleData.templateCode = cover.optString("code");
                    JSONObject detail = cover.optJSONObject("detail");
                    if (detail == null) {
                        return null;
                    }
                    vipMultipleData.title = detail.optString("text1");
                    //根据模板code决定按钮个数
                    if ("a393250354433072".equals(vipMultipleData.templateCode)
                            || "9816816ce848caef".equals(vipMultipleData.templateCode)) {
                        vipMultipleData.buttonCount = 1;
                        parseOneButton(vipMultipleData, cover, detail, "linkType", token, phone, areaCode);
                    } else if ("94706ec6841eb97e".equals(vipMultipleData.templateCode)) {
                        vipMultipleData.buttonCount = 2;
                        parseOneButton(vipMultipleData, cover, detail, "linkType", token, phone, areaCode);
                    } else if ("a741dc8914827547".equals(vipMultipleData.templateCode)) {
                        // For this template the second link, linkType2 with text3, goes through
                        // parseThreeButton into thirdButton, so secondButton stays null.
                        vipMultipleData.buttonCount = 2;
                        parseOneButton(vipMultipleData, cover, detail, "linkType1", token, phone, areaCode);
                        parseThreeButton(vipMultipleData, cover, detail, "linkType2", token, phone, areaCode, "text3");
                    } else if ("813d907c98490838".equals(vipMultipleData.templateCode)) {
                        // The second button always comes from parseTwoButton, which reads text4
                        // and linkType2.
                        vipMultipleData.buttonCount = 3;
                        parseOneButton(vipMultipleData, cover, detail, "linkType1", token, phone, areaCode);
                        parseTwoButton(vipMultipleData, cover, detail, token, phone, areaCode);
                    } else if ("85dece32aad2ec47".equals(vipMultipleData.templateCode)||
                               "99baf1741f90282d".equals(vipMultipleData.templateCode)) {
                        // The third button reads linkType7 and text7; parseThreeButton skips it
                        // when that link has no type, so thirdButton can stay null while
                        // buttonCount is 3.
                        vipMultipleData.buttonCount = 3;
                        parseOneButton(vipMultipleData, cover, detail, "linkType1", token, phone, areaCode);
                        parseTwoButton(vipMultipleData, cover, detail, token, phone, areaCode);
                        parseThreeButton(vipMultipleData, cover, detail, "linkType7", token, phone, areaCode, "text7");
                    }
                    // Read for every template, matched or not, once the detail object exists.
                    vipMultipleData.effectText = detail.optString("text4_effect");
                    JSONObject select6 = detail.optJSONObject("select6");
                    // The selection fields are read only when select6.type is "1"; selectNumber is
                    // parsed from text18 and left unchanged when that string is empty.
                    if (select6 != null && "1".equals(select6.optString("type"))) {
                        String text18 = select6.optString("text18");
                        if (!TextUtils.isEmpty(text18)) {
                            vipMultipleData.selectNumber = Integer.parseInt(text18);
                        }
                        vipMultipleData.selectText13 = select6.optString("select13");
                        vipMultipleData.selectText14 = select6.optString("select14");
                    }
                    return vipMultipleData;
                }
            }
            return null;
        }

        @Override
        public VipMultipleData parse(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return this.parse(jsonObject);
            } catch (org.json.JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public VipMultipleData convert(byte[] bytes, String code) {
            return null;
        }

        @Override
        public boolean isSuccessData(VipMultipleData data) {
            return true;
        }

        /**
         * Builds firstButton from text2, the cover's fc, fv and rpage, and a link key that depends
         * on the template (linkType or linkType1). When that link object is absent, the button
         * keeps its text and codes but gets no product, type, url or threshold. optInt gives 0 for
         * a missing threshold.
         */
        private void parseOneButton(VipMultipleData vipMultipleData, JSONObject cover, JSONObject detail,
                                    String linkString, String token, String phone, String areaCode) {
            vipMultipleData.firstButton = new VipButtonInfo();
            vipMultipleData.firstButton.text = detail.optString("text2");
            vipMultipleData.firstButton.fc = cover.optString("fc");
            vipMultipleData.firstButton.fv = cover.optString("fv");
            vipMultipleData.firstButton.rpage = cover.optString("rpage");
            vipMultipleData.firstButton.token = token;
            vipMultipleData.firstButton.phone = phone;
            vipMultipleData.firstButton.areaCode = areaCode;
            vipMultipleData.firstButton.interfaceCode = vipMultipleData.interfaceCode;
            vipMultipleData.firstButton.strategyCode = vipMultipleData.strategyCode;
            vipMultipleData.firstButton.templateCode = vipMultipleData.templateCode;

            JSONObject link = detail.optJSONObject(linkString);
            if (link != null) {
                vipMultipleData.firstButton.vipProduct = link.optString("vipProduct");
                vipMultipleData.firstButton.pelteTroType = link.optString("pelteTroType");
                vipMultipleData.firstButton.marketExtendContent = link.optString("marketExtendContent");
                vipMultipleData.firstButton.autoRenew = link.optString("autoRenew");
                vipMultipleData.firstButton.type = link.optString("type");
                vipMultipleData.firstButton.url = link.optString("url");
                vipMultipleData.firstButton.threshold = link.optInt("threshold");
            }
        }

        /**
         * Builds secondButton from text4, subText from text6 and the fixed key linkType2. extraUrl
         * comes from linkType4 only when its type is "32", ApkInfoUtil.isGphoneBaseLine is true
         * and the device is not foldable.
         */
        private void parseTwoButton(VipMultipleData vipMultipleData, JSONObject cover, JSONObject detail,
                                    String token, String phone, String areaCode) {
            vipMultipleData.secondButton = new VipButtonInfo();
            vipMultipleData.secondButton.text = detail.optString("text4");
            vipMultipleData.secondButton.fc = cover.optString("fc");
            vipMultipleData.secondButton.fv = cover.optString("fv");
            vipMultipleData.secondButton.rpage = cover.optString("rpage");
            vipMultipleData.secondButton.subText = detail.optString("text6");
            vipMultipleData.secondButton.token = token;
            vipMultipleData.secondButton.phone = phone;
            vipMultipleData.secondButton.areaCode = areaCode;
            vipMultipleData.secondButton.interfaceCode = vipMultipleData.interfaceCode;
            vipMultipleData.secondButton.strategyCode = vipMultipleData.strategyCode;
            vipMultipleData.secondButton.templateCode = vipMultipleData.templateCode;

            JSONObject link = detail.optJSONObject("linkType2");
            if (link != null) {
                vipMultipleData.secondButton.vipProduct = link.optString("vipProduct");
                vipMultipleData.secondButton.pelteTroType = link.optString("pelteTroType");
                vipMultipleData.secondButton.marketExtendContent = link.optString("marketExtendContent");
                vipMultipleData.secondButton.autoRenew = link.optString("autoRenew");
                vipMultipleData.secondButton.type = link.optString("type");
                vipMultipleData.secondButton.url = link.optString("url");
                vipMultipleData.secondButton.threshold = link.optInt("threshold");
            }
            if (ApkInfoUtil.isGphoneBaseLine(QyContext.getAppContext())
                    && !FoldDeviceUtil.isFoldable(QyContext.getAppContext())) {
                JSONObject link4 = detail.optJSONObject("linkType4");
                if (link4 != null && "32".equals(link4.optString("type"))) {
                    vipMultipleData.secondButton.extraUrl = link4.optString("url");
                }
            }
        }

        /**
         * Unlike the other helpers, it creates thirdButton only when the link object exists and
         * has a non-empty type; otherwise thirdButton is left as it was. Callers pass the link and
         * text keys as a pair, for example linkType2 with text3 or linkType7 with text7.
         */
        private void parseThreeButton(VipMultipleData vipMultipleData, JSONObject cover, JSONObject detail,
                                      String linkString, String token, String phone, String areaCode, String textKey) {
            JSONObject link3 = detail.optJSONObject(linkString);
            if (link3 != null) {
                String type = link3.optString("type");
                if (!StringUtils2.isEmpty(type)) {
                    vipMultipleData.thirdButton = new VipButtonInfo();
                    vipMultipleData.thirdButton.text = detail.optString(textKey);
                    vipMultipleData.thirdButton.fc = cover.optString("fc");
                    vipMultipleData.thirdButton.fv = cover.optString("fv");
                    vipMultipleData.thirdButton.rpage = cover.optString("rpage");
                    vipMultipleData.thirdButton.token = token;
                    vipMultipleData.thirdButton.phone = phone;
                    vipMultipleData.thirdButton.areaCode = areaCode;
                    vipMultipleData.thirdButton.interfaceCode = vipMultipleData.interfaceCode;
                    vipMultipleData.thirdButton.strategyCode = vipMultipleData.strategyCode;
                    vipMultipleData.thirdButton.templateCode = vipMultipleData.templateCode;

                    vipMultipleData.thirdButton.vipProduct = link3.optString("vipProduct");
                    vipMultipleData.thirdButton.pelteTroType = link3.optString("pelteTroType");
                    vipMultipleData.thirdButton.marketExtendContent = link3.optString("marketExtendContent");
                    vipMultipleData.thirdButton.autoRenew = link3.optString("autoRenew");
                    vipMultipleData.thirdButton.type = type;
                    vipMultipleData.thirdButton.url = link3.optString("url");
                    vipMultipleData.thirdButton.threshold = link3.optInt("threshold");
                }
            }
        }
    }

}

/*
 * Builds the request for playback tip content and parses its JSON reply. buildRequestUrl assembles
 * the query from the positional arguments, account, device and location values, and the extra
 * parameters given to the constructor, then lets CommonParamsBuilder append shared parameters.
 * parseResponse turns each entry of data.tips into a SolveViaTipModel with its click expansions.
 * When data.interactValue yields a promotion tip, that single object is attached to every model. A
 * missing code, data or tips, or a JSONException, makes parsing return null.
 */
package solvevia.tips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.playerlog.PlayerLogger;
import app.solvevia.model.SolveViaClickExpand;
import app.solvevia.model.SolveViaTipModel;

import location.ClientTags;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.context.utils.CommonParamsBuilder;

import network.NetworkUtils;

import account.VipStatus;

/**
 * 获取试看文案请求
 */
public class SolveViaTipRequest extends PlayerRequestSafeImpl {

    /**
     * Extra query pairs, appended as they are by addExtendParameter; may be null.
     */
    private final HashMap<String, String> extendParams;

    /**
     * The map reference is kept rather than copied, so later changes to it show up in later URL
     * builds.
     */
    public SolveViaTipRequest(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
        setGenericType(String.class);
    }

    /**
     * Missing keys give empty strings from optString. An isClick of "0" sets the click flag to
     * true; any other value, including an absent one, sets false. urlType is set only when
     * non-empty, and a non-numeric value throws NumberFormatException, which the JSONException
     * handler in parseResponse does not catch.
     */
    private void parseClickExpand(SolveViaClickExpand solveViaClickExpand, JSONObject clickExpand) {
        solveViaClickExpand.setClickReplace(clickExpand.optString("clickReplace"));
        solveViaClickExpand.setClickText(clickExpand.optString("clickText"));
        solveViaClickExpand.setClick(clickExpand.optString("isClick").equals("0"));
        String urlType = clickExpand.optString("urlType");
        if (!TextUtils.isEmpty(urlType)) {
            solveViaClickExpand.setUrlType(Integer.valueOf(urlType));
        }
        solveViaClickExpand.setUrl(clickExpand.optString("url"));
        solveViaClickExpand.setStyleColor(clickExpand.optString("styleColor"));
        solveViaClickExpand.setStyleBold(clickExpand.optString("styleBold"));
        solveViaClickExpand.setStyleUnderline(clickExpand.optString("styleUnderline"));
        solveViaClickExpand.setInteractRandomText(clickExpand.optString("interactRandomText"));
    }

    /**
     * 添加扩展参数
     */
    private void addExtendParameter(StringBuffer buffer) {
        if (extendParams != null) {
            Set<Map.Entry<String, String>> paramsSet = extendParams.entrySet();
            if (paramsSet.size() == 0) {
                return;
            }
            for (Map.Entry<String, String> entry : paramsSet) {
                buffer.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
    }

    /**
     * Entries that are not JSON objects are skipped, so the list can be shorter than the array; an
     * empty array still sets an empty list.
     */
    private void parseClickExpands(SolveViaTipModel solveViaTipModel, JSONArray clickExpands) {
        List<SolveViaClickExpand> solveViaClickExpands = new ArrayList<>();
        for (int i = 0; i < clickExpands.length(); i++) {
            SolveViaClickExpand solveViaClickExpand = new SolveViaClickExpand();
            JSONObject clickExpand = clickExpands.optJSONObject(i);
            if (clickExpand != null) {
                parseClickExpand(solveViaClickExpand, clickExpand);
                solveViaClickExpands.add(solveViaClickExpand);
            }
        }
        solveViaTipModel.setSolveViaClickExpands(solveViaClickExpands);
    }

    /**
     * Returns null unless interfaceData has respCode A00000, a respData object and a non-empty
     * covers array whose first element is an object with a detail object. Only that first cover is
     * read. interfaceCode comes from the outer object, not from interfaceData.
     */
    private BuyInfo.NewPromotionTips parseInteractValue(JSONObject mResponseObj) {
        BuyInfo.NewPromotionTips interactValue = new BuyInfo.NewPromotionTips();

        String interfaceCode = mResponseObj.optString("interfaceCode");
        JSONObject interfaceData = mResponseObj.optJSONObject("interfaceData");

        if (interfaceData != null) {
            String code = interfaceData.optString("respCode");
            if (TextUtils.equals("A00000", code)) {
                interactValue.respCode = code;
                JSONObject respData = interfaceData.optJSONObject("respData");
                if (respData == null) { return null; }

                interactValue.strategyCode = respData.optString("strategyCode");
                interactValue.interfaceCode = interfaceCode;
                JSONArray array = respData.optJSONArray("covers");
                if (array == null || array.length() == 0) {
                    return null;
                }

                JSONObject jsonObject = array.optJSONObject(0);

                if (jsonObject != null) {
                    String coverCode = jsonObject.optString("code");
                    JSONObject detail = jsonObject.optJSONObject("detail");
                    String fc = jsonObject.optString("fc");
                    String fv = jsonObject.optString("fv");
                    String rpage = jsonObject.optString("rpage");

                    if (detail != null) {
                        BuyInfo.Cover coverData = new BuyInfo.Cover();
                        coverData.coverCode = coverCode;
                        coverData.fc = fc;
                        coverData.fv = fv;
                        coverData.rpage = rpage;
                        coverData.text1 = detail.optString("text1");

                        // linkType and contentBuy are optional; when either is absent, the
                        // matching cover fields keep their defaults.
                        JSONObject linkType = detail.optJSONObject("linkType");
                        if (linkType != null) {
                            coverData.type = linkType.optInt("type");
                            coverData.url = linkType.optString("url");
                            coverData.vipProduct = linkType.optString("vipProduct");
                            coverData.autoRenew = linkType.optString("autoRenew");
                            coverData.pelteTroType = linkType.optString("pelteTroType");
                            coverData.marketExtendContent = linkType.optString("marketExtendContent");
                        }

                        JSONObject contentBuy = detail.optJSONObject("contentBuy");
                        if (contentBuy != null) {
                            coverData.vipText = contentBuy.optString("vipText");
                            coverData.tvodBtn = contentBuy.optString("TVODBtn");
                            coverData.tvodText = contentBuy.optString("TVODText");
                            coverData.setBtn = contentBuy.optString("setBtn");
                            coverData.setText = contentBuy.optString("setText");
                            coverData.vipTvodPkgBtn = contentBuy.optString("vipTVODPkgBtn");
                            coverData.vipSetPkgBtn = contentBuy.optString("vipSetPkgBtn");
                            coverData.vipUnlockText = contentBuy.optString("vipUnlockText");
                            coverData.setTvodText = contentBuy.optString("setTVODText");
                            coverData.unlockedText = contentBuy.optString("unlockedText");
                        }
                        interactValue.cover = coverData;
                        return interactValue;
                    }
                }
            }
        }
        return null;
    }

    /**
     * tipsType is filled from previewTime, defaulting to 0, and tipsImage from abGroup. A change
     * to the JSON keys must follow these keys, not the setter names.
     */
    private void parseTip(List<SolveViaTipModel> result, JSONObject value) {
        SolveViaTipModel solveViaTipModel = new SolveViaTipModel();
        solveViaTipModel.setTipsTemplateContent(value.optString("tipsTemplateContent"));
        solveViaTipModel.setTipsContent(value.optString("tipsContent"));
        solveViaTipModel.setContentMark(value.optString("contentMark"));
        solveViaTipModel.setTipsType(value.optInt("previewTime", 0));
        solveViaTipModel.setTipsImage(value.optString("abGroup"));
        JSONArray clickExpands = value.optJSONArray("clickExpands");
        if (clickExpands != null) {
            parseClickExpands(solveViaTipModel, clickExpands);
        }

        result.add(solveViaTipModel);
    }

    /**
     * objects[0] becomes aid, objects[1] tvid and objects[2] liveType, and missing later elements
     * become empty strings. For example, a single aid argument yields tvid= and liveType= with no
     * value. When StringUtils2.isEmptyArray rejects the arguments, the URL is the empty string.
     */
    @SuppressLint("MissingPermission")
    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        // 参数校验
        if (StringUtils2.isEmptyArray(objects, 1)) {
            return "";
        }
        // The messageId prefix is appmain for packages ApkInfoUtil accepts and applite otherwise;
        // the random UUID makes each messageId differ per call.
        String prefix = "appmain";
        if (!ApkInfoUtil.isQiyiPackage(context)) {
            prefix = "applite";
        }

        UUID messageId = UUID.randomUUID();
        int isLogin = VipStatus.isLogin() ? 1 : 0;
        String tvid = "";
        String liveType = "";
        if (objects.length >= 2) {
            tvid = objects[1].toString();
        }

        if (objects.length >= 3) {
            liveType = objects[2].toString();
        }

        QyContextUtils.prepare(context);
        StringBuffer buffer = new StringBuffer("https://serv.vip.video.example/pay-guide/tips/content");
        // Values are appended in their string forms, so version reads 4.0 and isLogin reads 1 or
        // 0. Only the model name is passed through StringUtils2.encode. The query carries the
        // user's auth cookie and IP address.
        buffer.append('?').append('&')
            .append("messageId").append('=').append(prefix + "_" + messageId.toString()).append('&')
            .append("P00001").append('=').append(VipStatus.getAuthCookie()).append('&')
            .append("interfaceCode").append('=').append("YOUR_INTERFACE_CODE").append('&')
            .append("aid").append('=').append(objects[0]).append('&')
            .append("tvid").append('=').append(tvid).append('&')
            .append("isLogin").append('=').append(isLogin).append('&')
            .append("liveType").append('=').append(liveType).append('&')
            .append("version").append('=').append(4.0).append('&')
            .append("platform").append('=').append("YOUR_PLATFORM_ID").append('&')
            .append("platformType").append('=').append(2).append('&')
            .append("bizSource").append('=').append("android_player_tip").append('&')
            .append("appVersion").append('=').append(QyContext.getClientVersion(context)).append('&')
            .append("lang").append('=').append(LanguageMode.getLanguage()).append('&')
            .append("app_lm").append('=').append(LanguageMode.isTaiwan() ? "tw" : "cn").append('&')
            .append("qyid").append('=').append(QyContext.getQiyiId(context)).append('&')
            .append("cellphoneModel").append('=').append(StringUtils2.encode(DeviceUtil2.getModelName())).append('&')
            .append("phoneOperator").append('=').append(PlayerDeviceUtils.getOperatorType()).append('&')
            .append("qylct").append('=').append(ClientTags.getQylct()).append('&')
            .append("qybdlct").append('=').append(ClientTags.getQybdlct()).append('&')
            .append("qyctxv").append('=').append(ClientTags.getQyctxv()).append('&')
            .append("ip").append('=').append(NetworkUtils.getIpAddress(true));
        // Runs before appendCommonParams, so the common parameters end up last in the query.
        addExtendParameter(buffer);

        String url = buffer.toString();
        url = CommonParamsBuilder.appendCommonParams(context, url, 3);
        // only the address part is logged, the query holds user parameters
        int queryStart = url != null ? url.indexOf('?') : -1;
        PlayerLogger.traceArgs("SolveViaTipRequest", "requestUrl = ", queryStart >= 0 ? url.substring(0, queryStart) : url);
        return url;
    }

    /**
     * The reply becomes text through "" + obj, so a null reply becomes the text null, fails to
     * parse, and ends in the catch with a null result. A code other than A00000, or missing data
     * or tips, also returns null. An empty tips array returns an empty list.
     */
    public List<SolveViaTipModel> parseResponse(Object obj) {
        if (DebugLog.isDebug()) {
            DebugLog.d("SolveViaTipRequest", "Solvevia tip = ", (String) obj);
        }
        try {
            JSONObject respObj = new JSONObject("" + obj);
            String code = respObj.optString("code");

            if (code.equals("A00000")) {
                List<SolveViaTipModel> result = new ArrayList<>();
                JSONObject data = respObj.optJSONObject("data");
                if (data == null) { return null; }
                JSONArray tips = data.optJSONArray("tips");
                if (tips == null) { return null; }

                for (int i = 0; i < tips.length(); i++) {
                    // getJSONObject throws for a non-object entry. That aborts the whole parse
                    // through the catch and returns null rather than skipping the entry.
                    JSONObject jsonObject = tips.getJSONObject(i);
                    if (jsonObject != null) {
                        parseTip(result, jsonObject);
                    }
                }

                // The promotion tip is parsed once and the same instance is set on every model, so
                // a change made through one model is seen by all.
                JSONObject interactValue = data.optJSONObject("interactValue");
                if (interactValue != null) {
                    BuyInfo.NewPromotionTips value1 = parseInteractValue(interactValue);
                    if (value1 != null) {
                        for (SolveViaTipModel model : result) {
                            model.setNewPromotionTips(value1);
                        }
                    }
                }

                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (DebugLog.isDebug()) {
                DebugLog.d("SolveViaTipRequest", "Solvevia tip parese error");
            }
        }
        return null;
    }
}

package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import hessian.ViewObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class IfaceGetAlbumsFromUrl extends IfaceGetAlbumsForCheckMore {
    /**
     * Player-module lookup with code 202. A null or non-String answer becomes an empty string,
     * which cupid_v then carries after encoding.
     */
    protected static String getCupidVersion() {
        Object data = ModuleManager.getInstance().getPlayerModule()
                .getDataFromModule(PlayerExBean.obtain(202));

        if (data instanceof String) {
            return (String) data;

        }
        return "";
    }
    public interface QueryCallBack {
        public void onResult(Exception e, ViewObject queryResult);
    };

    public static String getSpecialPlayListUrl(Context ctx, String planid) {
        // Passport request 101 is cast to UserInfo. uid and cookie stay empty unless the user
        // info, its login response and the needed field are all non-null, so a signed-out user
        // still gets a URL, with empty psp_uid and psp_cki.
        UserInfo userinfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(101));
        String uid = "";
        if (userinfo != null && userinfo.getLoginResponse() != null && userinfo.getLoginResponse().getUserId() != null) {
            uid = userinfo.getLoginResponse().getUserId();
        }
        String cookie = "";
        if (userinfo != null && userinfo.getLoginResponse() != null && userinfo.getLoginResponse().cookie_qencry != null) {
            cookie = userinfo.getLoginResponse().cookie_qencry;
        }
        // The CPU clock is wrapped in a one-field JSON object, then URL-encoded into dev_hw. A
        // JSONException is printed only when DebugLog.isDebug is true, and the object is left
        // empty.
        JSONObject hwJsonObj = new JSONObject();
        try {
            hwJsonObj.put("cpu", DevHdHelper.getCpuClock());
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        String devHw = StringUtils.encoding(hwJsonObj.toString());
        String cupid_id = SharedPreferencesFactory.get(ctx, "CUP_ID", "");
        // Several values are fixed whatever the device state: net_sts WIFI, scrn_sts 1, secure_v 1
        // and an empty req_sn. net_ip reads PPS_IP_MESSAGE through the application context rather
        // than ctx, and planid is appended last without encoding.
        StringBuffer bf = new StringBuffer(URLConstants.getIFACE2_URI_SpecialPlayList()).append("?")
                .append("app_k").append("=").append(AppConstants.param_mkey_phone)
                .append("&").append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo())
                .append("&").append("dev_ua").append("=")
                .append(StringUtils.encoding(DeviceUtil.getMobileModel()))
                .append("&").append("dev_hw").append("=").append(devHw)
                .append("&").append("net_sts").append("=").append("WIFI")
                .append("&").append("app_v").append("=").append(QyContext.getClientVersion(ctx))
                .append("&").append("net_ip").append("=")
                .append(SharedPreferencesFactory.get(QyContext.sAppContext, "PPS_IP_MESSAGE", ""))
                .append("&").append("scrn_sts").append("=").append("1")
                .append("&").append("scrn_res").append("=")
                .append(QyContext.getResolution(null).replace("*", ","))
                .append("&").append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi(ctx))
                .append("&").append("qyid").append("=").append(QyContext.getQiyiId(ctx))
                .append("&").append("cupid_id").append("=").append(cupid_id)
                .append("&").append("cupid_v").append("=").append(StringUtils.encoding(getCupidVersion()))
                .append("&").append("psp_uid").append("=").append(uid)
                .append("&").append("psp_cki").append("=").append(cookie)
                .append("&").append("secure_v").append("=").append("1")
                .append("&").append("secure_p").append("=").append("GPhone")
                .append("&").append("req_sn").append("=")
                .append("")
                .append("&").append("id").append("=").append(planid);
        return bf.toString();
    }

    public static void parasViewObject(Context baseContext, Object paras) {
        // A null, an Integer or an empty string returns at once and changes no state.
        if (paras == null || paras instanceof Integer) {
            return;
        }
        String json = (String) paras;
        if (StringUtils.isEmpty(json)) {
            return;
        }

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
            // Acts only when the top-level object has an all key. Its int value, or 0 when it
            // cannot be read, goes into the static mPassCopyright on UrlAppendCommonParamTool, and
            // a preference key is set to the current time in milliseconds.
            if (jsonObj.has("all")) {
                UrlAppendCommonParamTool.mPassCopyright = JsonUtil.readInt(jsonObj, "all", 0);
                SharedPreferencesFactory.set(baseContext, "KEY_QIYI_COM",
                        System.currentTimeMillis());
            }

        } catch (Exception e) {
            // Parse failures, including text that is not JSON, are printed and swallowed, so paras
            // still goes on to build the view object.
            e.printStackTrace();
        }
    }

    @Override
    public ViewObject paras(Context ctx, Object paras) {
        if (!(paras instanceof String)) {
            return null;
        }
        String datas = (String) paras;
        // 从首个"{"开始截取
        int index = datas.indexOf("{");
        if (index > 0) {
            datas = datas.substring(index);
        }
        // The flag is updated before the view object is built, so the parse below and later
        // requests see the new mPassCopyright value.
        IfaceGetAlbumsFromUrl.parasViewObject(ctx, datas);
        return JSonUtilCard.parasViewObject(ctx, datas);
    }
}

/*
 * Builds GET request URLs for the skin list, online preview, save and delete endpoints by
 * appending a fixed set of app, device, network, screen and passport query parameters to a base
 * address. Each public builder queries the passport module afresh on every call, so the user id,
 * cookie and VIP flags reflect the login state at the moment the URL is built, and no state is
 * kept between calls. Caller-supplied base URLs go through toHttps first, while the preview and
 * delete builders start from their own constants. buildSaveSkinUrl also calls getVipStatus to add
 * a psp_status parameter.
 */
package org.velreren.android.card.v3;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.List;

import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.player.PlayerConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.page.utils.PlayerModuleHelper;

public class CardV3MySkinUtils {
    private static final String URL_REG_PREVIEW_URL = "https://iface.video-app.example/aggregate/3.0/theme_skin_hot_list";
    private static final String URL_DELETE = "https://iface.video-app.example/aggregate/3.0/theme_skin_delete";

    private static String toHttps(String url) {
        if (url != null && url.regionMatches(true, 0, "http://", 0, 7)) {
            return "https://" + url.substring(7);
        }
        return url;
    }

    /**
     * Appends the common parameters to the caller's base URL. A null base passes through toHttps
     * unchanged, and the StringBuilder constructor then throws a NullPointerException. The '?' is
     * appended unconditionally, so the base is expected to carry no query string of its own.
     */
    public static String buildSkinListUrl(String BASE_URL) {
        StringBuilder sb = new StringBuilder(toHttps(BASE_URL));

        //添加参数
        ICommunication modulePassport = ModuleManager.getInstance().getPassportModule();
        // The passport answer is cast to UserInfo. The two lookups below fall back to an empty
        // string when the user info, its login response or the field is null, so psp_uid and
        // psp_cki are still sent, just with empty values.
        UserInfo userInfo = (UserInfo) modulePassport.getDataFromModule(PassportExBean.obtain(101));
        String userId = (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().getUserId() != null) ?
                userInfo.getLoginResponse().getUserId() : "";
        String cookie = (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().cookie_qencry != null) ?
                userInfo.getLoginResponse().cookie_qencry : "";
        // The passport answer is unboxed to a boolean and later sent as psp_vip with the value 1
        // or 0.
        boolean isVip = (boolean) modulePassport.getDataFromModule(PassportExBean.obtain(107));


        sb.append("?");
        sb.append("app_k").append("=").append(AppConstants.param_mkey_phone);
        sb.append("&");
        sb.append("app_v").append("=").append(QyContext.getClientVersion(QyContext.sAppContext));
        sb.append("&");
        sb.append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo());
        sb.append("&");
        // Only the model name here and the ad version further down go through
        // StringUtils.encoding; the other values are appended as returned.
        sb.append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel()));
        sb.append("&");
        sb.append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo());
        sb.append("&");
        sb.append("net_sts").append("=").append(NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext));
        sb.append("&");
        // Sends the ordinal of the enum constant rather than its name, so reordering SCREEN_STATUS
        // changes the number sent.
        sb.append("scrn_sts").append("=").append(PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal());
        sb.append("&");
        // Any '*' in the resolution string becomes ',', so a value "a*b" is sent as "a,b".
        sb.append("scrn_res").append("=").append(QyContext.getResolution(null).replace("*", ","));
        sb.append("&");
        sb.append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi(QyContext.sAppContext));
        sb.append("&");
        sb.append("qyid").append("=").append(QyContext.getQiyiId(QyContext.sAppContext));
        sb.append("&");
        sb.append("cupid_v").append("=").append(StringUtils.encoding(PlayerModuleHelper.getAdVersion()));
        sb.append("&");
        sb.append("psp_uid").append("=").append(userId);
        sb.append("&");
        sb.append("psp_cki").append("=").append(cookie);
        sb.append("&");
        // secure_v is the constant 1 in every builder of this class.
        sb.append("secure_v").append("=").append(1);
        sb.append("&");
        sb.append("psp_vip").append("=").append(isVip ? 1 : 0);
        sb.append("&");
        // Reads the value stored under the preferences key PPS_IP_MESSAGE, sending an empty value
        // when nothing is stored.
        sb.append("net_ip").append("=").append(SharedPreferencesFactory.get(QyContext.sAppContext, "PPS_IP_MESSAGE", ""));
        sb.append("&");
        sb.append("api_v").append("=").append(PlayerVideoLib.getServerApi());
        sb.append("&");
        sb.append("filter").append("=").append("video");
        sb.append("&");
        sb.append("sort_type").append("=").append("newest");
        // platform_id is "5" when the app is detected as the PPS package and "10" otherwise;
        // exactly one branch runs, so the parameter appears once, as the last one.
        if (ApkInfoUtil.isPpsPackage(QyContext.sAppContext)) {
            sb.append("&");
            sb.append("platform_id").append("=").append("5");
        } else {
            sb.append("&");
            sb.append("platform_id").append("=").append("10");
        }

        return sb.toString();
    }

    /**
     * Uses the fixed preview endpoint instead of a caller URL, so toHttps is not applied. The
     * idList string is appended raw after an '&' with no key of its own, so the caller must pass
     * already formatted key=value pairs; a caller value "k=v" yields "...&k=v&isRec=0".
     */
    public static String buildRegPreviewUrl(String idList) {
        StringBuilder sb = new StringBuilder(URL_REG_PREVIEW_URL);

        ICommunication modulePassport = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) modulePassport.getDataFromModule(PassportExBean.obtain(101));
        String userId = (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().getUserId() != null) ?
                userInfo.getLoginResponse().getUserId() : "";
        String cookie = (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().cookie_qencry != null) ?
                userInfo.getLoginResponse().cookie_qencry : "";
        boolean isVip = (boolean) modulePassport.getDataFromModule(PassportExBean.obtain(107));


        // From here through platform_id the parameters and their order match buildSkinListUrl.
        sb.append("?");
        sb.append("app_k").append("=").append(AppConstants.param_mkey_phone);
        sb.append("&");
        sb.append("app_v").append("=").append(QyContext.getClientVersion(QyContext.sAppContext));
        sb.append("&");
        sb.append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo());
        sb.append("&");
        sb.append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel()));
        sb.append("&");
        sb.append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo());
        sb.append("&");
        sb.append("net_sts").append("=").append(NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext));
        sb.append("&");
        sb.append("scrn_sts").append("=").append(PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal());
        sb.append("&");
        sb.append("scrn_res").append("=").append(QyContext.getResolution(null).replace("*", ","));
        sb.append("&");
        sb.append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi(QyContext.sAppContext));
        sb.append("&");
        sb.append("qyid").append("=").append(QyContext.getQiyiId(QyContext.sAppContext));
        sb.append("&");
        sb.append("cupid_v").append("=").append(StringUtils.encoding(PlayerModuleHelper.getAdVersion()));
        sb.append("&");
        sb.append("psp_uid").append("=").append(userId);
        sb.append("&");
        sb.append("psp_cki").append("=").append(cookie);
        sb.append("&");
        sb.append("secure_v").append("=").append(1);
        sb.append("&");
        sb.append("psp_vip").append("=").append(isVip ? 1 : 0);
        sb.append("&");
        sb.append("net_ip").append("=").append(SharedPreferencesFactory.get(QyContext.sAppContext, "PPS_IP_MESSAGE", ""));
        sb.append("&");
        sb.append("api_v").append("=").append(PlayerVideoLib.getServerApi());
        sb.append("&");
        sb.append("filter").append("=").append("video");
        sb.append("&");
        sb.append("sort_type").append("=").append("newest");
        if (ApkInfoUtil.isPpsPackage(QyContext.sAppContext)) {
            sb.append("&");
            sb.append("platform_id").append("=").append("5");
        } else {
            sb.append("&");
            sb.append("platform_id").append("=").append("10");
        }

        //在线预览
        sb.append("&");
        sb.append(idList);
        sb.append("&");
        sb.append("isRec=0");

        return sb.toString();
    }

    /**
     * Puts skinId first, straight after the '?', and adds psp_status between sort_type and
     * platform_id. mSkinId is appended as given, so a null id is written as the text "null".
     */
    public static String buildSaveSkinUrl(String BASE_URL, String mSkinId) {
        StringBuilder sb = new StringBuilder(toHttps(BASE_URL));

        //添加参数
        ICommunication modulePassport = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) modulePassport.getDataFromModule(PassportExBean.obtain(101));
        String userId = (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().getUserId() != null) ?
                userInfo.getLoginResponse().getUserId() : "";
        String cookie = (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().cookie_qencry != null) ?
                userInfo.getLoginResponse().cookie_qencry : "";
        // Resolved before the isVip lookup; it makes up to three further passport queries of its
        // own.
        String vip_status = getVipStatus();
        boolean isVip = (boolean) modulePassport.getDataFromModule(PassportExBean.obtain(107));

        sb.append("?");
        sb.append("skinId").append("=").append(mSkinId);
        sb.append("&");
        sb.append("app_k").append("=").append(AppConstants.param_mkey_phone);
        sb.append("&");
        sb.append("app_v").append("=").append(QyContext.getClientVersion(QyContext.sAppContext));
        sb.append("&");
        sb.append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo());
        sb.append("&");
        sb.append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel()));
        sb.append("&");
        sb.append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo());
        sb.append("&");
        sb.append("net_sts").append("=").append(NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext));
        sb.append("&");
        sb.append("scrn_sts").append("=").append(PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal());
        sb.append("&");
        sb.append("scrn_res").append("=").append(QyContext.getResolution(null).replace("*", ","));
        sb.append("&");
        sb.append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi(QyContext.sAppContext));
        sb.append("&");
        sb.append("qyid").append("=").append(QyContext.getQiyiId(QyContext.sAppContext));
        sb.append("&");
        sb.append("cupid_v").append("=").append(StringUtils.encoding(PlayerModuleHelper.getAdVersion()));
        sb.append("&");
        sb.append("psp_uid").append("=").append(userId);
        sb.append("&");
        sb.append("psp_cki").append("=").append(cookie);
        sb.append("&");
        sb.append("secure_v").append("=").append(1);
        sb.append("&");
        sb.append("psp_vip").append("=").append(isVip ? 1 : 0);
        sb.append("&");
        sb.append("net_ip").append("=").append(SharedPreferencesFactory.get(QyContext.sAppContext, "PPS_IP_MESSAGE", ""));
        sb.append("&");
        sb.append("api_v").append("=").append(PlayerVideoLib.getServerApi());
        sb.append("&");
        sb.append("filter").append("=").append("video");
        sb.append("&");
        sb.append("sort_type").append("=").append("newest");
        sb.append("&");
        sb.append("psp_status").append("=").append(vip_status);
        if (ApkInfoUtil.isPpsPackage(QyContext.sAppContext)) {
            sb.append("&");
            sb.append("platform_id").append("=").append("5");
        } else {
            sb.append("&");
            sb.append("platform_id").append("=").append("10");
        }

        return sb.toString();
    }

    /**
     * Targets the fixed delete endpoint and ends with a single skinId parameter whose value joins
     * all ids with commas, so [a, b, c] gives "skinId=a,b,c". The list must hold at least one id,
     * because get(0) throws IndexOutOfBoundsException on an empty list.
     */
    public static String buildDelSkinUrl(List<String> skinIdList) {
        StringBuilder sb = new StringBuilder(URL_DELETE);

        //添加参数
        ICommunication modulePassport = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) modulePassport.getDataFromModule(PassportExBean.obtain(101));
        String userId = (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().getUserId() != null) ?
                userInfo.getLoginResponse().getUserId() : "";
        String cookie = (userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().cookie_qencry != null) ?
                userInfo.getLoginResponse().cookie_qencry : "";
        boolean isVip = (boolean) modulePassport.getDataFromModule(PassportExBean.obtain(107));


        // Same common block as the other builders; the delete-specific skinId parameter comes
        // after platform_id.
        sb.append("?");
        sb.append("app_k").append("=").append(AppConstants.param_mkey_phone);
        sb.append("&");
        sb.append("app_v").append("=").append(QyContext.getClientVersion(QyContext.sAppContext));
        sb.append("&");
        sb.append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo());
        sb.append("&");
        sb.append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel()));
        sb.append("&");
        sb.append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo());
        sb.append("&");
        sb.append("net_sts").append("=").append(NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext));
        sb.append("&");
        sb.append("scrn_sts").append("=").append(PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal());
        sb.append("&");
        sb.append("scrn_res").append("=").append(QyContext.getResolution(null).replace("*", ","));
        sb.append("&");
        sb.append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi(QyContext.sAppContext));
        sb.append("&");
        sb.append("qyid").append("=").append(QyContext.getQiyiId(QyContext.sAppContext));
        sb.append("&");
        sb.append("cupid_v").append("=").append(StringUtils.encoding(PlayerModuleHelper.getAdVersion()));
        sb.append("&");
        sb.append("psp_uid").append("=").append(userId);
        sb.append("&");
        sb.append("psp_cki").append("=").append(cookie);
        sb.append("&");
        sb.append("secure_v").append("=").append(1);
        sb.append("&");
        sb.append("psp_vip").append("=").append(isVip ? 1 : 0);
        sb.append("&");
        sb.append("net_ip").append("=").append(SharedPreferencesFactory.get(QyContext.sAppContext, "PPS_IP_MESSAGE", ""));
        sb.append("&");
        sb.append("api_v").append("=").append(PlayerVideoLib.getServerApi());
        sb.append("&");
        sb.append("filter").append("=").append("video");
        sb.append("&");
        sb.append("sort_type").append("=").append("newest");
        if (ApkInfoUtil.isPpsPackage(QyContext.sAppContext)) {
            sb.append("&");
            sb.append("platform_id").append("=").append("5");
        } else {
            sb.append("&");
            sb.append("platform_id").append("=").append("10");
        }

        //删除
        sb.append("&");
        // The first id goes in without a leading comma so the loop can prefix every later id with
        // one; a one-element list produces no comma at all.
        sb.append("skinId=").append(skinIdList.get(0));
        for (int i = 1; i < skinIdList.size(); i++) {
            sb.append(",").append(skinIdList.get(i));
        }

        return sb.toString();
    }

    /**
     * 获取vip状态
     */
    private static String getVipStatus() {
        // "1" is the result when none of the three queries below returns true.
        String vip_status = "1";
        ICommunication modulePassport = ModuleManager.getInstance().getPassportModule();

        // 按 112、108、111 的顺序查询，命中即停止
        if ((boolean) modulePassport.getDataFromModule(PassportExBean.obtain(112))) {
            // Because the branches are chained with else, the first true query decides the result.
            // With 112 false while 108 and 111 are both true, the status is "3".
            vip_status = "4";
        } else if ((boolean) modulePassport.getDataFromModule(PassportExBean.obtain(108))) {
            vip_status = "3";
        } else if ((boolean) modulePassport.getDataFromModule(PassportExBean.obtain(111))) {
            vip_status = "2";
        }
        return vip_status;
    }
}

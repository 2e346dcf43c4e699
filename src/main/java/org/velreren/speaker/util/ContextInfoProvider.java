/*
 * Implements CommonParamsBuilder's provider interface, supplying user, player and extra parameter
 * values. User id, cookie and status flag come from the passport module, and the platform type
 * from UserManager flags. Player values come from PlayerVideoLib and the ads SDK, and extra
 * parameters from shared preferences, chosen by scene and URL. Several hooks return empty strings.
 */
package org.velreren.speaker.util;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.norvabex.ads.AdsClient;

import java.util.LinkedHashMap;
import java.util.Map;

import user.UserManager;

import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class ContextInfoProvider implements org.velreren.context.utils.CommonParamsBuilder.CommonParamsProvider {

    private static String getServiceFilter() {
        return "";
    }

    private static String getServiceSort() {
        return "";
    }

    @Override
    public String getBuildTime() {
        return BuildConfigUtils.getBuildTime();
    }

    @Override
    public String getExtraInfo(Context context) {
        return "";
    }

    @Override
    public CommonParamsBuilder.UserParams getUserParams() {
        // Both lookups below use this module; the result of request 101 is cast to UserInfo
        // without a type check.
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        Object userInfo = communication.getDataFromModule(PassportExBean.obtain(101));
        // Stays empty when there is no user info, no login response or no user id; the cookie
        // below follows the same rule.
        String userId = "";
        if (userInfo != null) {
            if (!(((UserInfo) userInfo).getLoginResponse() == null || ((UserInfo) userInfo).getLoginResponse().getUserId() == null)) {
                userId = ((UserInfo) userInfo).getLoginResponse().getUserId();
            }
        }
        String cookie = "";
        if (userInfo != null) {
            if (!(((UserInfo) userInfo).getLoginResponse() == null || ((UserInfo) userInfo).getLoginResponse().cookie_qencry == null)) {
                cookie = ((UserInfo) userInfo).getLoginResponse().cookie_qencry;
            }
        }
        Object statusResult = communication.getDataFromModule(PassportExBean.obtain(107));
        // Only a Boolean true yields "1"; null, a non-Boolean result or false all yield "0".
        String flag = statusResult == null ? "0" : !(statusResult instanceof Boolean) ? "0" : ((Boolean) statusResult).booleanValue() ? "1" : "0";
        CommonParamsBuilder.UserParams userParams = new CommonParamsBuilder.UserParams();
        userParams.userId = userId;
        userParams.cookie = cookie;
        userParams.statusFlag = flag;
        userParams.platformType = getPlatformType();
        return userParams;
    }

    @Override
    public Map<String, String> getExtraParams(Context context, String url, int commonParamsScene) {
    // Insertion order is kept, so the service parameters come before youth_model in the returned
    // map.
    Map<String, String> map = new LinkedHashMap<>();
        if (commonParamsScene == 0) {
            getPlatformInfo(context, 1);
        } else if (commonParamsScene >= 3) {
            map.put("service_filter", getServiceFilter());
            map.put("service_sort", getServiceSort());
        }
        // youth_model is added only if the URL does not already carry it, the youth switch
        // preference is on and LanguageMode is not in special mode. Its value is "1" or "0", taken
        // from the open flag. url must not be null.
        if (!url.contains("youth_model") && SharedPreferencesFactory.get(context, "SP_KEY_YOUTH_MODEL_SWITCH", false) && !LanguageMode.isSpecialMode()) {
            map.put("youth_model", SharedPreferencesFactory.get(context, "KEY_YOUTH_MODEL_IS_OPEN", false) ? "1" : "0");
        }
        return map;
    }

    @Override
    public String getPlatformInfo(Context context, int platform) {
        return "";
    }

    @Override
    public CommonParamsBuilder.PlayerInfo getPlayerInfo() {
        CommonParamsBuilder.PlayerInfo playerInfo = new CommonParamsBuilder.PlayerInfo();
        playerInfo.cupId = PlayerVideoLib.getCupId();
        // The cup id is written to shared preferences on every call, not only when it changes.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "CUP_ID", playerInfo.cupId);
        playerInfo.adSdkVersion = AdsClient.getSDKVersion();
        return playerInfo;
    }

    public static String getPlatformType() {
        // Checks run in this order and the first match wins. No special platform, or a special
        // platform that matches none of the five checks, gives "1".
        if (UserManager.hasSpecialPlatform()) {
            if (UserManager.isPlatform4()) {
                return "4";
            } else if (UserManager.isPlatform3()) {
                return "3";
            } else if (UserManager.isPlatform2()) {
                return "2";
            } else if (UserManager.isPlatform16()) {
                return "16";
            } else if (UserManager.isPlatform58()) {
                return "58";
            }
        }
        return "1";
    }
}

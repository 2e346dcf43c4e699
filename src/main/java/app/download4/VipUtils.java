/*
 * Wraps the passport API from DownloadModules, adding a few checks that combine its answers. Each
 * call asks the API afresh and nothing is stored here. isVipValidType56 is what
 * DownloadPlayerUtils uses to suppress high-frame-first and multi-bitrate.
 */
package app.download4;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.download.utils.DownloadModules;
import com.velreren.baselib.utils.StringUtils2;

import org.velreren.video.module.api.passport.IPassportApiV2;

public class VipUtils {
    public static String getAllVipTypes3() {
        return getPassportApi().getAllVipTypes();
    }

    public static String getAuthcookie2() {
        return getPassportApi().getAuthcookie();
    }

    private static IPassportApiV2 getPassportApi() {
        return DownloadModules.getPassportApi();
    }

    public static String getUserId3() {
        return getPassportApi().getUserId();
    }

    public static UserInfo getCurrentUser2() {
        return getPassportApi().getCurrentUser();
    }

    /**
     * Gives -1 when isVipValid2 is false; otherwise parses the current user's login response vip
     * type, with -1 as the fallback passed to StringUtils2.toInt.
     */
    public static int getVipType() {
        if (isVipValid2()) {
            return StringUtils2.toInt(getCurrentUser2().getLoginResponse().vip.type, -1);
        }
        return -1;
    }

    public static boolean isBaijinVip2() {
        return getPassportApi().isBaijinVip();
    }

    public static boolean isBaiyinVip2() {
        return getPassportApi().isBaiyinVip();
    }

    public static boolean isVipValidType56() {
        return getPassportApi().isVipVaildByType("56");
    }

    public static boolean isFunVip3() {
        return getPassportApi().isFunVip();
    }

    /**
     * Checks isHuangjinVip2, type "58", then isBaijinVip2, stopping at the first true; unlike
     * isMemberVip it leaves out isBaiyinVip2, so that alone does not count here.
     */
    public static boolean isPremiumVip() {
        return isHuangjinVip2() || isVipValidType58() || isBaijinVip2();
    }

    public static boolean isHuangjinVip2() {
        return getPassportApi().isHuangjinVip();
    }

    public static boolean isVipValidType58() {
        return getPassportApi().isVipVaildByType("58");
    }

    public static boolean isStudentVip2() {
        return getPassportApi().isStudentVip();
    }

    public static boolean isMemberVip() {
        return isHuangjinVip2() || isBaiyinVip2() || isVipValidType58() || isBaijinVip2();
    }

    public static boolean isVipValidByType(String str) {
        return getPassportApi().isVipVaildByType(str);
    }

    public static boolean isVipValid2() {
        return getPassportApi().isVipValid();
    }
}

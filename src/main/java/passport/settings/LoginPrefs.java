/*
 * Stores facts about the most recent login in shared preferences through PsdkSpHelper. The login
 * way and the region code and name go to the "default_sharePreference" file; the auth app and the
 * login intent go to the SDK preference file. Every getter returns "" when nothing was stored.
 * Saving any login way other than "56" also resets a separate channel flag through
 * clearDouyinChannel.
 */
package passport.settings;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import com.iqiyi.psdk.base.db.PsdkSpHelper;
import com.velreren.baselib.utils.StringUtils2;
import passport.api.PassportSdk;

/**
 * Records information about the last successful login
 */
public class LoginPrefs {


    /**
     * 保存上次成功登录的方式
     */
    public static void setLastLoginWay(String lastLoginWay) {
        PsdkSpHelper.putString("LAST_LOGIN_WAY", lastLoginWay, "default_sharePreference");
        // Any value other than "56", including null or "", runs the reset, and the new way is
        // already stored by then.
        if (!"56".equals(lastLoginWay)) {
            clearDouyinChannel();
        }
    }

    public static String getLastLoginWay() {
        return PsdkSpHelper.getString("LAST_LOGIN_WAY", "", "default_sharePreference");
    }

    public static boolean isLastLoginWaySupported() {
        String lastLoginWay = getLastLoginWay();
        // An unset way reads as "" and returns false without parsing. Only eleven codes are
        // accepted: 1, 2, 3, 4, 5, 22, 28, 29, 30, 32 and 56. For example "29" gives true and "6"
        // gives false.
        if (!PassportUtils.isEmpty(lastLoginWay)) {
            int lastLoginNumber = PassportUtils.toIntSafe(lastLoginWay, -1);
            return 1 == lastLoginNumber
                    || 4 == lastLoginNumber
                    || 2 == lastLoginNumber
                    || 29 == lastLoginNumber
                    || 30 == lastLoginNumber
                    || 5 == lastLoginNumber
                    || 22 == lastLoginNumber
                    || 28 == lastLoginNumber
                    || 32 == lastLoginNumber
                    || 3 == lastLoginNumber
                    || 56 == lastLoginNumber;
        }

        return false;
    }

    public static void setLastRegionCode(String region) {
        PsdkSpHelper.putString("LAST_REGION_CODE", region, "default_sharePreference");
    }

    public static String getLastRegionCode() {
        return PsdkSpHelper.getString("LAST_REGION_CODE", "", "default_sharePreference");
    }

    public static void setLastRegionName(String regionName) {
        PsdkSpHelper.putString("LAST_REGION_NAME", regionName, "default_sharePreference");
    }

    public static String getLastRegionName() {
        return PsdkSpHelper.getString("LAST_REGION_NAME", "", "default_sharePreference");
    }

    /**
     * 保存上次用于授权登录的应用
     */
    public static void setLastLoginAuthApp(String authApp) {
        // An empty value is ignored, so the app saved earlier stays in place.
        if (!(StringUtils2.isEmpty(authApp))) {
            PsdkSpHelper.putString("LAST_LOGIN_AUTH_APP", authApp, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public static String getIntentToLogin() {
        return PsdkSpHelper.getString("PSDK_INTENT_TO_LOGIN", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setIntentToLogin(String intent) {
        PsdkSpHelper.putString("PSDK_INTENT_TO_LOGIN", intent, "com.iqiyi.passportsdk.SharedPreferences");
    }

    private static void clearDouyinChannel() {
        // 切换其他登录渠道时，重置抖音渠道的设置
        int douyinChannel = SharedPreferencesFactory.get(PassportSdk.getAppContext(), "ug_download_douyin_channel", 0);
        // The flag reads 0 when absent. Only 1 is changed to -1, so 0, -1 and other values are
        // left as they are.
        if (douyinChannel == 1) {
            SharedPreferencesFactory.set(PassportSdk.getAppContext(), "ug_download_douyin_channel", -1);
        }
    }

}

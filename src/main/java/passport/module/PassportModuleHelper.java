/*
 * Static reads of passport state. Most send a PassportExBean request code to the passport module
 * and cast the answer. getVipLevel asks the v2 module registry instead, isLogin and isVipValid
 * delegate to vip.VipStatus, and isFeatureEnabled asks UserInfoUtils. Nothing is cached: each call
 * queries again.
 */
package passport.module;

import android.content.Context;

import com.iqiyi.passportsdk.PassportPackageInit;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import passport.api.UserInfoUtils;

import org.velreren.video.module.ModulePackageInit;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportModuleHelper {
    public static String getUserId() {
        // A null answer from the module is returned as null.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }

    public static String getAuthCookie() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
    }

    public static UserInfo getUserInfo() {
        return (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    public static String getUserPhone() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(104));
    }

    public static String getVipLevel() {
        // Returns "" when no passport module is registered in the v2 registry.
        IPassportApiV2 pp2 = org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
        if (pp2 != null) {
            return pp2.getVipLevel();
        }
        return "";
    }

    /** The master device the signed-in account names (login answer "master_device"); "" when nobody is signed in. */
    public static String getDeviceSerial() {
        UserInfo info = getUserInfo();
        if (info == null || info.getLoginResponse() == null || info.getLoginResponse().master_device == null) {
            return "";
        }
        return info.getLoginResponse().master_device;
    }

    public static String getUserArea() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(119));
    }

    public static void initPassportModule(Context context) {
        String pkg = context.getPackageName();
        // Both initialisers receive the context's own package name, with the passport package
        // first.
        PassportPackageInit.init(context, pkg);
        ModulePackageInit.init(context, pkg);
    }

    public static boolean isAutoLoginEnabled() {
        // The cast unboxes the answer, so a null answer throws NullPointerException; the other
        // boolean getters built this way behave the same. isUserLoggedIn instead checks the type
        // first.
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(474));
    }

    public static boolean isLogin() {
        return vip.VipStatus.isLogin();
    }

    public static boolean isVipValid() {
        return vip.VipStatus.isVipValid();
    }

    public static boolean isChildMode() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(111));
    }

    public static boolean isFeatureEnabled() {
        // Passes the key "56" to UserInfoUtils.isEnabled unchanged.
        return UserInfoUtils.isEnabled("56");
    }

    public static boolean isPhoneVerified() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(473));
    }

    public static boolean isSmsLoginEnabled() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(108));
    }

    public static boolean isAdultVerified() {
        // Sends request code 100, the same code isUserLoggedIn sends, but unboxes the answer
        // directly.
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
    }

    /** Whether a user is signed in (action 100); a missing answer counts as signed out. */
    public static boolean isUserLoggedIn() {
        Object o = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        return o instanceof Boolean && (Boolean) o;
    }

    public static boolean isAgreementAccepted() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(116));
    }

    public static boolean isMobileBound() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(113));
    }

    public static boolean isRealNameVerified() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
    }
}

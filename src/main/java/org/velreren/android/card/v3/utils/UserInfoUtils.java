/*
 * Wraps the passport and fingerprint modules obtained from ModuleManager in static helpers. Each
 * getter obtains a PassportExBean for a numeric action, asks the module through getDataFromModule
 * and casts the reply. The boolean checks treat any non-Boolean reply as false, while the string
 * getters cast directly and pass null through. loginByAuth sends an auth cookie to the module.
 * doUpdateUserInfo and doUpdateUserInfoFromH5 build on it; the first re-sends the current cookie
 * and, on success, opens a screen by intent.
 */
package org.velreren.android.card.v3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class UserInfoUtils {

    private static final String TAG = "PlayerPassportUtils";

    private static final String PTID_DEMAND = "211";//点播
    private static final String PTID_LIVE = "212";//直播

    /**
     * return current logged user qyAuthCookie.
     */
    public static String getAuthCookie() {
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(102));
    }

    /**
     * Queries the fingerprint module, not the passport one, with a FingerPrintExBean for action
     * 101 that carries the given context.
     */
    public static String getDfp(Context context) {
        FingerPrintExBean bean = new FingerPrintExBean(101);
        bean.context = context;
        return (String) ModuleManager.getInstance().getFingerPrintModule()
                .getDataFromModule(bean);
    }

    public static UserInfo getUserInfo() {
        return (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
    }

    public static String getUserId() {
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(103));
    }

    /**
     * Makes the same request as getUserInfo. Returns an empty string rather than null when the
     * user info, the login response or the user id is missing.
     */
    public static String getUid() {
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        if (info != null
                && info.getLoginResponse() != null
                && info.getLoginResponse().getUserId() != null) {
            return info.getLoginResponse().getUserId();
        }
        return "";
    }

    public static boolean isVip() {
        // True if any of the four checks holds. They are evaluated in order with short-circuit, so
        // later module calls are skipped once one is true. The silver check is not part of this.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip();
    }

    public static boolean isValidVip() {
        Object data = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(107));
        if (data instanceof Boolean) {
            return (Boolean) data;
        } else {
            return false;
        }
    }

    public static String getUserName() {
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(104));
    }

    /**
     * Returns "-1" when the info, login response, vip or v_type is null, so callers get this value
     * instead of null.
     */
    public static String getVipType() {
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        if (info != null
                && info.getLoginResponse() != null
                && info.getLoginResponse().vip != null
                && info.getLoginResponse().vip.v_type != null) {
            return info.getLoginResponse().vip.v_type;
        }
        return "-1";
    }

    public static boolean isGoldVip() {
        Object data = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(108));
        if (data instanceof Boolean) {
            return (Boolean) data;
        } else {
            return false;
        }
    }

    public static boolean isVipSuspended() {
        Object data = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(113));
        if (data instanceof Boolean) {
            return (Boolean) data;
        } else {
            return false;
        }
    }

    /**
     * Issues the same request, action 107, with the same Boolean handling as isValidVip.
     */
    public static boolean isVipValid() {
        Object data = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(107));
        if (data instanceof Boolean) {
            return (Boolean) data;
        } else {
            return false;
        }
    }

    public static boolean isTennisVip() {
        Object data = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(227));
        if (data instanceof Boolean) {
            return (Boolean) data;
        } else {
            return false;
        }
    }

    public static boolean isFunVip() {
        // 判断是否泛会员
        Object data = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(241));
        if (data instanceof Boolean) {
            return (Boolean) data;
        } else {
            return false;
        }
    }

    public static boolean isPlatinumVip() {
        Object data = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(112));
        if (data instanceof Boolean) {
            return (Boolean) data;
        } else {
            return false;
        }
    }

    public static boolean isSilverVip() {
        Object data = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(111));
        if (data instanceof Boolean) {
            return (Boolean) data;
        } else {
            return false;
        }
    }

    public static String getUserIcon() {
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(105));
    }

    public static boolean isLogin() {
        ICommunication<PassportExBean> passportModule = ModuleManager.getInstance().getPassportModule();
        // Unlike the other getters, this one checks that the module and bean exist and returns
        // false when either is null. The reply is unboxed to a primitive boolean.
        if (passportModule != null) {
            PassportExBean passportExBean = PassportExBean.obtain(100);
            if (passportExBean != null) {
                return (boolean) passportModule.getDataFromModule(passportExBean);
            }
        }
        return false;
    }

    public static String getVipDeadline() {
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(119));
    }

    /**
     * Sends with no callback, so the method returns without any result.
     */
    public static void logout() {
        ModuleManager.getInstance().getPassportModule()
                .sendDataToModule(PassportExBean.obtain(201));
    }

    /**
     * With a null callback the one-argument send is used and no reply is delivered. Otherwise the
     * callback is handed to the module along with the cookie.
     */
    public static void loginByAuth(@NonNull String qyAuthCookie, @Nullable Callback<UserInfo.LoginResponse> callback) {
        ICommunication<PassportExBean> iCommunication = ModuleManager.getInstance().getPassportModule();
        PassportExBean exBean = PassportExBean.obtain(200);
        exBean.authcookie = qyAuthCookie;
        if (callback == null) {
            iCommunication.sendDataToModule(exBean);
        } else {
            iCommunication.sendDataToModule(exBean, callback);
        }
    }

    /**
     * 不需要依赖具体的login界面，通知login模块更新自己的用户信息，成功后发intent
     * 此处只发intent, 跳转交由Login模块完成
     *
     * @param activity
     */
    public static void doUpdateUserInfo(@NonNull final Activity activity) {
        // Re-sends the cookie from getAuthCookie through loginByAuth; only the success case is
        // handled here.
        UserInfoUtils.loginByAuth(UserInfoUtils.getAuthCookie(), new Callback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse data) {
                try {
                    Intent intent = new Intent();
                    // The action is a fixed prefix plus this app's package name. Any exception
                    // from starting it, such as no matching activity, is caught and printed. The
                    // activity is finished only if startActivity returns normally.
                    intent.setAction("com.iqiyi.intent.action.passport." + activity.getPackageName());
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 不需要依赖具体的login界面，通知login模块更新自己的用户信息
     * 此处直接传入authcookie, 不从passport中获取
     *
     * @param authcookie
     */
    public static void doUpdateUserInfoFromH5(@NonNull String authcookie) {
        UserInfoUtils.loginByAuth(authcookie, null);
    }

    public static int getLoginType() {
        // Reads through getDataFromHostProcessModule rather than getDataFromModule, and returns 0
        // for a null or non-Integer reply.
        Object loginType = ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(122));
        return (loginType instanceof Integer) ? (int) loginType : 0;
    }

    /**
     * 处理用户需要强验手机逻辑
     *
     * @param callback            验证手机回调
     * @param notPostDataToModule 参数为true时，将isStatic置为false
     */

    public static void handleMustVerifyPhone(final Callback<Object> callback, boolean notPostDataToModule) {
        ICommunication<PassportExBean> passportMudule = ModuleManager.getInstance().getPassportModule();
        PassportExBean obtain = PassportExBean.obtain(222);
        // When notPostDataToModule is false, isStatic keeps whatever value obtain gave it.
        if (notPostDataToModule) {
            obtain.isStatic = false;
        }
        passportMudule.sendDataToModule(obtain, callback);
    }
}

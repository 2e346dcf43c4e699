/*
 * Static helpers that wrap the passport module behind ModuleManager. Each query obtains a
 * PassportExBean with a numeric action code and reads the reply from getDataFromModule, or from
 * getDataFromHostProcessModule for the login type. Most boolean and number getters check the
 * reply's type and fall back to false or 0, while the string getters cast directly and pass null
 * through. Login, logout and account switching send action beans to the module, toLoginActivity
 * opens the login screen with an implicit intent named after the app's package, and
 * jumpToCouponNative sends a request to the pay module.
 */
package org.velreren.android.card.v3.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 用户信息管理
 */
public class PassportUtils {
    /**
     * Fixed values for the plug extra that toLoginActivity chooses by its isLive flag.
     */
    private static final String PTID_DEMAND = "211";
    private static final String PTID_LIVE = "212";

    private static final String TAG = "PassportUtils";

    /**
     * 用户信息改变时更新用户信息的UI
     */
    public static void doUpdateUserInfo(@NonNull final Activity activity) {
        // Logs in again with the current auth cookie; only on success does it start the passport
        // intent action for this package and finish the calling activity. Exceptions from starting
        // or finishing are printed and swallowed.
        loginByAuth(getAuthCookie(), new Callback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse) {
                try {
                    //刷新UI
                    Intent intent = new Intent();
                    intent.setAction("com.iqiyi.intent.action.passport." + activity.getPackageName());
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取所有的会员种类
     */
    @NonNull
    public static String getAllVipTypes() {
        // Any non-String reply, including null, yields an empty string, which keeps the @NonNull
        // contract.
        Object object = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(258));
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

    /**
     * 获取authcookie
     */
    @Nullable
    public static String getAuthCookie() {
        // The reply is cast without a type check, so a null reply is returned as null, matching
        // @Nullable; a non-String reply would throw ClassCastException.
        return (String) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(102));
    }

    /**
     * 获取登录的类型
     */
    public static int getLoginType() {
        // Unlike the other getters, this asks the host-process module; any non-Integer reply,
        // including null, gives 0.
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromHostProcessModule(PassportExBean.obtain(122));
        if (result instanceof Integer) {
            return (int) result;
        }
        return 0;
    }

    /**
     * 获取用户icon
     */
    public static String getUserIcon() {
        return (String) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(105));
    }

    /**
     * 获取用户的id
     */
    @Nullable
    public static String getUserId() {
        return (String) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(103));
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        return (UserInfo) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(101));
    }

    /**
     * 获取用户的登录名称
     */
    public static String getUserName() {
        return (String) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(104));
    }

    /**
     * 获取VIP的截止日期
     */
    @Nullable
    public static String getVipDeadline() {
        return (String) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(119));
    }

    /**
     * 请求后台，判断当前用户是否必须要验证手机才能登录
     */
    public static void handleMustVerifyPhone(Callback<Object> callback, boolean push) {
        // A push of true clears isStatic on the bean; with false, the bean keeps whatever obtain
        // set.
        PassportExBean passportExBean = PassportExBean.obtain(222);
        if (push) {
            passportExBean.isStatic = false;
        }
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean, callback);
    }

    /**
     * @return 按是否台湾站判断是否是会员
     */
    public static boolean isAreaValidVip(boolean isTWArea) {
        // For example, isTWArea true checks only isTaiwanVip, and false runs the combined isVip
        // check instead.
        if (isTWArea) {
            return isTaiwanVip();
        }
        return isVip();
    }

    /**
     * @return 是否是FUN会员
     */
    public static boolean isFunVip() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(241));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * @return 是否是有效黄金会员
     */
    public static boolean isGoldVip() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(108));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 用户是否登录
     */
    public static boolean isLogin() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(100));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 是否是钻石会员
     */
    public static boolean isPlatinumVip() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(112));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 是否是白银会员
     */
    public static boolean isSilverVip() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(111));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * @return 是否是体育会员
     */
    public static boolean isSportsVip() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(250));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 是否是电子学生证会员
     */
    public static boolean isStudentVip() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(133));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 是否是台湾VIP
     */
    public static boolean isTWVip() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(109));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * @return 是否是台湾站会员
     */
    public static boolean isTaiwanVip() {
        // Expects a Boolean reply: the direct unboxing cast throws NullPointerException on null
        // and ClassCastException on any other type, whereas isTWVip, which uses the same code,
        // returns false in those cases.
        return (boolean) ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(109));
    }

    /**
     * @return 是否是网球会员
     */
    public static boolean isTennisVip() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(227));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 是否是有效VIP
     */
    public static boolean isValidVip() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(107));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 是否是VIP 包含:黄金 网球 钻石 Fun会员、体育 学生
     */
    public static boolean isVip() {
        // Evaluation stops at the first true, so a gold member costs one module query and a
        // non-member six. Silver and Taiwan membership are not part of this check.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportsVip() || isStudentVip();
    }

    /**
     * 是否是暂停服务的VIP
     */
    public static boolean isVipSuspended() {
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(113));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 是否是有效VIP
     */
    public static boolean isVipValid() {
        // Queries the same action code as isValidVip and returns the same result.
        Object result = ModuleManager.getInstance().getPassportModule().
                getDataFromModule(PassportExBean.obtain(107));
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * 跳转原生的领券中心
     */
    @UiThread
    public static void jumpToCouponNative(Context context, int fromType) {
        // Builds a pay request with fixed partner, fr and fc fields and isFromMyTab false; only
        // the context and fromtype come from the caller.
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean obtain = PayExBean.obtain(110);
        obtain.context = context;
        obtain.isFromMyTab = false;
        obtain.partner = "player";
        obtain.fromtype = fromType;
        obtain.fr = "W-VIP-0002";
        obtain.fc = "a38a0fc3dcfde5dd";
        payModule.sendDataToModule(obtain);
    }

    /**
     * 通过传入的authcookie信息，登录账号
     */
    public static void loginByAuth(@NonNull String authcookie, @Nullable Callback<UserInfo.LoginResponse> callback) {
        PassportExBean passportExBean = PassportExBean.obtain(200);
        passportExBean.authcookie = authcookie;
        // A null callback uses the one-argument send, so the login is sent without any listener.
        if (callback == null) {
            ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
        } else {
            ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean, callback);
        }
    }

    /**
     * 退出登录
     */
    public static void logout() {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    /**
     * 切换账号，返回主界面
     */
    @UiThread
    public static void switchAccountActivity(@NonNull Context context, String rpage, String block, String rseat, boolean isLive) {
        // The same logout action as logout() is sent before the login screen is started.
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
        toLoginActivity(context, rpage, block, rseat, isLive);
    }

    /**
     * 进行登录操作
     */
    @UiThread
    public static void toLoginActivity(@NonNull Context context, String rpage, String block, String rseat, boolean isLive) {
        // Returns quietly on null despite the @NonNull annotation.
        if (context == null) return;
        try {
            Intent intent = new Intent();
            intent.setAction("com.iqiyi.intent.action.passport." + context.getPackageName());
            intent.putExtra("actionid", 1);
            intent.putExtra("snhm", true);
            intent.putExtra("rpage", rpage);
            intent.putExtra("block", block);
            intent.putExtra("rseat", rseat);
            // For example, isLive true sends PTID_LIVE as plug and false sends PTID_DEMAND; the
            // same value is logged below together with rpage, block and rseat.
            String plug = isLive ? PTID_LIVE : PTID_DEMAND;
            intent.putExtra("plug", plug);
            DebugLog.d(TAG, " toLoginActivity rpage = ", rpage, " block = ", block, " rseat = ", rseat, " plug = ", plug);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context; an Activity context starts the
            // screen in its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Only a missing target activity is caught and printed; other exceptions propagate to
            // the caller.
            e.printStackTrace();
        }
    }
}

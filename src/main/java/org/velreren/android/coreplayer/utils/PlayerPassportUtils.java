/*
 * Wraps calls to the passport and pay modules, reached through the ModuleManager singleton, so
 * player code can read login and membership state and open login or coupon screens. Each getter
 * fetches the module again and asks it for data with a PassportExBean built from a numeric code.
 * It then casts the reply directly, or falls back to false, 0 or "" when the reply has another
 * type. Actions send a bean to the module, sometimes with a callback, or start the login activity
 * through an implicit intent built from the app's package name. Nothing is kept between calls.
 */
package org.velreren.android.coreplayer.utils;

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

public class PlayerPassportUtils {
    private static final String TAG = "PlayerPassportUtils";

    // 点播
    private static final String PTID_DEMAND = "211";
    // 直播
    private static final String PTID_LIVE = "212";

    // 用当前 authcookie 重新登录，成功后打开登录页并关闭当前页面
    public static void doUpdateUserInfo(@NonNull final Activity activity) {
        // Only onSuccess is overridden, so the login page opens and the activity finishes only
        // after the re-login with the current cookie reports success.
        loginByAuth(getAuthCookie(), new Callback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                try {
                    Intent intent = new Intent();
                    // The action matches the one toLoginActivity builds, but here it carries no
                    // extras. No new-task flag is needed because an Activity starts it.
                    intent.setAction("com.iqiyi.intent.action.passport." + activity.getPackageName());
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static UserInfo getUserInfo() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // Direct cast: a null reply comes back as null, and a reply of another type throws
        // ClassCastException.
        return (UserInfo) passportModule.getDataFromModule(PassportExBean
                .obtain(101));
    }

    public static String getUserIcon(){
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // Same direct-cast pattern as getUserInfo with code 105: null passes through, and a
        // non-String reply throws.
        String userIcon = (String) passportModule.getDataFromModule(PassportExBean
                .obtain(105));
        return userIcon;
    }

    public static String getUserId(){
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        String userId = (String) passportModule.getDataFromModule(PassportExBean
                .obtain(103));
        return userId;
    }

    public static String getUserName() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        String userName = (String) passportModule.getDataFromModule(PassportExBean
                .obtain(104));
        return userName;
    }

    // 登录类型，从宿主进程获取
    public static int getLoginType() {
        Object loginType = ModuleManager.getInstance().getPassportModule()
                .getDataFromHostProcessModule(PassportExBean.obtain(122));
        // Reads through getDataFromHostProcessModule rather than getDataFromModule; anything other
        // than an Integer, null included, yields 0.
        if (loginType instanceof Integer) {
            return (Integer) loginType;
        }
        return 0;
    }

    // 是否VIP
    public static boolean isVip() {
        // Short-circuit OR: queries stop at the first true flag, so for a gold member only code
        // 108 is asked. The silver and Taiwan flags take no part in this check.
        return isGoldVip()
                || isTennisVip()
                || isPlatinumVip()
                || isFunVip()
                || isSportsVip()
                || isStudentVip();
    }

    // 是否有效VIP
    public static boolean isValidVip() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        Object vipValid = passportModule
                .getDataFromModule(PassportExBean.obtain(107));
        // Non-Boolean replies, including null, count as not valid.
        if (vipValid instanceof Boolean){
            return (Boolean) vipValid;
        }
        return  false;
    }

    // 是否有效VIP
    public static boolean isVipValid() {
        // Queries the same code 107 as isValidVip and maps other replies to false the same way, so
        // the two methods return the same value.
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        Object result = passportModule
                .getDataFromModule(PassportExBean.obtain(107));
        boolean isVipValid = false;
        if (result instanceof Boolean) {
            isVipValid = (boolean) result;
        }
        return isVipValid;
    }

    //权限切换
    public static boolean isAreaValidVip(boolean isTwLimit) {
        // With isTwLimit true, only the Taiwan flag decides; otherwise any one of the six flags
        // checked in isVip is enough.
        return isTwLimit ? isTaiwanVip():isVip();
    }

    // VIP是否暂停
    public static boolean isVipSuspended() {
        Object result = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                .obtain(113));
        boolean isVipSuspended = false;
        // A null or non-Boolean reply leaves the default of false.
        if (result instanceof  Boolean){
            isVipSuspended = (boolean) result;
        }
        return isVipSuspended;
    }

    // 是否黄金VIP
    public static boolean isGoldVip() {
        // Checked first inside isVip, so a true answer here spares the other five module queries.
        Object isGoldVip = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                .obtain(108));
        if (isGoldVip instanceof Boolean){
            return (Boolean) isGoldVip;
        }
        return  false;
    }

    public static boolean isSilverVip() {
        Object isSilverVip = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                .obtain(111));
        if (isSilverVip instanceof Boolean){
            return (Boolean) isSilverVip;
        }
        return  false;
    }

    public static boolean isPlatinumVip() {
        Object result = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                .obtain(112));
        boolean isPlatinumVip = false;
        if (result instanceof  Boolean){
            isPlatinumVip = (boolean) result;
        }
        return isPlatinumVip;
    }
    //是不是台湾地区vip
    public static boolean isTWVip(){
        Object object = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(109));
        boolean isTWVip = false;
        // Null or non-Boolean replies give false here.
        if(object instanceof Boolean){
            isTWVip = (Boolean)object;
        }
        return isTWVip;
    }

    public static boolean isTaiwanVip() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        Object isTaiwanVip = passportModule.getDataFromModule(PassportExBean
                .obtain(109));
        // Reads code 109 like isTWVip but casts without a type check, so it returns normally only
        // when the module replies with a Boolean.
        return (Boolean) isTaiwanVip;
    }

    public static boolean isFunVip() {
        Object isFunVip = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                .obtain(241));

        if (isFunVip instanceof Boolean){
            return (Boolean) isFunVip;
        }
        return  false;
    }

    public static boolean isSportsVip() {
        Object isSportsVip = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                .obtain(250));
        if (isSportsVip instanceof Boolean){
            return (Boolean) isSportsVip;
        }
        return  false;
    }

    public static boolean isStudentVip() {
        Object isStudentVip = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                .obtain(133));
        if (isStudentVip instanceof Boolean){
            return (Boolean) isStudentVip;
        }
        return  false;
    }

    public static boolean isTennisVip() {
        Object isTennisVip = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                .obtain(227));
        if (isTennisVip instanceof Boolean){
            return (Boolean) isTennisVip;
        }
        return  false;
    }

    // 获取VIP到期时间
    public static String getVipDeadline() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // Direct cast like getAuthCookie: null passes through, and a reply of another type throws
        // ClassCastException.
        String result = (String) passportModule
                .getDataFromModule(PassportExBean.obtain(119));
        return result;
    }

    // All Types of Vip
    public static String getAllVipTypes() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        Object allVipTypes = passportModule
                .getDataFromModule(PassportExBean.obtain(258));
        // Anything but a String, null included, becomes the empty string.
        if (allVipTypes instanceof String){
            return (String) allVipTypes;
        }
        return  "";
    }

    public static String getAuthCookie() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // doUpdateUserInfo passes this value straight to loginByAuth as the cookie for re-login.
        String authCookie = (String) passportModule
                .getDataFromModule(PassportExBean.obtain(102));
        return authCookie;
    }


    /**
     * 是否登录
     */
    public static boolean isLogin(){
        Object result = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        if (result instanceof  Boolean){
            return (Boolean) result;
        }
        return false;
    }

    /**
     * 切换账号
     */
    @UiThread
    public static void switchAccountActivity(@NonNull Context context,
                                             String rpage, String block, String rseat, boolean isLive) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // Sends the same code 201 that logout sends, then opens the login page with the caller's
        // rpage, block and rseat.
        passportModule.sendDataToModule(PassportExBean.obtain(201));
        toLoginActivity(context, rpage, block, rseat, isLive);
    }


    public static void logout() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        passportModule.sendDataToModule(PassportExBean.obtain(201));
    }

    /**
     * 登录
     */
    public static void loginByAuth(@NonNull String authcookie, @Nullable Callback<UserInfo.LoginResponse> cb){
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // Code 200 carries the cookie in the bean's authcookie field.
        PassportExBean passportExBean = PassportExBean.obtain(200);
        passportExBean.authcookie = authcookie;
        // With no callback, the one-argument send is used, and the caller gets no login result.
        if(cb==null){
            passportModule.sendDataToModule(passportExBean);
        }else{
            passportModule.sendDataToModule(passportExBean, cb);
        }
    }

    // 必须绑定手机时调用
    public static void handleMustVerifyPhone(Callback<Object> callback, boolean isRequestAgain) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(222);
        // isStatic is only ever cleared here; when isRequestAgain is false, the bean keeps
        // whatever value obtain(222) gave it.
        if(isRequestAgain){
            passportExBean.isStatic = false;
        }
        passportModule.sendDataToModule(passportExBean ,callback);
    }

    /**
     * 跳转登录页面
     */
    @UiThread
    public static void toLoginActivity(@NonNull Context context,
                                       String rpage, String block, String rseat, boolean isLive) {
        // Checked despite the NonNull annotation, so a null context just returns.
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.iqiyi.intent.action.passport."
                    + context.getPackageName());
            intent.putExtra("actionid", 1);
            intent.putExtra("snhm", true);
            intent.putExtra("rpage", rpage);
            intent.putExtra("block", block);
            intent.putExtra("rseat", rseat);
            // Example: isLive true sends plug "212", and false sends "211".
            String plug = PTID_DEMAND;
            if (isLive) {
                plug = PTID_LIVE;
            }

            intent.putExtra("plug", plug);
            DebugLog.d(TAG, " toLoginActivity rpage = " , rpage , " block = " , block , " rseat = " , rseat , " plug = " , plug);
            // On Android, starting an activity from a non-Activity context such as the application
            // context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            anf.printStackTrace();
        }
    }


    @UiThread
    public static void jumpToCouponNative(Context context, int fromtype) {
        ICommunication payModule = ModuleManager.getInstance()
                .getPayModule();
        // Code 110 on the pay module, with fixed partner, fr and fc values and isFromMyTab false;
        // only context and fromtype come from the caller.
        PayExBean payExBean = PayExBean
                .obtain(110);
        payExBean.context = context;
        payExBean.isFromMyTab = false;
        payExBean.partner = "player";
        payExBean.fromtype = fromtype;
        payExBean.fr = "W-VIP-0002";
        payExBean.fc = "a38a0fc3dcfde5dd";
        payModule.sendDataToModule(payExBean);
    }

}

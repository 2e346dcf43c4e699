/*
 * Gives callers static, typed access to the login and VIP state held by the passport module in
 * ModuleManager. init registers the passport and fingerprint modules, then the passport event
 * index and subscribers. Each query builds a PassportExBean from a numeric request code with
 * PassportExBean.obtain and hands it to the passport module's getDataFromModule or
 * getDataFromHostProcessModule. It then casts the untyped result to the expected type. Nothing is
 * cached here, so every call asks the module again.
 */
package com.iqiyi.passportclient.passport;

import android.content.Context;

import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.security.fingerprint.FingerPrintModule;

import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.EventIndex_passport;
import org.velreren.video.module.SubscriberRegister_passport;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportUtils {

    /**
     * 初始化
     */
    public static void init(Context applicationContext)
    {
        // The order is modules first, then the event index, then the subscribers, so both modules
        // are already in ModuleManager by the time subscribers are registered.
        ModuleManager.getInstance().registerModule("passport", PassportModule.get());
        ModuleManager.getInstance().registerModule("fingerprint", FingerPrintModule.getInstance());
        EventIndex_passport.addEventIndex();
        // The package name is taken from the same context, so the context passed to init alone
        // decides which package the subscribers are registered for.
        SubscriberRegister_passport.registerSubscriber(applicationContext, applicationContext.getPackageName());
    }

    /**
     * 是否已登录
     */
    public static boolean isLogin() {
        // The (boolean) cast unboxes an Object: a null result throws NullPointerException and a
        // non-Boolean one throws ClassCastException. The same holds for every other boolean or int
        // getter below.
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(100));
    }

    /**
     * 获取登录用户完整信息
     */
    public static UserInfo getUserInfo() {
        // A reference cast does not unbox, so a null result from the module comes back as null
        // here and from the String getters.
        return (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(101));
    }

    /**
     * 获取authcookie
     */
    public static String getAuthcookie() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(102));
    }

    /**
     * 获取用户UID
     */
    public static String getUserId() {
        return (String)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(103));
    }

    /**
     * 获取用户昵称
     */
    public static String getUserName() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(104));
    }

    /**
     * 获取用户头像链接
     */
    public static String getUserIcon() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(105));
    }

    /**
     * 用户vip是否合法
     */
    public static boolean isVipValid() {
        // Request codes do not follow the order of methods here: this uses 107 while getUserPhone
        // below uses 106. Check the number itself when adding or copying a getter.
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(107));
    }

    /**
     * 获取当前登录用户的电话号码
     */
    public static String getUserPhone() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(106));
    }

    /**
     * 是否黄金VIP
     */
    public static boolean isHuangjinVip() {
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(108));
    }

    /**
     * 是否台湾VIP
     */
    public static boolean isTaiwanVip() {
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(109));
    }

    /**
     * 是否大陆VIP
     */
    public static boolean isMainlandVip() {
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(110));
    }

    /**
     * 是否白银ⅤIＰ
     */
    public static boolean isBaiyinVip() {
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(111));
    }

    /**
     * 是否铂金VIP
     */
    public static boolean isBaijinVip() {
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(112));
    }

    /**
     * 是否被暂停vip
     */
    public static boolean isVipSuspended()
    {
        // The three suspension checks are declared with codes 113, 115 and 114.
        // isVipSuspendedForever takes 115 and isVipSuspendedNow takes 114.
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(113));
    }

    /**
     * 是否永久暂停VIP
     */
    public static boolean isVipSuspendedForever()
    {
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(115));
    }

    /**
     * 是否当前暂停VIP
     */
    public static boolean isVipSuspendedNow()
    {
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(114));
    }

    /**
     * 当前VIP是否已过期
     */
    public static boolean isVipExpired()
    {
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(116));
    }

    /**
     * 获取登陆类型
     */
    public static int getLoginType(){
        // This and isEmailActivite query getDataFromHostProcessModule instead of
        // getDataFromModule, unlike the other getters. The (int) cast throws NullPointerException
        // on a null result.
        return (int)ModuleManager.getInstance().getPassportModule().
                getDataFromHostProcessModule(PassportExBean.obtain(122));
    }

    /**
     * 到期时间
     */
    public static String getVipDeadline(){
        // The deadline is returned as whatever String the module supplies for code 119, with no
        // parsing or formatting.
        return (String)
                ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean
                        .obtain(119));
    }

    public static boolean isEmailActivite(){
        return (boolean)
                ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean
                        .obtain(118));
    }

    public static void toAccountActivity(Context context,int requestCode,boolean gotoVip,int loginPageType){
        // Forwards all four arguments unchanged to PassportHelper.toAccountActivity.
        PassportHelper.toAccountActivity(context,requestCode,gotoVip,loginPageType);
    }
}

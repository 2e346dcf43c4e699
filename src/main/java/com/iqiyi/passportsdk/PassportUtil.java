package com.iqiyi.passportsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.login.PBLoginMgr;

import passport.runtime.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's account and memberships as the pages ask for them. A membership is valid
 * when its answer was A00000, its type "1", its status "1" and it has days left (PBUtil); status
 * "0" is a suspension for now, "2" for good; type "0" an expired one. Membership type codes: 1
 * gold, 3 silver, 4 platinum, 6 Taiwan, 7 tennis, 13 fun, 14 sport.
 */
public class PassportUtil {
    public static String getAuthcookie() {
        return PBUtil.getAuthcookie();
    }

    public static String getUserId() {
        return PBUtil.getUserId();
    }

    public static String getUserName() {
        return PBUtil.getUserName();
    }

    public static String getUserIcon() {
        return PBUtil.getUserIcon();
    }

    public static String getUserEmail() {
        return PBUtil.getUserEmail();
    }

    public static String getUserPhone() {
        return PBUtil.getUserPhone();
    }

    public static String getUserPhoneAreaCode() {
        return PBUtil.getUserPhoneAreaCode();
    }

    public static String getGender() {
        UserInfo.LoginResponse response = loginResponse();
        return response != null ? response.gender : null;
    }

    public static String getBirthday() {
        UserInfo.LoginResponse response = loginResponse();
        return response != null ? response.birthday : null;
    }

    /** The id of the user who logged out last, kept with the logged-out user. */
    public static String getLastUserIdWhenLogout() {
        return PB.basecore().getValue(UserSessionManager.LAST_USER_ID, "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /** The phone kept for the next login once the user logged out. */
    public static String getUserPhoneWhenLogout() {
        return PB.isLogin() ? null : PB.user().getUserPhoneNum();
    }

    public static int getLoginType() {
        return PBUtil.getLoginType();
    }

    public static void setLoginType(int type) {
        PBUtil.setLoginType(type);
    }

    public static int getVerificationState() {
        return PBLoginMgr.getInstance().getVerificationState();
    }

    public static boolean isNeedBindPhone() {
        return PB.isLogin() && PBUtil.isNeedBindPhone();
    }

    public static boolean isEmailActivite() {
        UserInfo.LoginResponse response = loginResponse();
        return response != null && "1".equals(response.activated);
    }

    public static boolean isOpenAccountProtect() {
        return PassportSpUtils.isOpenAccountProtect(PB.app()) && (PB.uiconfig() == null || PB.uiconfig().isOpenAccountProtect());
    }

    public static boolean isOpenEditPhone() {
        return PassportSpUtils.isOpenEditPhone(PB.app()) && (PB.uiconfig() == null || PB.uiconfig().isOpenEditPhone());
    }

    public static boolean isOpenEditPwd() {
        return PassportSpUtils.isModPwdSwitch(PB.app()) && (PB.uiconfig() == null || PB.uiconfig().isOpenEditPwd());
    }

    public static boolean isOpenMasterDevice() {
        return PassportSpUtils.isOpenMasterDevice(PB.app()) && (PB.uiconfig() == null || PB.uiconfig().isOpenMasterDevice());
    }

    /** The image of the QR code of a login link for token, size pixels wide. */
    public static Uri getLoginQrcodeURI(String size, String token, int action) {
        return Uri.parse(PassportHelper.getQrImageUrl(size, token, action));
    }

    public static String getLoginVcodeUrl(boolean isAuthcode) {
        return vcodeUrl("login", isAuthcode);
    }

    public static String getPwdLoginVcodeUrl(boolean isAuthcode) {
        return vcodeUrl("pwd_login", isAuthcode);
    }

    public static String getRegisterVcodeUrl(boolean isAuthcode) {
        return vcodeUrl("register", isAuthcode);
    }

    public static String getSendSmsVcodeUrl(boolean isAuthcode) {
        return vcodeUrl("send_sms", isAuthcode);
    }

    /** The image code of a step; isAuthcode asks for the one of an sms code step. */
    private static String vcodeUrl(String scene, boolean isAuthcode) {
        return PassportApi.API + "vcode/image.action?scene=" + scene + "&authcode=" + (isAuthcode ? 1 : 0)
                + "&device_id=" + Uri.encode(PB.getter().getDeviceId()) + "&t=" + System.currentTimeMillis();
    }

    // memberships

    public static boolean isVipValid() {
        return PBUtil.isVipValid();
    }

    public static boolean isHuangjinVip() {
        return isVipValid() && "1".equals(vip().v_type);
    }

    public static boolean isBaiyinVip() {
        return isVipValid() && "3".equals(vip().v_type);
    }

    public static boolean isBaijinVip() {
        return isVipValid() && "4".equals(vip().v_type);
    }

    public static boolean isTaiwanVip() {
        return isVipValid() && "6".equals(vip().v_type);
    }

    public static boolean isMainlandVip() {
        return isVipValid() && !"6".equals(vip().v_type);
    }

    /** No membership type of this app is a student membership. */
    public static boolean isStudentVip() {
        return false;
    }

    public static boolean isVipExpired() {
        return isExpired(vip());
    }

    public static boolean isVipSuspended() {
        return isSuspended(vip(), null);
    }

    public static boolean isVipSuspendedNow() {
        return isSuspended(vip(), "0");
    }

    public static boolean isVipSuspendedForever() {
        return isSuspended(vip(), "2");
    }

    public static String getVipDeadline() {
        UserInfo.Vip vip = vip();
        return vip != null ? vip.deadline : null;
    }

    /** The level of the main membership while it is valid, "" otherwise. */
    public static String getVipLevel() {
        return isVipValid() && vip().level != null ? vip().level : "";
    }

    /** Whether reading the memberships failed at the server. */
    public static boolean isGetVipFailed() {
        UserInfo.Vip vip = vip();
        return PB.isLogin() && vip != null && "A00301".equals(vip.code);
    }

    /** After the user lifted a suspension: the memberships count as normal again. */
    public static void setVipSuspendNormal() {
        if (!PB.isLogin() || loginResponse() == null) {
            return;
        }
        UserInfo userInfo = PB.cloneUserInfo();
        UserInfo.LoginResponse response = userInfo.getLoginResponse();
        for (UserInfo.Vip vip : new UserInfo.Vip[]{response.vip, response.tennisVip, response.funVip, response.sportVip}) {
            if (vip != null && isSuspended(vip, null)) {
                vip.status = "1";
            }
        }
        PB.setCurrentUser(userInfo);
    }

    public static boolean isTennisVip() {
        return isValid(loginResponse() != null ? loginResponse().tennisVip : null);
    }

    public static boolean isTennisVipExpired() {
        return isExpired(loginResponse() != null ? loginResponse().tennisVip : null);
    }

    public static boolean isTennisVipSuspended() {
        return isSuspended(loginResponse() != null ? loginResponse().tennisVip : null, null);
    }

    public static boolean isTennisVIPSuspendedTem() {
        return isSuspended(loginResponse() != null ? loginResponse().tennisVip : null, "0");
    }

    public static boolean isTennisVipSuspendedForever() {
        return isSuspended(loginResponse() != null ? loginResponse().tennisVip : null, "2");
    }

    public static String getTennisVipDeadline() {
        UserInfo.Vip vip = loginResponse() != null ? loginResponse().tennisVip : null;
        return vip != null ? vip.deadline : null;
    }

    public static boolean isFunVip() {
        return isValid(loginResponse() != null ? loginResponse().funVip : null);
    }

    public static boolean isFunVipExpired() {
        return isExpired(loginResponse() != null ? loginResponse().funVip : null);
    }

    public static boolean isFunVipSuspended() {
        return isSuspended(loginResponse() != null ? loginResponse().funVip : null, null);
    }

    public static boolean isFunVIPSuspendedTem() {
        return isSuspended(loginResponse() != null ? loginResponse().funVip : null, "0");
    }

    public static boolean isFunVipSuspendedForever() {
        return isSuspended(loginResponse() != null ? loginResponse().funVip : null, "2");
    }

    public static String getFunVipDeadline() {
        UserInfo.Vip vip = loginResponse() != null ? loginResponse().funVip : null;
        return vip != null ? vip.deadline : null;
    }

    public static boolean isSportVip() {
        return isValid(loginResponse() != null ? loginResponse().sportVip : null);
    }

    public static boolean isSportVipExpired() {
        return isExpired(loginResponse() != null ? loginResponse().sportVip : null);
    }

    public static boolean isSportVipSuspended() {
        return isSuspended(loginResponse() != null ? loginResponse().sportVip : null, null);
    }

    public static boolean isSportVIPSuspendedTem() {
        return isSuspended(loginResponse() != null ? loginResponse().sportVip : null, "0");
    }

    public static boolean isSportVipSuspendedForever() {
        return isSuspended(loginResponse() != null ? loginResponse().sportVip : null, "2");
    }

    public static boolean isSportVipAutoRenew() {
        UserInfo.Vip vip = loginResponse() != null ? loginResponse().sportVip : null;
        return isValid(vip) && "1".equals(vip.autoRenew);
    }

    public static String getSportVipDeadline() {
        UserInfo.Vip vip = loginResponse() != null ? loginResponse().sportVip : null;
        return vip != null ? vip.deadline : null;
    }

    public static String getSportVipSurplus() {
        UserInfo.Vip vip = loginResponse() != null ? loginResponse().sportVip : null;
        return vip != null ? vip.surplus : null;
    }

    /** Whether a valid membership of the type code is among the user's memberships. */
    public static boolean isVipValidByType(String vipType) {
        if (TextUtils.isEmpty(vipType)) {
            return false;
        }
        for (UserInfo.Vip vip : memberships()) {
            if (vipType.equals(vip.v_type) && isValid(vip)) {
                return true;
            }
        }
        return false;
    }

    /** The type codes of the user's valid memberships, comma separated. */
    public static String getAllVipTypes() {
        List<String> types = new ArrayList<>();
        for (UserInfo.Vip vip : memberships()) {
            if (isValid(vip) && !TextUtils.isEmpty(vip.v_type) && !types.contains(vip.v_type)) {
                types.add(vip.v_type);
            }
        }
        return TextUtils.join(",", types);
    }

    private static List<UserInfo.Vip> memberships() {
        List<UserInfo.Vip> list = new ArrayList<>();
        UserInfo.LoginResponse response = loginResponse();
        if (response == null) {
            return list;
        }
        for (UserInfo.Vip vip : new UserInfo.Vip[]{response.vip, response.tennisVip, response.funVip, response.sportVip}) {
            if (vip != null) {
                list.add(vip);
            }
        }
        if (response.mVipList != null) {
            list.addAll(response.mVipList);
        }
        return list;
    }

    private static UserInfo.LoginResponse loginResponse() {
        return PB.isLogin() ? PB.user().getLoginResponse() : null;
    }

    private static UserInfo.Vip vip() {
        UserInfo.LoginResponse response = loginResponse();
        return response != null ? response.vip : null;
    }

    private static boolean isValid(UserInfo.Vip vip) {
        return vip != null && "A00000".equals(vip.code) && "1".equals(vip.type) && "1".equals(vip.status)
                && PBUtil.isSurplusValid(vip.surplus);
    }

    private static boolean isExpired(UserInfo.Vip vip) {
        return vip != null && "A00000".equals(vip.code) && "0".equals(vip.type);
    }

    /** status null: suspended in any way. */
    private static boolean isSuspended(UserInfo.Vip vip, String status) {
        if (vip == null || !"A00000".equals(vip.code) || !"1".equals(vip.type)) {
            return false;
        }
        return status == null ? ("0".equals(vip.status) || "2".equals(vip.status)) : status.equals(vip.status);
    }
}

package com.iqiyi.passportclient.user;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.model.UserInfo;

import passport.module.PassportModuleHelper;

/**
 * The signed-in user and the state of their VIP membership, as the account pages show it.
 */
public class PassportUserHelper {

    private PassportUserHelper() {
    }

    public static UserInfo getUserInfo() {
        return PassportModuleHelper.getUserInfo();
    }

    public static boolean isVipValid() {
        return PassportUtil.isVipValid();
    }

    public static boolean isBaiyinVip() {
        return PassportUtil.isBaiyinVip();
    }

    public static boolean isHuangjinVip() {
        return PassportUtil.isHuangjinVip();
    }

    public static boolean isBaijinVip() {
        return PassportUtil.isBaijinVip();
    }

    /** The membership's end date, or null without a membership. */
    public static String getVipDeadline() {
        return PassportUtil.getVipDeadline();
    }
}

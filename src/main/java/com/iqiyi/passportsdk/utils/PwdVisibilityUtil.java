package com.iqiyi.passportsdk.utils;

/** Whether password inputs show the password in plain text (kept by UserBehavior). */
public class PwdVisibilityUtil {

    public static boolean isPwdVisible() {
        return UserBehavior.isPasswordShow();
    }

    public static void setPwdVisible(boolean visible) {
        UserBehavior.setPasswordShow(visible);
    }
}

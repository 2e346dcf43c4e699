package vip2;

import passport.api.UserInfoUtils;

/**
 * Picks the pay page's look: the VIP theme only for a signed-in user whose membership is valid.
 */
public final class ThemeSwitch {

    private ThemeSwitch() {
    }

    public static boolean isVipTheme() {
        return UserInfoUtils.isVip();
    }
}

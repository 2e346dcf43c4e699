package com.iqiyi.webcontainer.utils;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The signed-in user as the web bridges see it, asked of the passport module on each call.
 */
public class WebPassportUtils {

    private WebPassportUtils() {
    }

    private static IPassportApiV2 passport() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static UserInfo getUserInfo() {
        IPassportApiV2 api = passport();
        return api != null ? api.getCurrentUser() : null;
    }

    public static boolean isVipValid() {
        IPassportApiV2 api = passport();
        return api != null && api.isVipValid();
    }

    /** Marks the user's suspended VIP as normal again. */
    public static void setVipSuspendNormal() {
        IPassportApiV2 api = passport();
        if (api != null) {
            api.setVipSuspendNormal();
        }
    }
}

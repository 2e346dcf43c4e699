/*
 * Resolves module interfaces from ModuleManager by fixed string keys, so callers have one place
 * that holds those keys. The class keeps no state and has no cache. Each getter therefore performs
 * a fresh lookup on every call and returns whatever ModuleManager yields for that key and type.
 */
package common;

import module.HugeScreenAdsModule;

import org.velreren.video.module.api.ISplashScreenApi;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.api.qynavigation.INavigationApi;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 集中管理Module的访问
 */
public final class ModuleHub {

    public static IClientApi getClientApi() {
        return ModuleManager.getModule("qiyi_client", IClientApi.class);
    }

    public static HugeScreenAdsModule getHugeScreenAdsApi() {
        return ModuleManager.getModule("huge_screen_ads", HugeScreenAdsModule.class);
    }

    public static INavigationApi getNavigationApi() {
        return ModuleManager.getModule("navigation", INavigationApi.class);
    }

    public static IPlayerApi getPlayerApi() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }

    public static IQYPageApi getQYPageApi() {
        return ModuleManager.getModule("qypage", IQYPageApi.class);
    }

    public static ISplashScreenApi getSplashScreenApi() {
        return ModuleManager.getModule("splash_screen", ISplashScreenApi.class);
    }
}

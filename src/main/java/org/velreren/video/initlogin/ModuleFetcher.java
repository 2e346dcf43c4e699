/*
 * Looks up feature modules by a fixed string key together with the interface type expected back,
 * and each getter hands both straight to ModuleManager.getModule. Nothing is cached here, so every
 * call repeats the lookup.
 */
package org.velreren.video.initlogin;

import org.velreren.video.module.api.ISplashScreenApi;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.feedback.IFeedbackApi;
import org.velreren.video.module.api.message.IMessageDispatchApi;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.api.qynavigation.INavigationApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Every member is static, and the class itself holds no state.
 */
public final class ModuleFetcher {

    public static IDownloadApi getDownloadModule() {
        // Key and class travel as a pair, and the keys do not follow the interface names (for
        // example "qyfeedback" for IFeedbackApi), so a changed registration key must be changed in
        // this string as well.
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IDownloadServiceApi getDownloadServiceModule() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }

    public static IFeedbackApi getFeedbackModule() {
        return ModuleManager.getModule("qyfeedback", IFeedbackApi.class);
    }

    public static IMessageDispatchApi getMessageDispatchModule() {
        return ModuleManager.getModule("message_dispatch", IMessageDispatchApi.class);
    }

    public static INavigationApi getNavigationModule() {
        return ModuleManager.getModule("navigation", INavigationApi.class);
    }

    public static IPlayerApi getPlayerModule() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }

    public static ISplashScreenApi getSplashScreenModule() {
        return ModuleManager.getModule("splash_screen", ISplashScreenApi.class);
    }

}

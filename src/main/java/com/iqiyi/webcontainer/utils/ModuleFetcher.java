package com.iqiyi.webcontainer.utils;

import org.velreren.video.module.api.ISplashScreenApi;
import org.velreren.video.module.api.feedback.IFeedbackApi;
import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The modules the web bridges call, looked up by their registered names on each call.
 */
public final class ModuleFetcher {

    private ModuleFetcher() {
    }

    public static IQYSearchApi getSearchModule() {
        return ModuleManager.getModule("search", IQYSearchApi.class);
    }

    public static ISplashScreenApi getSplashScreenModule() {
        return ModuleManager.getModule("splash_screen", ISplashScreenApi.class);
    }

    public static IFeedbackApi getFeedbackModule() {
        return ModuleManager.getModule("qyfeedback", IFeedbackApi.class);
    }
}

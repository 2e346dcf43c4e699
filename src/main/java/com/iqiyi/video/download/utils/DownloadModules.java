/*
 * Typed lookups for five other app modules through ModuleManager. Each getter pairs a fixed module
 * name with the API interface the module is fetched as.
 */
package com.iqiyi.video.download.utils;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.mymain.IMyMainApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

public final class DownloadModules {
    /**
     * Each getter runs a fresh lookup on every call and returns what ModuleManager gives back;
     * nothing is cached in this class.
     */
    public static IDownloadApi getDownloadApi() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IDownloadServiceApi getDownloadServiceApi() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }

    public static IMyMainApi getMyMainApi() {
        return ModuleManager.getModule("mymain", IMyMainApi.class);
    }

    public static IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static IPlayerApi getPlayerApi() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }
}

/*
 * Gives typed access to the app's feature modules by asking ModuleManager for each one under a
 * fixed string key and interface class. Every getter is static and keeps no state, so each call
 * goes back to ModuleManager. Callers such as PlayerModuleHelper chain straight onto the returned
 * interface, for example ModuleFetcher.getPlayerModule().getInfoFromPlayer(...).
 */
package org.velreren.video.page.utils;

import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.api.qynavigation.INavigationApi;
import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.api.verticalplayer.IQYVerticalPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleFetcher {

    public static IAdAppDownload getAdAppDownloadModule() {
        return ModuleManager.getModule("adappdownload", IAdAppDownload.class);
    }

    public static IDownloadApi getDownloadModule() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IDownloadServiceApi getDownloadServiceModule() {
        // The key "download_service" is distinct from "download" above, so the two getters reach
        // different registrations with different interfaces.
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }


    public static INavigationApi getNavigationModule() {
        return ModuleManager.getModule("navigation", INavigationApi.class);
    }

    public static IPlayerApi getPlayerModule() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }

    public static IPlayRecordApi getPlayRecordModule() {
        return ModuleManager.getModule("playrecord", IPlayRecordApi.class);
    }

    public static IQYVerticalPlayerApi getQYVerticalPlayerModule() {
        // The registration key is "vertical_player", while the getter and interface names carry
        // the QY prefix.
        return ModuleManager.getModule("vertical_player", IQYVerticalPlayerApi.class);
    }

    public static IQYSearchApi getSearchModule() {
        return ModuleManager.getModule("search", IQYSearchApi.class);
    }
}

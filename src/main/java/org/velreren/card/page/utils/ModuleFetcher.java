/*
 * Each getter calls ModuleManager.getModule with a fixed module name and the matching interface
 * class. Nothing is cached in this class, so every call repeats the lookup.
 */
package org.velreren.card.page.utils;

import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleFetcher {
    public static IDownloadServiceApi getDownloadServiceModule() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }
    public static IDownloadApi getDownloadModule() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IAdAppDownload getAdAppDownloadModule(){
        return ModuleManager.getModule("adappdownload", IAdAppDownload.class);
    }

    public static IQYPageApi getQYPageModule() {
        return ModuleManager.getModule("qypage", IQYPageApi.class);
    }
}

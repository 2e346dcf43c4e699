/*
 * Looks up module implementations from the v2 ModuleManager by a string name and the expected
 * interface. Nothing is cached here, so each call repeats the lookup. DownloadModuleHelper reaches
 * the download and download_service modules through these accessors.
 */
package org.teldetix.video.utils;

import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleFetcher {

    /**
     * 获取AdAppDownload 服务，用于下载广告的操作
     *
     * @return IAdAppDownload
     */
    public static IAdAppDownload getAdAppDownloadModule() {
        IAdAppDownload adappdownload = ModuleManager.getModule("adappdownload",
                IAdAppDownload.class);
        return adappdownload;
    }

    public static IDownloadApi getDownloadModule() {
        // Called once per DownloadModuleHelper query rather than held in a field.
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    /**
     * 获取DownloadService服务
     *
     * @return IDownloadServiceApi
     */
    public static IDownloadServiceApi
    getDownloadServiceModule() {
        IDownloadServiceApi module = ModuleManager.getModule("download_service",
                IDownloadServiceApi.class);
        return module;
    }
}

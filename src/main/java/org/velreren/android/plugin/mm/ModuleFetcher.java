/*
 * Looks up the download, download-service and passport modules from ModuleManager by a fixed
 * string key and interface class. The lookup runs again on every call, since nothing is cached in
 * this class; the download helpers in this package go through it.
 */
package org.velreren.android.plugin.mm;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleFetcher {

    public static IDownloadApi getDownloadModule() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IDownloadServiceApi getDownloadServiceModule() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }

    public static IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

}

/*
 * Looks up four module interfaces through ModuleManager.getModule, each by a fixed string key
 * paired with its interface class. Every getter repeats the lookup on each call, and no result is
 * cached here.
 */
package feedback3;

import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Module api provider
 */
public final class ModuleApis {

    /**
     * The key and interface class passed together must match how that module is registered with
     * ModuleManager.
     */
    public static IClientApi getClientApi() {
        return ModuleManager.getModule("qiyi_client", IClientApi.class);
    }

    public static IDownloadApi getDownloadApi() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IDownloadServiceApi getDownloadServiceApi() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }

    public static IPlayerApi getPlayerApi() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }
}

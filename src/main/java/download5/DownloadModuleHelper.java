/*
 * Looks up the download and download-service modules from ModuleManager by key and forwards two
 * calls to them, logging each one first. Each helper resolves its module anew on every call and
 * passes its arguments through unchanged.
 */
package download5;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.v2.ModuleManager;

public class DownloadModuleHelper {

    public static IDownloadApi getDownloadApi() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IDownloadServiceApi getDownloadServiceApi() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }

    /**
     * Writes a debug line and then delegates to the download module's cache lookup; the result is
     * returned as-is.
     */
    public static Object getCachedObject(String serviceName, String key) {
        DebugLog.log("SVDownloadModuleHelper", "enableDownloadMMV2:getObjectFromCache");
        return getDownloadApi().getObjectFromCache(serviceName, key);
    }

    public static void updateRedDotStatus2(String key) {
        DebugLog.log("SVDownloadModuleHelper", "enableDownloadMMV2:updateDownloadObject");
        getDownloadServiceApi().updateRedDotStatus(key);
    }
}

/*
 * Holds one lazily created DownloadService in a nested holder class, hands it out through
 * getInstance, and reports the module name "download_service".
 */
package app.download4;

public class DownloadService extends DownloadServiceApi {
    private DownloadService() {}

    public static DownloadService getInstance() {
        return DownloadService.InstanceHolder.instance;
    }

    @Override
    public String getModuleName() {
        return "download_service";
    }

    private static class InstanceHolder {
        private static DownloadService instance = new DownloadService();
    }
}

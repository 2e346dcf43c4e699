/*
 * Subscribes a download observer, which immediately receives the current download settings.
 */
package player.config;

public interface DownloadConfigRegistrar {

    //*******下载********//
    void registerDownloadObserver(DownloadConfigObserver observer);
}

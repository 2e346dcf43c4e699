/*
 * Same five callbacks as DownloadStateListener, but a separate type, so an implementation of one
 * does not satisfy the other.
 */
package download.listener;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface DownloadStatusListener {
    void onAbort(FileDownloadObject fileDownload);

    void onComplete(FileDownloadObject fileDownload);

    void onDownloading(FileDownloadObject fileDownload);

    void onError(FileDownloadObject fileDownload);

    void onStart(FileDownloadObject fileDownload);
}

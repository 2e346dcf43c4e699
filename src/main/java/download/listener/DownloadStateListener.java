/*
 * Callbacks for a FileDownloadObject's start, progress, completion, error and abort, each given
 * the affected object.
 */
package download.listener;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface DownloadStateListener {
    void onAbort(FileDownloadObject fileDownload);

    void onComplete(FileDownloadObject fileDownload);

    void onDownloading(FileDownloadObject fileDownload);

    void onError(FileDownloadObject fileDownload);

    void onStart(FileDownloadObject fileDownload);
}

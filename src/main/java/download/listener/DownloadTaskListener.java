package download.listener;

import org.velreren.video.module.download.exbean.DownloadTaskBean;

/**
 * Receives updates for one download task, typed to a specific DownloadTaskBean subtype.
 */
public interface DownloadTaskListener<B extends DownloadTaskBean> {
    void onTaskUpdate(B task);
}

package download.listener;

import org.velreren.video.module.download.exbean.DownloadBean;

/**
 * Receives updates for one download task, typed to a specific DownloadBean subtype.
 */
public interface DownloadTaskListener<B extends DownloadBean> {
    void onTaskUpdate(B task);
}

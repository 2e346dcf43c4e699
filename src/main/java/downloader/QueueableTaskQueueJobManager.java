package downloader;

import app.download.task.DownloadTaskListener;
import app.download2.DownloadQueue;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * A download queue as the download service holds it: it is started and ended with the service,
 * and the service listens to it.
 */
public interface QueueableTaskQueueJobManager<B extends XTaskBean> extends DownloadQueue<B> {
    void setTaskListener(DownloadTaskListener<B> listener);

    void init();

    void exit();
}

package taskmanager;

import downloader.QueueableTaskQueueJobManager;

/**
 * Holds the download queues of the service, one a kind of task, and starts, loads, stops and ends
 * them together.
 */
public interface DownloadManager {
    void registerDownloader(Class<?> taskType, QueueableTaskQueueJobManager<?> downloader);

    void init();

    void loadTasks();

    void stopAll();

    void destroy();
}

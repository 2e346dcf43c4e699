package taskmanager;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import downloader.QueueableTaskQueueJobManager;

/**
 * The download queues by task type, in the order they were registered.
 */
public class DownloadManagerImpl implements DownloadManager {
    private final Context context;
    private final Map<Class<?>, QueueableTaskQueueJobManager<?>> downloaders = new LinkedHashMap<>();

    public DownloadManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void registerDownloader(Class<?> taskType, QueueableTaskQueueJobManager<?> downloader) {
        downloaders.put(taskType, downloader);
    }

    @Override
    public synchronized void init() {
        for (QueueableTaskQueueJobManager<?> downloader : downloaders.values()) {
            downloader.init();
        }
    }

    /** Loads the saved tasks; starting them is left to the controllers. */
    @Override
    public synchronized void loadTasks() {
        for (QueueableTaskQueueJobManager<?> downloader : downloaders.values()) {
            downloader.load(false);
        }
    }

    @Override
    public synchronized void stopAll() {
        for (QueueableTaskQueueJobManager<?> downloader : downloaders.values()) {
            downloader.stopAllDownload();
        }
    }

    @Override
    public synchronized void destroy() {
        for (QueueableTaskQueueJobManager<?> downloader : downloaders.values()) {
            downloader.exit();
        }
        downloaders.clear();
    }
}

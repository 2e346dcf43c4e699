/*
 * Contract for managing download tasks of one CastController subtype. Tasks are added as objects
 * but removed, updated and queried by string id. Listeners typed with the same parameter register
 * through addListener, and queue-wide switches such as concurrency and auto-download sit
 * alongside.
 */
package app.download3;

import java.util.List;

import org.velreren.video.module.download.exbean.CastController;

/**
 * 提供对各种下载对象的管理
 */
public interface DownloadManager<B extends CastController> {

    boolean addTasks(List<B> tasks);

    boolean removeTasks(List<String> taskIds);

    boolean updateTasks(List<String> taskIds, int status, Object object);

    boolean hasTaskRunning();

    List<B> getTasks();

    void addListener(DownloadListener2<B> downloadListener2);

    void setAutoDownload(boolean autoDownload);

    void setConcurrency(int concurrency);

    boolean containsTask(String taskId);

    boolean isTaskPaused(String taskId);

    boolean isTaskFinished(String taskId);

    boolean isDownloadEnabled();

    void startAll();

    void stopAll();

    boolean isWifiOnly();

    boolean isInitialized();

    void resumeTaskAt(int absoluteAfterAddCount);
}

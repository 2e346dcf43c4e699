package app.download2;

import java.util.List;

import app.download.task.DownloadTaskListener;

/**
 * A download queue of tasks of type B, as the download controllers drive it: adding, starting,
 * pausing and deleting tasks by id, the running state and the task listeners.
 */
public interface DownloadQueue<B extends org.velreren.video.module.download.exbean.XTaskBean> {

    void load(boolean autoStart);

    boolean addTasks(List<B> tasks);

    boolean addDownloadTasks(List<B> tasks);

    List<B> getTasks();

    List<B> getAllDownloadTasks();

    List<B> getRunningTasks();

    B getCurrentRunningTask();

    int getRunningCount();

    B findDownloadTask(String id);

    boolean hasTaskRunning();

    boolean isAutoRunning();

    void setAutoRunning(boolean autoRunning);

    void setAutoStart(boolean autoStart);

    void setMaxParalleNum(int num);

    void startQueue();

    boolean startDownload();

    boolean startAllDownload();

    boolean startDownloadTask(String id);

    boolean startOrPauseDownloadTask(String id);

    boolean startTaskById(String id);

    boolean pauseDownload();

    boolean pauseDownloadTask(String id);

    boolean pauseTaskById(String id);

    boolean stopAllDownload();

    boolean stopTaskById(String id);

    boolean deleteTaskById(String id);

    boolean removeDownloadTask(String id);

    boolean deleteDownloadTasks(List<String> ids);

    boolean deleteDownloadTasksSync(List<String> ids);

    boolean clearAllDownloadTasks();

    boolean updateDownloadTasks(List<String> ids, int field, Object value);

    void updateTaskStatus(B task, int status);

    void notifyStateChanged(List<B> tasks, int state);

    void notifyStateChangedWithData(List<String> ids, int state, Object data);

    void setListener(DownloadTaskListener<B> listener);

    void registerListener(DownloadTaskListener<B> listener);

    void unregisterListener(DownloadTaskListener<B> listener);

    void removeListener(DownloadTaskListener<B> listener);
}

/*
 * Declares the contract for a manager that holds download tasks identified by string id. It adds
 * and removes them singly or in bulk, starts and pauses execution, and takes a DownloadTaskFactory
 * and a DownloadTaskListener; the auto-running flag and running checks are left to
 * implementations.
 */
package download.task3;

import java.util.List;

import download.task.DownloadTask;

import org.velreren.video.module.download.exbean.DownloadTaskBean;

import download.callback.DownloadTaskFactory;
import download.callback.DownloadTaskListener;

/**
 * 下载任务执行的管理器
 */
public interface DownloadTaskManager<B extends DownloadTaskBean> {
    void addTasks(List<DownloadTask<B>> tasks);

    boolean removeTask(String id);

    void clearTasks();

    boolean containsTask(String id);

    void setTaskListener(DownloadTaskFactory<B> taskListener);

    boolean isAutoRunning();

    void removeTasks(List<String> ids);

    boolean hasTaskRunning();

    boolean isStopped();

    boolean start();

    boolean pause();

    void setDownloadListener(DownloadTaskListener<B> downloadTaskListener);

    void setAutoRunning(boolean isAutoRunning);
}

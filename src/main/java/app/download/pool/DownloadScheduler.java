package app.download.pool;

import java.util.List;

import download.task.TaskInfo;
import download.task2.TaskFactory;
import download.task2.TaskListener;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Runs download tasks of type B: a queue that starts, pauses and stops them by id, a parallel
 * limit, and listeners that hear each task's state.
 */
public interface DownloadScheduler<B extends XTaskBean> {
    boolean stopTask(String taskId);

    boolean stopAll();

    void addTasks(List<TaskInfo<B>> tasks);

    boolean startTask(String id);

    void stopAndClear();

    boolean startAll();

    void removeTasksById(List<String> ids);

    void setParallelNum(int parallelNum);

    boolean hasTaskRunning();

    void setTaskFactory(TaskFactory<B> factory);

    boolean isAutoRunning();

    TaskInfo<B> getCurrentTask();

    void addListener(TaskListener<B> l);

    TaskInfo<B> findTaskById(String taskId);

    List<TaskInfo<B>> getCurrentExecuted();

    boolean pauseTask(String taskId);

    void updateTaskStatus(B bean, int downloadStatus);

    boolean pause();

    void setAutoRunning(boolean autoRunning);

    boolean start();
}

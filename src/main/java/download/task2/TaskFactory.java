/*
 * Builds a task executor for a given task bean type from a save path string.
 */
package download.task2;

import download.task.BaseTaskExecutor;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskFactory<B extends XTaskBean> {
    BaseTaskExecutor<B> createTask(String save_path);
}

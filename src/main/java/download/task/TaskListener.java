/*
 * Callbacks that executors fire after a status change succeeds, plus progress reports, each
 * receiving the task bean.
 */
package download.task;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskListener<T extends XTaskBean> {

    void onPause(T task);

    void onEndSuccess(T task);

    void onStart(T task);

    void onProgress(T task, long percent);

    void onEndError(T task, String errorState, boolean isRetry);

    void onAbort(T task);

}

/*
 * Callback contract for one task's lifecycle events; only some events receive the bean, and
 * onProgress also gets a new long value whose meaning implementations define.
 */
package download.task2;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskListener<T extends XTaskBean> {
    void onPrepare();

    void onWaiting();

    void onStarted();

    void onProgress(T bean, long new_value);

    void onPaused();

    void onResume(T bean);

    void onCancel(T bean);

    void onStop(T bean);

    void onError(T bean, String error_code);

    void onFail(T bean);

    void onComplete(T bean);

    void onRemove(T t);

}

/*
 * Callback interface for download events, generic over a CastController subtype so that each
 * per-task callback gets the same task type the manager holds. It covers queue-wide events,
 * single-task events, batch events that carry a count, and network changes.
 */
package app.download3;

import java.util.List;

import org.velreren.video.module.download.exbean.CastController;

/**
 * 提供下载动作的监听
 */
public interface DownloadListener2<B extends CastController> {
    void onDownloadStart();

    void onDownloadPause();

    void onDownloadResume();

    void onTaskAdded(B absBean);

    void onTaskRemoved(B absBean);

    void onTaskStart(B absBean);

    void onTasksAdded(List<B> absBeanList, int addCount);

    void onTaskError(B absBean);

    void onAllFinished();

    void onStop();

    void onCancel();

    void onTaskSuccess(B absBean);

    void onTasksUpdated(List<B> absBeanList, int updatedCount);

    void onTasksDeleted(List<B> absBeanList);

    void onFinish();

    void onNetworkWifi();

    void onPrepare();

    void onNetworkChanged(boolean isNetworkUsable);

    void onTaskUpdated(B absBean);
}

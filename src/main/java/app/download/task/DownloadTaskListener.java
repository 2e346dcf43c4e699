package app.download.task;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Listener of a download queue of tasks of type B: the queue-wide commands it passes on and the
 * task and network events. Every callback defaults to doing nothing, so a listener implements
 * only those it handles.
 */
public interface DownloadTaskListener<B extends XTaskBean> {
    default void start() {
    }

    default void pause() {
    }

    default void resume() {
    }

    default void cancel() {
    }

    default void cancelAll() {
    }

    default void retry() {
    }

    default void clear() {
    }

    default void stopAll() {
    }

    default void release() {
    }

    default void setWifiOnly(boolean wifiOnly) {
    }

    default void onPrepare() {
    }

    default void onLoad() {
    }

    default void onNetworkWifi() {
    }

    default void onNetworkNotWifi() {
    }

    default void onNoNetwork() {
    }

    default void onPauseAll() {
    }

    default void onStopAll() {
    }

    default void onAllTasksDone() {
    }

    default void onAllDownloadFinished() {
    }

    default void onTasksAdded(List<B> tasks, int totalTime) {
    }

    default void onTasksProgress(List<B> tasks, int totalTime) {
    }

    default void onTasksRemoved(List<B> tasks) {
    }

    default void onAdd(List<B> tasks) {
    }

    default void onDelete(List<B> tasks, int updateType) {
    }

    default void onUpdate(List<B> tasks, int updateKey) {
    }

    default void onTaskAdded(B task) {
    }

    default void onTaskResumed(B task) {
    }

    default void onTaskPaused(B task) {
    }

    default void onTaskSuccess(B task) {
    }

    default void onTaskFailed(B task) {
    }

    default void onTaskRemoved2(B task) {
    }

    default void onStart(B task) {
    }

    default void onDownloadStart(B task) {
    }

    default void onDownloadStop(B task) {
    }

    default void onDownloadComplete(B task) {
    }

    default void onDownloadFailed(B task) {
    }

    default void onSDFull(B task) {
    }
}

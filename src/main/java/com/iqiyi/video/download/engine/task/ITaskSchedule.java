package com.iqiyi.video.download.engine.task;

/**
 * The order in which waiting download tasks run, by their schedule values: compare gives a
 * negative number when the first one runs before the second.
 */
public interface ITaskSchedule<T> {
    int compare(T first, T second);
}

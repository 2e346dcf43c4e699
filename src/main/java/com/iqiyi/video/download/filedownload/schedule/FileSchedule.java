/*
 * Orders download schedule entries for the task engine so that higher-priority work sorts first.
 */
package com.iqiyi.video.download.filedownload.schedule;

import com.iqiyi.video.download.engine.task.ITaskSchedule;

import org.velreren.video.module.download.exbean.ScheduleBean;

public class FileSchedule implements ITaskSchedule<ScheduleBean> {

    // Higher group priority first, then higher task priority.
    @Override
    public int compare(ScheduleBean first, ScheduleBean second) {
        if (first != null && second != null) {
            if (first.groupPriority != second.groupPriority) {
                // With group priorities 2 and 1 this returns -1, so the first entry sorts ahead.
                return second.groupPriority - first.groupPriority;
            }
            return second.prority - first.prority;
        }
        // A null on either side counts as equal.
        return 0;
    }
}

/*
 * Places no limit on parallel tasks: isFullParallel always returns false, so fullness never stops
 * another task from starting.
 */
package com.iqiyi.video.download.filedownload.taskmgr;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 并行数不设上限的任务管理器，isFullParallel 始终返回 false
 */
public class SerialTaskManager<B extends XTaskBean> extends BaseFileTaskManager {

    @Override
    public boolean hasTaskRunning() {
        // Returns true only once currentExecuted holds Integer.MAX_VALUE entries and working is
        // set.
        return currentExecuted != null && currentExecuted.size() >= Integer.MAX_VALUE && working;
    }

    @Override
    public boolean isEmptyParallel() {
        return currentExecuted.size() == 0;
    }

    @Override
    public boolean isFullParallel() {
        return false;
    }

}

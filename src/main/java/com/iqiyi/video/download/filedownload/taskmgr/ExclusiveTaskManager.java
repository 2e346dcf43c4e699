/*
 * Caps parallel tasks at a fixed four, and judges fullness only by the size of the inherited
 * currentExecuted collection.
 */
package com.iqiyi.video.download.filedownload.taskmgr;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 并发资源独占模式，最大并发数固定为 MAX_PARALLE_TASK_NUM
 */
public class ExclusiveTaskManager<B extends XTaskBean> extends BaseFileTaskManager {

    /**
     * 最大并行数
     */
    private static final int MAX_PARALLE_TASK_NUM = 4;

    @Override
    public boolean hasTaskRunning() {
        // Returns true only when the cap is reached: three running tasks give false even while
        // working is set.
        return currentExecuted != null && currentExecuted.size() >= MAX_PARALLE_TASK_NUM && working;
    }

    @Override
    public boolean isEmptyParallel() {
        return currentExecuted.size() == 0;
    }

    @Override
    public boolean isFullParallel() {
        return currentExecuted.size() >= MAX_PARALLE_TASK_NUM;
    }

}

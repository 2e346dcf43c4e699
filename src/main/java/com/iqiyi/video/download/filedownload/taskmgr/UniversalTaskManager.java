/*
 * Sets parallel capacity from configuration values that the constructor reads once. isFullParallel
 * relies on a load check that compares running tasks with all known work, and that check is
 * bounded by a threshold derived from the minimum and by the maximum consumer count.
 * hasTaskRunning looks only at the maximum.
 */
package com.iqiyi.video.download.filedownload.taskmgr;

import com.iqiyi.video.download.filedownload.config.FileDownloadConfiguration;
import com.iqiyi.video.download.filedownload.utils.DlException;
import com.iqiyi.video.download.filedownload.utils.DlLog;

import org.velreren.video.module.download.exbean.XTaskBean;

public class UniversalTaskManager<B extends XTaskBean> extends BaseFileTaskManager {

    private int mMinConsumerCount;
    private int mMaxConsumerCount;
    private int mLoadFactor;

    public UniversalTaskManager(FileDownloadConfiguration config) {
        this.mMinConsumerCount = config.getMinConsumerCount();
        this.mMaxConsumerCount = config.getMaxConsumerCount();
        this.mLoadFactor = config.getLoadFactor();
    }

    private boolean canAddMoreConsumers() {

        // Returns true while fewer tasks run than the configured maximum.
        if (currentExecuted.size() < getMaxConsumerCount()) {
            return true;
        }

        return false;
    }

    private int getLoadFactor() {
        return mLoadFactor;
    }

    private int getLoadThreadCount() {
        // 负载检查的线程数阈值，不超过4
        int currentThreadCount = getMinConsumerCount();
        // A minimum of 6 gives 4, and a minimum of 2 gives 2; below that many running tasks, the
        // load check always reports room.
        return Math.min(4, currentThreadCount);
    }

    private int getMaxConsumerCount() {
        return mMaxConsumerCount;
    }

    private int getMinConsumerCount() {
        return mMinConsumerCount;
    }

    private boolean isBelowLoadFactor() {
        boolean flag = true;
        int currentThreadCount = currentExecuted.size(); // 当前已启动线程数
        // Reporting full needs at least the threshold of tasks running, plus either enough running
        // tasks to cover all work at loadFactor each, or the maximum reached. For example, with
        // threshold 3, factor 2 and max 8: 3 running with 4 queued gives 6 < 7, so there is room;
        // with 2 queued it gives 6 ≥ 5, so it is full.
        if ((currentThreadCount >= getLoadThreadCount())
                && ((currentThreadCount * getLoadFactor() >= currentExecuted.size() + tobeExecuted.size())
                || (currentThreadCount >= getMaxConsumerCount()))) {
            flag = false;
        }

        // The logging is wrapped so that a formatting failure cannot change the returned result.
        try {
            DlLog.log("filethread", String.format("%s: load factor check. %s = (%d < %d)" +
                            "|| (%d * %d < %d + %d) && (%d < %d).",
                    Thread.currentThread().getName(),
                    flag,
                    currentThreadCount,
                    getLoadThreadCount(),
                    currentThreadCount,
                    getLoadFactor(),
                    currentExecuted.size(),
                    tobeExecuted.size(),
                    currentThreadCount,
                    getMaxConsumerCount()
            ));
        } catch (Exception e) {
            DlException.printStackTrace(e);
        }

        return flag;
    }

    @Override
    public boolean hasTaskRunning() {
        return currentExecuted != null && currentExecuted.size() >= getMaxConsumerCount() && working;
    }

    @Override
    public boolean isEmptyParallel() {
        return currentExecuted.size() == 0;
    }

    @Override
    public boolean isFullParallel() {
        return !isBelowLoadFactor();
    }
}

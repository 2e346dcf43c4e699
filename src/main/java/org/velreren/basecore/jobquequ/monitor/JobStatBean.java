/*
 * Holds one run's wait time and execution time; JobMonitor groups these per job name so averages
 * per name can be computed.
 */
package org.velreren.basecore.jobquequ.monitor;

/**
 * 单个任务的等待时间与执行时间
 */

public class JobStatBean {

    /**
     * Both values are copied directly from a WaitTimeJobStat's longs.
     */
    private long waitTime;
    private long excuteTime;

    public JobStatBean() {
    }

    public JobStatBean(long waitTime, long excuteTime) {
        this.waitTime = waitTime;
        this.excuteTime = excuteTime;
    }

    public long getExcuteTime() {
        return excuteTime;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public void setExcuteTime(long excuteTime) {
        this.excuteTime = excuteTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }
}

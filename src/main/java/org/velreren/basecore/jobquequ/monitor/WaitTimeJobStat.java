/*
 * Records one job run: its name, wait time, execution time and add time. JobMonitor collects
 * these, builds its add-time and execution-time views from them, and sorts them in place to list
 * the longest waits first.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

public class WaitTimeJobStat implements Comparable<WaitTimeJobStat> {
    private long waitTime;
    private long excutionTime;
    private long addTime;

    // 任务名字
    private String jobName;

    public long getAddTime() {
        return addTime;
    }

    public long getExcutionTime() {
        return excutionTime;
    }


    public long getWaitTime() {
        return waitTime;
    }


    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setExcutionTime(long excutionTime) {
        this.excutionTime = excutionTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * 按等待时间从大到小排序， 等待时间长的在前
     */
    @Override
    public int compareTo(@NonNull WaitTimeJobStat other) {
        // Descending by wait time: this at 900 against other at 300 gives -600, so this is listed
        // first.
        return (int) (other.waitTime - this.waitTime);
    }

    @Override
    public String toString() {
        // The add time is left out here and is reported through AddTimeJobStat instead.
        return "jobName='" + jobName + '\'' +
                ", waitTime=" + waitTime + ", excutionTime=" + excutionTime;
    }
}

/*
 * Pairs a job name with its execution time and sorts the pairs longest execution first, so
 * JobMonitor can log and save the slowest jobs.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

public class ExcuteTimeJobStat implements Comparable<ExcuteTimeJobStat> {

    // 排序从大到小， 执行时间从长到短
    @Override
    public int compareTo(@NonNull ExcuteTimeJobStat other) {
        // Reversed subtraction gives descending order: with this at 120 and other at 40 the result
        // is -80, so this sorts ahead.
        return (int) (other.excutionTime - this.excutionTime);
    }

    private long excutionTime;
    private String jobName;

    public long getExcutionTime() {
        return excutionTime;
    }

    public String getJobName() {
        return jobName;
    }

    public void setExcutionTime(long excutionTime) {
        this.excutionTime = excutionTime;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @Override
    public String toString() {
        return "jobName='" + jobName + '\'' + ", excutionTime=" + excutionTime;
    }
}

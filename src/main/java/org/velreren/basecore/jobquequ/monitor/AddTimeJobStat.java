/*
 * Pairs a job name with its add time and sorts the pairs largest add time first; JobMonitor builds
 * these from wait-time records for its add-time report.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

public class AddTimeJobStat implements Comparable<AddTimeJobStat> {
    // 排序从大到小， 添加时间从大到小
    @Override
    public int compareTo(@NonNull AddTimeJobStat other) {
        // Subtracting this from other gives descending order: with this at 8 and other at 5 the
        // result is -3, so this sorts first.
        return (int) (other.addTime - this.addTime);
    }

    private long addTime;
    private String jobName;

    public long getAddTime() {
        return addTime;
    }

    public String getJobName() {
        return jobName;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    @Override
    public String toString() {
        return "AddTimeJobStat{" +
                "jobName='" + jobName + '\'' +
                ", addTime=" + addTime +
                '}';
    }
}

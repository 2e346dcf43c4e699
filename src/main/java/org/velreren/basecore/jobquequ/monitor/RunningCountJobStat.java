/*
 * Summarizes one job name: how many runs were collected and their average wait and execution
 * times; sorting puts the most frequent names first.
 */
package org.velreren.basecore.jobquequ.monitor;

import androidx.annotation.NonNull;

/**
 * 任务运行情况
 */

public class RunningCountJobStat implements Comparable<RunningCountJobStat> {

    private String jobName;
    private int jobCount;
    private float avgWaitTime;
    private float avgExcutionTime;

    public RunningCountJobStat(String jobName, int jobCount, float avgWaitTime, float avgExcutionTime) {
        this.jobName = jobName;
        this.jobCount = jobCount;
        this.avgWaitTime = avgWaitTime;
        this.avgExcutionTime = avgExcutionTime;
    }

    @Override
    public int compareTo(@NonNull RunningCountJobStat other) {
        // Reversed subtraction sorts by count descending: a name counted 7 times against one
        // counted 3 gives -4, so the first sorts ahead.
        return other.jobCount - this.jobCount;
    }

    @Override
    public String toString() {
        return "jobName='" + jobName + '\'' +
                ", jobCount=" + jobCount +
                ", avgWaitTime=" + avgWaitTime + ", avgExcutionTime=" + avgExcutionTime;
    }
}

package com.velreren.qyapm.agent.android.model;

/** Running totals of one biz trace key: counts of requests, successes and failures, and total and max interval. */
public class BizTraceSummaryModel {
    private String bidId;
    private int totalCount;
    private int successCount;
    private int failCount;
    private long totalInterval;
    private long maxInterval;

    public String getBidId() { return bidId; }
    public void setBidId(String bidId) { this.bidId = bidId; }
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public int getSuccessCount() { return successCount; }
    public void setSuccessCount(int successCount) { this.successCount = successCount; }
    public int getFailCount() { return failCount; }
    public void setFailCount(int failCount) { this.failCount = failCount; }
    public long getTotalInterval() { return totalInterval; }
    public void setTotalInterval(long totalInterval) { this.totalInterval = totalInterval; }
    public long getMaxInterval() { return maxInterval; }
    public void setMaxInterval(long maxInterval) { this.maxInterval = maxInterval; }
}

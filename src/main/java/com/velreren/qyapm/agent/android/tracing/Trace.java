package com.velreren.qyapm.agent.android.tracing;

/**
 * One timed span: its tag (the traced method or page), start and end times in ms, and for page
 * traces the page type and page info. Finished once TraceMachine reports it.
 */
public class Trace {
    private final String tag;
    private long startTime;
    private long endTime;
    private int pageType;
    private String pageInfo;
    private boolean finished;

    public Trace(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime == null ? 0L : startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime == null ? 0L : endTime;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType == null ? 0 : pageType;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public int getPageType() {
        return pageType;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void markFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    /** End minus start, in ms. */
    public long getIntervalTime() {
        return endTime - startTime;
    }

    @Override
    public String toString() {
        return "Trace{" + tag + ", " + getIntervalTime() + " ms, pageType=" + pageType + "}";
    }
}

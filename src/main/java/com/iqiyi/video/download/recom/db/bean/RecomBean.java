package com.iqiyi.video.download.recom.db.bean;

/**
 * One row of the recom table: a plug-in (business) by id and name, how often it was opened and
 * how long it was used in total.
 */
public class RecomBean {
    private int bizId;
    private String bizName;
    private int bizClick;
    private long bizTime;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public int getBizClick() {
        return bizClick;
    }

    public void setBizClick(int bizClick) {
        this.bizClick = bizClick;
    }

    public long getBizTime() {
        return bizTime;
    }

    public void setBizTime(long bizTime) {
        this.bizTime = bizTime;
    }

    @Override
    public String toString() {
        return "RecomBean{bizId=" + bizId + ", bizName='" + bizName + "', bizClick=" + bizClick
                + ", bizTime=" + bizTime + '}';
    }
}

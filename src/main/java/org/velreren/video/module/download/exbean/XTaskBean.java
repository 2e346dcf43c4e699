package org.velreren.video.module.download.exbean;

import java.util.Map;

/**
 * A task that the download managers schedule and run: its identity, its file, its progress and its
 * state.
 */
public interface XTaskBean {
    String getId();

    String getGroupId();

    int getType();

    String getFileName();

    String getDownloadUrl();

    void setDownloadUrl(String downloadUrl);

    String getDownloadPath();

    String getDownloadingPath();

    String getSaveDir();

    long getFileSzie();

    void setFileSize(long size);

    long getCompleteSize();

    void setCompleteSize(long size);

    long getSpeed();

    void setSpeed(long speed);

    long getDownloadTime();

    void setDownloadTime(long time);

    int getStatus();

    void setStatus(int taskStatus);

    int getPauseReason();

    void setPauseReason(int pauseReason);

    void setErrorCode(String errorCode);

    void setErrorInfo(String errorInfo);

    int getDownWay();

    int getNeeddel();

    boolean isAllowInMobile();

    boolean isNeedForeground();

    boolean autoNextTaskWhenError();

    boolean recoverToDoStatus();

    ScheduleBean getScheduleBean();

    Map getKvMap();

    Object clone() throws CloneNotSupportedException;
}

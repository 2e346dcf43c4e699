package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

/**
 * Record number text of a video and the time span (seconds) in which it is shown.
 */
public class RecordInfo implements Serializable {
    public String recordNumText;
    public int startTimePoint;
    public int endTimePoint;
}

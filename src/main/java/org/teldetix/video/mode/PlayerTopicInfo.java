package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * A topic shown during playback between start and end time.
 */
public class PlayerTopicInfo implements Serializable {
    private String eventId;
    private String eventType;
    private String topicEndText;
    private String topicIconUrl;
    private String topicName;
    private long startTime;
    private long endTime;

    public PlayerTopicInfo() {
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getTopicEndText() {
        return topicEndText;
    }

    public void setTopicEndText(String topicEndText) {
        this.topicEndText = topicEndText;
    }

    public String getTopicIconUrl() {
        return topicIconUrl;
    }

    public void setTopicIconUrl(String topicIconUrl) {
        this.topicIconUrl = topicIconUrl;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}

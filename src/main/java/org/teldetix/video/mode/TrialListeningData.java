package org.teldetix.video.mode;

/**
 * A part of a paid audio track that may be listened to: its type (0 the free trial part) and
 * start and end in ms.
 */
public class TrialListeningData {
    private final int tryListenType;
    public int mTryListenStartTime;
    public int mTryListenEndTime;

    public TrialListeningData(int type, int startTime, int endTime) {
        this.tryListenType = type;
        this.mTryListenStartTime = startTime;
        this.mTryListenEndTime = endTime;
    }

    public int getTryListenType() {
        return tryListenType;
    }
}

package com.iqiyi.video.qyplayersdk.snapshot;

import org.json.JSONObject;

/**
 * Status of a server task that cuts a segment out of a video, as the status query returns it
 * ({"state":2,...}). States: 0 and 1 still working, 2 done, -1 failed. Unreadable text leaves
 * the state as it was (-1 for a new status).
 */
public class SegmentCreateTaskStatus {

    public static final int STATE_FAILED = -1;
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    public int state = STATE_FAILED;

    public static SegmentCreateTaskStatus parse(String json) {
        SegmentCreateTaskStatus status = new SegmentCreateTaskStatus();
        status.update(json);
        return status;
    }

    /** Reads the state of a newer query result into this status. */
    public void update(String json) {
        if (json == null) {
            return;
        }
        try {
            state = new JSONObject(json).optInt("state", state);
        } catch (Exception e) {
            // not JSON: keep the last known state
        }
    }

    @Override
    public String toString() {
        return "SegmentCreateTaskStatus{state=" + state + "}";
    }
}

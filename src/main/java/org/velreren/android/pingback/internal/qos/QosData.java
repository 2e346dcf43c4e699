/*
 * Holds counters for one window of pingback activity, covering adding, handling, sending,
 * outcomes, retries and database saves and deletes, along with start and end times. Instances
 * merge through add, serialize to a flat JSON object with toJson and parse back with fromJson.
 * isEmpty tells whether any counter has moved.
 */
package org.velreren.android.pingback.internal.qos;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class QosData {
    /**
     * Stays -1 unless set from the "_id" key in fromJson, which toJson never writes.
     */
    public long id = -1L;

    int total = 0;
    int delay = 0;
    int instantCount = 0;

    int successCount = 0;
    int handledCount = 0;
    int sendCount = 0;
    int requestCount = 0;
    int failCount = 0;
    int discardCount = 0;
    int retryCount = 0;

    int dbSaveCount = 0;
    int dbDelCount = 0;

    /**
     * The window starts when the object is created; endTime stays -1 until it is set.
     */
    long startTime = System.currentTimeMillis();
    long endTime = -1;

    QosData() {
        // NOTE: The counters are package private, since they're for internal use.
    }

    /**
     * Merges other into this object and returns this for chaining; a null argument changes
     * nothing.
     */
    @NonNull
    public QosData add(QosData other) {
        if (other == null) {
            return this;
        }
        // Keeps the earliest positive start, so 1000 merged with 800 gives 800. A non-positive own
        // start is simply replaced by other's.
        if (startTime > 0) {
            if (other.startTime > 0) {
                startTime = startTime > other.startTime ? other.startTime : startTime;
            }
        } else {
            startTime = other.startTime;
        }

        // Keeps the latest positive end: -1 merged with 5000 gives 5000, and 5000 merged with 4000
        // stays 5000.
        if (endTime > 0) {
            if (other.endTime > 0) {
                endTime = endTime < other.endTime ? other.endTime : endTime;
            }
        } else {
            endTime = other.endTime;
        }
        total += other.total;
        delay += other.delay;
        instantCount += other.instantCount;
        successCount += other.successCount;
        handledCount += other.handledCount;
        sendCount += other.sendCount;
        requestCount += other.requestCount;
        failCount += other.failCount;
        discardCount += other.discardCount;
        retryCount += other.retryCount;
        dbSaveCount += other.dbSaveCount;
        dbDelCount += other.dbDelCount;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Only the counters are checked; timestamps are ignored, so a newly created object is empty.
     */
    boolean isEmpty() {
        return total + delay + instantCount + successCount + handledCount + sendCount +
                requestCount + failCount + discardCount + retryCount + dbSaveCount + dbDelCount == 0;
    }

    public void updateEndTime() {
        this.endTime = System.currentTimeMillis();
    }

    void reset() {
        total = 0;
        delay = 0;
        instantCount = 0;

        successCount = 0;
        handledCount = 0;
        sendCount = 0;
        requestCount = 0;
        failCount = 0;
        discardCount = 0;
        retryCount = 0;

        dbSaveCount = 0;
        dbDelCount = 0;

        // Resetting also starts a new window at the current time.
        startTime = System.currentTimeMillis();
        endTime = -1L;
    }

    public String toJson() {
        return "{\"total\": " + total + ", \"delay\": " + delay +
                ", \"instant\": " + instantCount + ", \"success\": " + successCount +
                ", \"handled\": " + handledCount + ", \"send\": " + sendCount +
                ", \"request\": " + requestCount +
                ", \"fail\": " + failCount + ", \"discard\": " + discardCount +
                ", \"retry\": " + retryCount + ", \"dbSave\": " + dbSaveCount +
                ", \"dbDel\": " + dbDelCount +
                ", \"startTime\": " + startTime +
                ", \"endTime\": " + endTime + "}";
    }

    @Nullable
    public static QosData fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            QosData d = new QosData();
            // Keys missing from the JSON read as 0 through optLong and optInt, so a missing
            // endTime becomes 0 rather than -1.
            d.id = o.optLong("_id");
            d.startTime = o.optLong("startTime");
            d.endTime = o.optLong("endTime");
            d.total = o.optInt("total");
            d.delay = o.optInt("delay");
            d.instantCount = o.optInt("instant");
            d.successCount = o.optInt("success");
            d.handledCount = o.optInt("handled");
            d.sendCount = o.optInt("send");
            d.requestCount = o.optInt("request");
            d.failCount = o.optInt("fail");
            d.discardCount = o.optInt("discard");
            d.retryCount = o.optInt("retry");
            d.dbSaveCount = o.optInt("dbSave");
            d.dbDelCount = o.optInt("dbDel");
            return d;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

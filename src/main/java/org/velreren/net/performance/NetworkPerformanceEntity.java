/*
 * Holds timing and outcome data for one request. NetworkPerformanceListener fills it directly
 * through package-private fields, and the performance callback reads it through getters.
 * Timestamps are mostly SystemClock.elapsedRealtime milliseconds. Connection-level values come
 * from the StatisticsEntity list, one entry per OkHttp attempt. Each such getter reads the last
 * entry and returns 0 or an empty string when the list is empty.
 */
package org.velreren.net.performance;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public class NetworkPerformanceEntity {
    /**
     * Request URL with its query removed, set when sending starts.
     */
    String url = null;

    /**
     * elapsedRealtime at send start, used as the base of getTotalTime.
     */
    long sendElapsedTime = 0L;

    /**
     * Wall-clock time at send start, unlike the elapsed-time fields.
     */
    long sendStandardTime = 0L;

    /**
     * elapsedRealtime when the business send finished, on success or failure.
     */
    long endTime = 0L;

    long queueStartTime = 0L;

    long queueEndTime = 0L;

    long interceptorStartTime = 0;

    long interceptorEndTime = 0L;

    long parseStartTime = 0L;

    long parseEndTime = 0L;

    long deliverStartTime = 0L;

    long deliverEndTime = 0L;

    /**
     * 1 if the request was cancelled when the send ended, else 0.
     */
    int canceled = 0;

    /**
     * Request timeout in milliseconds copied when the send ends, not a flag.
     */
    int timeout = 0;

    /**
     * Null on success; isSuccess depends only on this.
     */
    Exception exception = null;


    /**
     * Set true by the listener's duplicated(); nothing here resets it.
     */
    boolean duplicate = false;

    boolean fromCache = false;

    int queueSize = 0;

    /**
     * Passed in by the caller at send start or through the setter, not read from a clock here.
     */
    long initStandardTime = 0L;

    long reqSn = 0;

    /**
     * Stored exactly as given by recordNano; no unit is applied here.
     */
    long nano = 0;

    /**
     * One entry per attempt in arrival order; the last entry is treated as the final attempt.
     */
    List<StatisticsEntity> statisticsEntities = new ArrayList<>();

    public int getCanceled() {
        return canceled;
    }

    public String getConnAlive() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return "";
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).connAlive;
    }

    public long getConnectTime() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).connectDuration;
    }

    public long getDeliverEndTime() {
        return deliverEndTime;
    }

    public long getDeliverStartTime() {
        return deliverStartTime;
    }

    public long getDnsTime() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).dnsDuration;
    }

    public long getEndTime() {
        return endTime;
    }

    public Exception getException() {
        return exception;
    }

    public String getHost() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            // Without attempt data the host is parsed from the stored URL, which has no query but
            // keeps the host.
            return Uri.parse(url).getHost();
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).host;
    }

    public long getInitStandardTime() {
        return initStandardTime;
    }

    public long getInterceptEndTime() {
        return interceptorEndTime;
    }

    public long getInterceptStartTime() {
        return interceptorStartTime;
    }

    public String getMethod() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return "";
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).method;
    }

    public long getNano() {
        return nano;
    }

    public long getNetworkLatencyTime() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).networkLatency;
    }

    public long getOkHttpTime() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).callDuration;
    }

    public long getParseEndTime() {
        return parseEndTime;
    }

    public long getParseStartTime() {
        return parseStartTime;
    }

    public String getProtoType() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return "";
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).scheme;
    }

    public String getProtoVersion() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return "";
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).protocol;
    }

    public long getQueueEndTime() {
        return queueEndTime;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public long getQueueStartTime() {
        return queueStartTime;
    }

    public long getReqSn() {
        return reqSn;
    }

    public long getRequestBodyTime() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).requestBodyDuration;
    }

    public long getRequestHeaderTime() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).requestHeaderDuration;
    }

    public long getRequestLength() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).requestBodyLength;
    }

    public int getRespCode() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).respCode;
    }

    public String getRespComp() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return "";
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).respComp;
    }

    public long getResponseBodyTime() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).responseBodyDuration;
    }

    public long getResponseHeaderTime() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).responseHeaderDuration;
    }

    public long getResponseLength() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).responseBodyLength;
    }

    /**
     * Collects exceptions from every attempt, not only the last, joined with no separator. An
     * attempt without an exception adds nothing, so no failures give an empty string.
     */
    public String getRetryMsg() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return "";
        }
        StringBuilder errors = new StringBuilder();
        for (StatisticsEntity entity : statisticsEntities) {
            if (entity.exception != null) {
                errors.append(entity.exception);
            }
        }
        return errors.toString();
    }

    public long getSecConnectTime() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return 0L;
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).secureConnectDuration;
    }

    public long getSendElapsedTime() {
        return sendElapsedTime;
    }

    public long getSendStandardTime() {
        return sendStandardTime;
    }

    public String getServerIp() {
        if (statisticsEntities == null || statisticsEntities.size() == 0) {
            return "";
        }
        return statisticsEntities.get(statisticsEntities.size() - 1).serverIP;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Both values are elapsedRealtime, so sending at 1000 and ending at 1350 gives 350 ms; until
     * the end is recorded, endTime is still 0.
     */
    public long getTotalTime() {
        return endTime - sendElapsedTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * Success only means no exception was recorded by bizSendEnd or deliverError; cancellation and
     * response code do not affect it.
     */
    public boolean isSuccess() {
        return exception == null;
    }

    public void setInitStandardTime(long initStandardTime) {
        this.initStandardTime = initStandardTime;
    }
}

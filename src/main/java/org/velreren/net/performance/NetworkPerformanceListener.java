/*
 * Records a request's lifecycle into one NetworkPerformanceEntity and hands it to the callback
 * when the business send ends. Callers report stages such as queueing, interception, parsing and
 * delivery through matching start and end methods, which stamp elapsedRealtime. OkHttp attempt
 * statistics are added as they arrive. Every public method does nothing when there is no callback
 * or the request is a ping-back, so such requests are never reported.
 */
package org.velreren.net.performance;

import android.os.SystemClock;

import java.util.ArrayList;

import org.velreren.net.Request;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.toolbox.StringTool;

public class NetworkPerformanceListener {

    private Request request;

    private NetworkPerformanceEntity entity;

    private INetworkPerformanceCallback callback;

    /**
     * Fixed at construction from whether a callback was given and never changed afterward.
     */
    private boolean performMonitor = false;

    public NetworkPerformanceListener(Request RequestParam, INetworkPerformanceCallback callbackParam) {
        this.request = RequestParam;
        this.callback = callbackParam;
        entity = new NetworkPerformanceEntity();
        performMonitor = callback != null;
    }

    /**
     * Passes the same entity object the listener keeps, so later stage calls still change what the
     * callback received.
     */
    private void onRequestFinished() {
        if (callback != null) {
            callback.onRequestEnd(entity);
        }
    }

    public void bizSendEnd() {
        // Ending the send is what triggers the report; calling bizSendEnd more than once reports
        // the same entity again.
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.endTime = SystemClock.elapsedRealtime();
        entity.canceled = request.isCanceled() ? 1 : 0;
        entity.timeout = request.getTimeoutMs();
        onRequestFinished();
    }

    /**
     * Same as bizSendEnd() but also records the failure, which makes the entity's isSuccess false.
     */
    public void bizSendEnd(Exception exceptionParam) {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.endTime = SystemClock.elapsedRealtime();
        entity.canceled = request.isCanceled() ? 1 : 0;
        entity.timeout = request.getTimeoutMs();
        entity.exception = exceptionParam;
        onRequestFinished();
    }

    /**
     * Strips query params from the URL and records both wall-clock and elapsed time, so
     * getTotalTime can later be measured against endTime.
     */
    public void bizSendStart(long initStandardTime) {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.url = StringTool.getUrlWithoutParam(request.getUrl());
        entity.sendStandardTime = System.currentTimeMillis();
        entity.sendElapsedTime = SystemClock.elapsedRealtime();
        entity.initStandardTime = initStandardTime;
    }

    public void deliverEnd() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.deliverEndTime = SystemClock.elapsedRealtime();
    }

    /**
     * Stores the delivery failure; a later bizSendEnd with an exception overwrites it, while the
     * no-argument bizSendEnd keeps it.
     */
    public void deliverError(Exception exceptionParam) {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.deliverEndTime = SystemClock.elapsedRealtime();
        entity.exception = exceptionParam;
    }

    public void deliverStart() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.deliverStartTime = SystemClock.elapsedRealtime();
    }

    public void duplicated() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.duplicate = true;
    }

    public void fromCached() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.fromCache = true;
    }

    public void interceptorEnd() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.interceptorEndTime = SystemClock.elapsedRealtime();
    }

    public void interceptorStart() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.interceptorStartTime = SystemClock.elapsedRealtime();
    }

    public void okhttpStatisticsEntity(StatisticsEntity statisticsEntityParam) {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        // Recreates the list if it was set to null, since the entity getters accept either null or
        // empty.
        if (entity.statisticsEntities == null) {
            entity.statisticsEntities = new ArrayList<>();
        }
        entity.statisticsEntities.add(statisticsEntityParam);
    }

    public void parseEnd() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.parseEndTime = SystemClock.elapsedRealtime();
    }

    public void parseStart() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.parseStartTime = SystemClock.elapsedRealtime();
    }

    public void queueEnd() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.queueEndTime = SystemClock.elapsedRealtime();
    }

    public void queueSize(int queueSizeParam) {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.queueSize = queueSizeParam;
    }

    public void queueStart() {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.queueStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Stored as given, with no unit conversion.
     */
    public void recordNano(long nanoParam) {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.nano = nanoParam;
    }

    public void recordReqSn(long sn) {
        if (!performMonitor || request.isPingBack()) {
            return;
        }
        entity.reqSn = sn;
    }
}

/*
 * Singleton that sends the splash ad request and lets the startup path block until a result id
 * arrives or a deadline passes. sendRequest resets state under a lock, decides whether this is the
 * first request of the calendar day, fires the request and stamps requestTime. The callback stores
 * the id and wakes waiters. waitForResult waits on the same lock for whatever remains of the
 * allowed time: 380 ms on the first request of the day, or the client wrapper's cold-start timeout
 * otherwise. It then reports timeouts as event 117 and negative results as event 118.
 */
package com.velreren.video.qysplashscreen.ad;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.android.corejar.debug.DebugLog;

import com.norvabex.ads.ResultIdCallback;

import ad.utils.AdStatsReporter;
import app.datetime.DateUtils2;

public class PriveMexRequest {
    private static final String TAG = "HM_AD_PriveMexRequest";
    private final Object lock = new Object();
    /**
     * Stamped at the end of sendRequest; 0 means no request has been sent in this process.
     */
    private long requestTime = 0;
    /**
     * 0 means no answer yet, a positive id allows the ad to show, and a negative id is reported as
     * event 118.
     */
    private volatile int resultId = 0;
    private volatile boolean hasResponded = false;
    private volatile boolean cached;
    private boolean isFirstStart = true;

    private long getMaxWaitTime() {
        return isFirstStart ? 380L : AdsClientWrapper.getInstance().getColdStartTimeout2();
    }

    public static PriveMexRequest getInstance() {
        return PriveMexRequest.InstanceHolder.INSTANCE;
    }
    public long getElapsedTime() {
        return System.currentTimeMillis() - requestTime;
    }

    public int getResultId() {
        return resultId;
    }

    public boolean hasValidResult() {
        return resultId > 0;
    }

    /**
     * Example: with a 380 ms limit and a call 100 ms after the request, the thread waits at most
     * 280 ms. It does not wait at all if the callback already ran, the limit has passed, or the
     * clock moved backwards.
     */
    public boolean waitForResult() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            long elapsed = now - requestTime;
            DebugLog.v(TAG, "has wait:" + elapsed);
            Map<String, String> info = new HashMap<>();
            info.put("requestDuration", elapsed + "");
            AdsClientWrapper.getInstance().notifyBootScreenRelativeSceneWithInfo(15, info);
            AdStatsReporter.reportRequestDuration(""+elapsed);
            long waitTime = getMaxWaitTime();
            if (!hasResponded && elapsed < waitTime && elapsed >= 0) {
                try {
                    // wait releases the lock, so the callback can enter it and call notifyAll; an
                    // interrupt simply ends the wait early.
                    lock.wait(waitTime - elapsed);
                    DebugLog.v(TAG, "wake after wait:" + (System.currentTimeMillis() - now));
                } catch (InterruptedException ignored) {
                }
            } else {
                DebugLog.v(TAG, "has responded, no need wait");
            }
        }
        DebugLog.log(TAG, "isAllowedShowLock = " + hasValidResult() + " mResultId: " + resultId);
        // A still-missing result outside the first request of the day counts as a timeout. It is
        // reported as scene 8 and event 117, with the elapsed time.
        if (resultId == 0 && !isFirstStart) {
            long requestDuration = getElapsedTime();
            Map<String, String> info = new HashMap<>();
            info.put("requestDuration", requestDuration + "");
            AdsClientWrapper.getInstance().notifyBootScreenRelativeSceneWithInfo(8, info);
            AdStatsReporter.reportRequestDuration(""+requestDuration);
            Map<String, String> extras = new HashMap<>();
            extras.put("diy_ad_l_type", "1");
            AdStatsReporter.reportEvent("unknown", "117", extras);
        }
        if(resultId < 0){
            Map<String, String> extras = new HashMap<>();
            extras.put("diy_ad_l_type", "1");
            AdStatsReporter.reportEvent("unknown", "118", extras);
        }
        return hasValidResult();
    }

    /** True once this process has sent its cold-start ad request; a hot start sends none. */
    public boolean isColdStart() {
        return requestTime > 0;
    }

    public boolean isFromCache() {
        return cached;
    }

    /**
     * True while a request is in flight, meaning it has been sent but not yet answered.
     */
    public boolean isRequested() {
        return !hasResponded && requestTime > 0;
    }

    public void sendRequest() {
        // A second call while a request is pending is ignored; once an answer has arrived, a new
        // request may be sent.
        if (isRequested()) {
            DebugLog.v(TAG, "is already requested!");
            return;
        }

        // Reset under the lock so a waiter never sees the previous request's answer as the new
        // one.
        synchronized (lock) {
            hasResponded = false;
            resultId = 0;
        }

        isFirstStart = checkFirstStart();
        DebugLog.v(TAG, "sendRequestIfNeed mIsFirstStart: " + isFirstStart);

        AdsClientWrapper.getInstance().requestAd2(isFirstStart, new ResultIdCallback() {
            @Override
            public void callbackResultId(int resultId) {
                synchronized (lock) {
                    DebugLog.v(TAG, "result id=" + resultId);
                    hasResponded = true;
                    PriveMexRequest.this.resultId = resultId;
                    lock.notifyAll();

                    AdStatsReporter.reportRequestResult(isFirstStart ? "1" : "0", cached ? "1" : "0", "" + resultId, ""+(System.currentTimeMillis() - requestTime));
                }
            }
        });

        AdStatsReporter.reportRequestStart(isFirstStart ? "1" : "0", cached ? "1" : "0");

        requestTime = System.currentTimeMillis();
        DebugLog.v(TAG, "start request");
    }

    private static final String CUPID_LAST_REQUEST_DAY_KEY = "CUPID_LAST_REQUEST_DAY_KEY";
    /**
     * Returns true only for the first check on a calendar day, and stores the current time in
     * shared preferences. Later calls that day return false, even after a restart.
     */
    public boolean checkFirstStart() {
        if (isRequestedToday()) {
            DebugLog.log(TAG, "not first time");
            return false;
        }

        DebugLog.log(TAG, "is first time");
        SharedPreferencesFactory.set(QyContext.getAppContext(), CUPID_LAST_REQUEST_DAY_KEY, System.currentTimeMillis());
        return true;
    }
    /**
     * Reads the last stored check time, defaulting to 0 when none is stored, and compares its day
     * with today's.
     */
    static boolean isRequestedToday() {
        long now = System.currentTimeMillis();
        long last = SharedPreferencesFactory.get(QyContext.getAppContext(), CUPID_LAST_REQUEST_DAY_KEY, 0L);
        DebugLog.v(TAG, "last request time=" + last);

        return DateUtils2.isSameDayLegacy(now, last);
    }


    private static class InstanceHolder {
        static PriveMexRequest INSTANCE = new PriveMexRequest();
    }

    private PriveMexRequest(){}
}

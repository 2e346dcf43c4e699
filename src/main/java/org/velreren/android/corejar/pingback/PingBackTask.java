/*
 * Request description (URL, GET or POST type, parameter objects, delay) recycled through a shared
 * synchronized pool. obtain reuses an idle instance or builds a new one, and release clears it and
 * hands it back.
 */
package org.velreren.android.corejar.pingback;

import androidx.core.util.Pools;

public class PingBackTask {
    public static final int REQ_GET = 1;
    public static final int REQ_POST = 2;
    public static final String TAG = "PingBackTask";

    private int mRequestType;
    private String mRequestUrl;
    private Object[] paramsObjects;
    private long mDelayMills;

    /**
     * Keeps at most five idle tasks. Releasing when it is full drops the instance for garbage
     * collection, and releasing one already in the pool throws IllegalStateException.
     */
    private static final Pools.SynchronizedPool<PingBackTask> sPool = new Pools.SynchronizedPool<>(5);

    public PingBackTask(String url, int req) {
        this.mRequestType = req;
        this.mRequestUrl = url;
    }

    public PingBackTask(String url, int req, Object... obj) {
        this.mRequestType = req;
        this.mRequestUrl = url;
        this.paramsObjects = obj;
        this.mDelayMills = 0;
    }

    /**
     * A reused instance keeps paramsObjects null and delay 0 because release cleared them.
     */
    public static PingBackTask obtain(String url, int req) {
        PingBackTask pingBackTask = sPool.acquire();
        if (pingBackTask != null) {
            pingBackTask.mRequestUrl = url;
            pingBackTask.mRequestType = req;
        } else {
            pingBackTask = new PingBackTask(url, req);
        }
        return pingBackTask;
    }

    public static PingBackTask obtain(String url, int req, Object... obj) {
        PingBackTask pingBackTask = sPool.acquire();
        if (pingBackTask != null) {
            pingBackTask.mRequestUrl = url;
            pingBackTask.mRequestType = req;
            pingBackTask.paramsObjects = obj;
        } else {
            pingBackTask = new PingBackTask(url, req, obj);
        }
        return pingBackTask;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    /**
     * Fields are cleared before the pool gets the object, so no later obtain sees stale data. The
     * caller must not touch the object after this call.
     */
    public void release() {
        mRequestType = 0;
        mRequestUrl = null;
        paramsObjects = null;
        mDelayMills = 0;
        sPool.release(this);
    }
}

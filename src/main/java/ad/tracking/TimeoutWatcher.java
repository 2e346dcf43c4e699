/*
 * Waits on its own monitor until deliver supplies a response or timeoutMs elapses, then calls the
 * callback with that response or with a timeout response of status 1. deliver and run synchronize
 * on the same object, so a response delivered before run starts is still seen. The callback is
 * invoked outside the lock.
 */
package ad.tracking;

import ads.tunnel.CupidLog;
import app.download7.HttpResponse;

public class TimeoutWatcher implements Runnable {

    private final int timeoutMs;
    private final long startTime;
    private boolean responded = false;
    private HttpResponse response;
    private final HttpRequestTask.ResponseCallback callback;

    public TimeoutWatcher(int timeout, int module, long startTime, HttpRequestTask.ResponseCallback callback) {
        this.timeoutMs = timeout;
        this.startTime = startTime;
        this.callback = callback;
    }

    synchronized public void deliver(HttpResponse result) {
        this.responded = true;
        this.response = result;
        this.notify();
    }

    @Override
    public void run() {
        HttpResponse result;
        synchronized (this) {
            try {
                long deadline = System.currentTimeMillis() + timeoutMs;
                long remaining = timeoutMs;
                // A timeout of 0 waits until deliver is called. Otherwise remaining is recomputed
                // after each wakeup, so an early wake during a 5000 ms wait resumes for only the
                // time left. A negative timeout skips the wait and reports a timeout.
                while (!responded && (timeoutMs == 0 || remaining > 0)) {
                    wait(remaining);
                    remaining = timeoutMs == 0 ? 0 : deadline - System.currentTimeMillis();
                }
            } catch (InterruptedException e) {
                CupidLog.errorWithException("http request InterruptedException.", e);
            }
            if (!responded) {
                result = new HttpResponse("Http request timeout", 1);
                result.totalDuration = System.currentTimeMillis() - startTime;
            } else {
                result = response;
            }
        }

        if (callback != null) {
            try {
                callback.onResponse(result);
            } catch (Throwable t) {
                CupidLog.errorWithException("responseCallback error.", t);
            }
        }
    }
}

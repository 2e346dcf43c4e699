/*
 * Static wrappers around SystemClock: a blocking sleep and the milliseconds elapsed since boot,
 * counting deep sleep.
 */
package app.danmaku2;

import android.os.SystemClock;

public class Clock {

    public static final void sleepMillis(long millis) {
        SystemClock.sleep(millis);
    }

    public static final long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}

// Stand-in for a UPnP stack's timer helper.
package org.cybergarage.util;

public final class TimerUtil {
    private TimerUtil() {
    }

    /** Sleeps for the given milliseconds; an interrupt ends the wait early and stays set. */
    public static void wait(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

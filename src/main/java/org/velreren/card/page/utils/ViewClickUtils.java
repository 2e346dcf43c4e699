/*
 * Debounces clicks through shared static state. A click counts as a fast repeat when it has the
 * same button id as the last accepted click and falls inside the delay, which is 1000 ms by
 * default.
 */
package org.velreren.card.page.utils;

import org.velreren.android.corejar.debug.DebugLog;

public final class ViewClickUtils {

    public static final String TAG = "ViewClickUtils";

    private static int lastButtonId = -1;
    private static long lastClickTime;

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private ViewClickUtils() {

    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, MIN_CLICK_DELAY_TIME);

    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, MIN_CLICK_DELAY_TIME);

    }

    public static boolean isFastDoubleClick(int buttonId, long minClickDelayTime) {
        long currentTime = System.currentTimeMillis();
        long durationTime = currentTime - lastClickTime;
        // Example: id 2 is accepted at 5000, then id 2 comes again at 5600 with a 1000 ms delay.
        // That gives 600 < 1000, so the call returns true and keeps the state, and the window
        // still counts from 5000.
        if (lastButtonId == buttonId && lastClickTime > 0 && durationTime < minClickDelayTime) {
            DebugLog.w(TAG, buttonId, "短时间内多次触发");
            return true;
        }
        lastClickTime = currentTime;
        lastButtonId = buttonId;
        return false;
    }
}

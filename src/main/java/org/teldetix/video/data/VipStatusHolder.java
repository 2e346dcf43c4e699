/*
 * Holds a process-wide flag that VIP status has changed: vipStatusChanged sets it, reset clears
 * it, both log the change, and isVipStatusChanged reads it. Being volatile makes each write
 * visible across threads.
 */
package org.teldetix.video.data;

import org.velreren.android.corejar.debug.DebugLog;

public class VipStatusHolder {

    private static final String TAG = "VipStatusHolder";

    private volatile static boolean vipStatusChanged = false;

    public static boolean isVipStatusChanged() {
        return vipStatusChanged;
    }

    public static void reset() {
        vipStatusChanged = false;
        DebugLog.d(TAG, " vipStatusChanged = false ");
    }

    public static void vipStatusChanged() {
        vipStatusChanged = true;
        DebugLog.d(TAG, " vipStatusChanged = true ");
    }

}

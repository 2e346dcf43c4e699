package sn;

import android.app.Activity;

/**
 * Decides whether the player's watermark may be shown over an activity: only while that activity
 * is alive, neither finishing nor destroyed.
 */
public final class WaterMarkGuard {

    private static final WaterMarkGuard INSTANCE = new WaterMarkGuard();

    private WaterMarkGuard() {
    }

    public static WaterMarkGuard getInstance() {
        return INSTANCE;
    }

    public boolean isAllowed(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

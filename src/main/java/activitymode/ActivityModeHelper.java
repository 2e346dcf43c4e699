package activitymode;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Puts a page into or out of activity mode: while on, its window keeps the screen on.
 */
public class ActivityModeHelper {
    public static final ActivityModeHelper INSTANCE = new ActivityModeHelper();

    private ActivityModeHelper() {
    }

    public void setActivityMode(Activity activity, boolean on) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}

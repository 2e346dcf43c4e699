/*
 * Turns the screen of a weakly held activity through PlayTools.changeScreen, using the first flag
 * for landscape and the second for the reversed direction. A failure is rethrown when debug
 * logging is on and otherwise only printed, so release builds keep running.
 */
package video.orientation;

import android.app.Activity;

import com.iqiyi.videoview.util.PlayTools;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;

public class ActivityOrientationListener implements OrientationListener {
    /**
     * Weak so the listener does not keep the activity alive; get() yields null once the activity
     * is collected.
     */
    private WeakReference<Activity> activityRef;

    public ActivityOrientationListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void switchToLandscape() {
        try {
            PlayTools.changeScreen(this.activityRef.get(), true, false);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void switchToPortrait() {
        try {
            PlayTools.changeScreen(this.activityRef.get(), false, false);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void switchToReverseLandscape() {
        try {
            PlayTools.changeScreen(this.activityRef.get(), true, true);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }
}

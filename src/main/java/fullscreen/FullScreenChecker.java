package fullscreen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.velreren.context.QyContext;

/**
 * Tells whether the device has a full-screen display: one whose long side is at least 1.86 times
 * its short side (18:9 and taller), measured on the whole display including system bars.
 */
public class FullScreenChecker {
    private static final float FULL_SCREEN_RATIO = 1.86f;

    public boolean isFullScreen() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null || windowManager.getDefaultDisplay() == null) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= FULL_SCREEN_RATIO;
    }
}

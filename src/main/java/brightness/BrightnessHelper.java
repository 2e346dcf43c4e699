package brightness;

import android.view.Window;
import android.view.WindowManager;

public class BrightnessHelper {

    /** Sets the window's brightness from a 0-255 level. */
    public static void setWindowBrightness(Window window, int level) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(255, level)) / 255f;
        window.setAttributes(lp);
    }
}

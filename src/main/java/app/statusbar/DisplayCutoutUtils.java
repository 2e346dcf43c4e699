/*
 * Writes a cutout mode into window layout params; the change takes effect only once the params are
 * applied to a window.
 */
package app.statusbar;

import android.view.WindowManager.LayoutParams;

public final class DisplayCutoutUtils {

    public static void setDisplayCutoutMode(LayoutParams p, int displayCutoutMode) {
        p.layoutInDisplayCutoutMode = displayCutoutMode;
    }
}

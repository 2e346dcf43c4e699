package notch;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Tells whether the screen a view is on has a cut-out (notch).
 */
public class NotchUtils {

    public static boolean hasSpecialNotch(View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}

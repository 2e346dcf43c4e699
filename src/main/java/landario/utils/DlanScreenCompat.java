package landario.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.teldetix.video.tools.PlayTools;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.utils.ScreenTool;

/**
 * Screen helpers of the cast (DLAN) panels: orientation, status bar and full-screen flags.
 */
public class DlanScreenCompat {

    public static boolean isLandScape(Context context) {
        return ScreenTool.isLandScape(context);
    }

    public static void changeScreen(Activity activity, boolean isLand) {
        PlayTools.changeScreen(activity, isLand);
    }

    public static int getStatusBarHeight(Context context) {
        return PlayerTools.getStatusBarHeight(context);
    }

    public static void adjustTranslucentStatusBarUI(View view, int marginHeight, int paddingHeight) {
        PlayerTools.adjustTranslucentStatusBarUI(view, marginHeight, paddingHeight);
    }

    /** Sets the given system UI flags on the activity's window, plus full screen. */
    public static void setSystemUiVisibilityWithFullScreen(Activity activity, int flags) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

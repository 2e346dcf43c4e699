package display;

import android.app.Activity;
import android.content.Context;

public class DisplayUtils {

    /** Mixed mode: the activity shares the screen with another (multi-window). */
    public static boolean isMixMode(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }
}

package adaptation;

import android.app.Activity;
import android.os.Build;

import com.iqiyi.video.qyplayersdk.util.FoldScreenConfig;

import org.velreren.context.utils.QyContextUtils;

/**
 * Whether a page follows window size changes: on tablets, on foldable screens, and while the page
 * is in multi-window mode.
 */
public class ScreenAdaptation {

    public static boolean isEnabled(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            return true;
        }
        return QyContextUtils.isTablet() || FoldScreenConfig.isRemoteFoldScreenEnabled(activity);
    }
}

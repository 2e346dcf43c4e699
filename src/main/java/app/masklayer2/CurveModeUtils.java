/*
 * Reads the curve-mode flag from the default shared preferences. Only the stored string "1" counts
 * as enabled, and a missing key reads as "0".
 */
package app.masklayer2;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import org.velreren.context.QyContext;

public class CurveModeUtils {
    public static boolean isCurveModeEnabled() {
        return TextUtils.equals("1", SharedPrefUtil.getStringFromSp(QyContext.getAppContext(), "KEY_MODE_CURVE", "0", "default_sharePreference"));
    }
}

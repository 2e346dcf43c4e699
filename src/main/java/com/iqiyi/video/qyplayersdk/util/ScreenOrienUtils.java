/*
 * Decides whether the player is in landscape. On phones it checks the activity's requested
 * orientation, or the global player context's configuration when there is no activity. On tablets
 * it reads a stored half-screen flag.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

public class ScreenOrienUtils {
    public static boolean isFullScreenForPhone(Activity activity) {
        // activity为空时使用全局Context兜底
        boolean isFullscreen = false;
        if (activity != null) {
            int orientation = activity.getRequestedOrientation();
            // Under the sensor setting the request fixes no orientation, so the live configuration
            // decides.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                // 当前为重力感应状态，只能判断横竖屏
                isFullscreen = Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                // Any of the four landscape variants sets fullscreen. Every other request,
                // portrait included, leaves it false.
                isFullscreen = true;
            }
        } else if (null != PlayerGlobalStatus.playerGlobalContext) {
            // Used only when activity is null. If the global context is null too, the result stays
            // false.
            isFullscreen = Configuration.ORIENTATION_LANDSCAPE ==
                    PlayerGlobalStatus.playerGlobalContext.getResources().getConfiguration().orientation;
        }
        return isFullscreen;
    }

    public static boolean isLandscapeForPad() {
        // A tablet counts as landscape unless isHalfScreen is set true; an unset flag means
        // landscape.
        return !SharedPreferencesFactory.get(QyContext.getAppContext(), "isHalfScreen", false);
    }

    public static boolean isLandscape(Activity activity) {
        boolean isLand = false;
        if(!QyContextUtils.isTablet()){ //phone
            isLand = isFullScreenForPhone(activity);
        }else{
            isLand = isLandscapeForPad();
        }
        return isLand;
    }
}

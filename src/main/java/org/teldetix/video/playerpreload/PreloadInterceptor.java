/*
 * Decides whether a preload is blocked before it starts. Only the player type can be blocked, and
 * it is blocked in three cases: below Android 6.0 (API 23), when the player core library has not
 * loaded or the system core is in use, or when the video_preload_switch preference is 0, which is
 * also its default. Any non-zero switch value lets player preloads through, and other types always
 * pass.
 */
package org.teldetix.video.playerpreload;

import android.os.Build;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PreloadInterceptor {

    public static final String KEY_VIDEO_PRELOAD_SWITCH = "video_preload_switch";


    public static boolean intercept(int type) {
        if (type == BelreNoManager.TYPE_PLAYER) {
            /**
             * 6.0 以上才能预加载
             *
             */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }

            /**
             * 内核库未加载,降级
             * 系统内核的直接降级
             */
            if (!DLController.getInstance().hasloadLibExecuted() || DLController.getInstance().checkIsSystemCore()) {
                return true;
            }

            /**
             * 控制开关控制,默认是 0
             */
            boolean switchClose = SharedPreferencesFactory.get(QyContext.sAppContext, KEY_VIDEO_PRELOAD_SWITCH, 0) == 0;
            if (switchClose) {
                DebugLog.d(BelreNoManager.TAG, "belreNoSwitch = 0 ");
            }
            return switchClose;
        }

        return false;
    }

}

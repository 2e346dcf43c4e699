/*
 * Starts the pingback reporting manager. If either step throws, the message is logged and the
 * player pingback controller is switched to EmptyPingbackImpl.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;

import org.teldetix.video.statistics.EmptyPingbackImpl;
import org.teldetix.video.statistics.PlayerPingbackController;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.PingbackInitHelper;
import org.velreren.android.pingback.PingbackManager;

public class QYAppInitUtil {

    /**
     * 初始化打点工具
     */
    public static void initPingbackManager(@NonNull Context applicationContext) {
        try {
            PingbackInitHelper.initPingbackManager(applicationContext);
            PingbackManager.start6();
        } catch (Exception ex) {
            DebugLog.d("qiyippsplay", ex.getMessage());
            PlayerPingbackController.setPingbackImpl(new EmptyPingbackImpl());
        }
    }
}

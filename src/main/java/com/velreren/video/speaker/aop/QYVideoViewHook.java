/*
 * Wraps the core-type change in start and end logs. Any exception from invokeOrigin is swallowed
 * in every build.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class QYVideoViewHook {

    public void changeCoreTypeAndContinuePlay(Runnable runnable) {
        DebugLog.i("QYVideoViewHook", "hook changeCoreTypeAndContinuePlay start");
        try {
            AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            // Unlike the other hooks, this never rethrows, even in debug mode.
            ExceptionUtils.printStackTrace(e);
        }
        DebugLog.i("QYVideoViewHook", "hook changeCoreTypeAndContinuePlay end");
    }
}

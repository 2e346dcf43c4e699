/*
 * Hooks for the player core's lifecycle steps. No method reads or forwards its own parameter,
 * since invokeOrigin takes none. The methods share no state beyond the log tag.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * Each method wraps AdListenerBridge.invokeOrigin in start and end logs. With DebugLog debug on, a
 * failure is rethrown and the end log is skipped. Otherwise the failure is printed and the end log
 * still runs.
 */
public class QYMediaPlayerProxy {
    private static final String TAG = "QYMediaPlayerProxyHook";

    public void coreTypeChanged() {
        DebugLog.i(TAG, "hook coreTypeChanged start");
        try {
            AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            // Rethrowing e without a throws clause compiles because invokeOrigin throws no checked
            // exception, so only unchecked exceptions reach this catch.
            if (DebugLog.isDebug()) {
                throw e;
            }
            // Reached only outside debug mode. The failure is printed rather than propagated, and
            // the caller returns normally.
            e.printStackTrace();
        }
        DebugLog.i(TAG, "hook coreTypeChanged end");
    }


    /**
     * Same wrap-and-log pattern as coreTypeChanged; playData is not passed on explicitly.
     */
    public void prepareSystemCorePlayback(PlayData playData) {
        DebugLog.i(TAG, "hook prepareSystemCorePlayback start");
        try {
            AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        DebugLog.i(TAG, "hook prepareSystemCorePlayback end");
    }


    /**
     * Same pattern; playerControl is not passed on explicitly, since invokeOrigin takes no
     * arguments.
     */
    public void updatePlayerCore(FullPlayerControl playerControl) {
        DebugLog.i(TAG, "hook updatePlayerCore start");
        try {
            AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        DebugLog.i(TAG, "hook updatePlayerCore end");
    }


    /**
     * Same pattern; itemPlayData is not used here.
     */
    public void updateWaterMarkInfo(PlayerInfo itemPlayData) {
        DebugLog.i(TAG, "hook updateWaterMarkInfo start");
        try {
            AdListenerBridge.invokeOrigin();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        DebugLog.i(TAG, "hook updateWaterMarkInfo end");
    }
}

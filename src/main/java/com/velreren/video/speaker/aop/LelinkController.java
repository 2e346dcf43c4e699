/*
 * Replaces sendHttpRequest with a logged call to AdListenerBridge.invokeHook; none of the four
 * parameters is read here. A failure is rethrown when DebugLog.isDebug is true and otherwise
 * printed, after which the end log still runs.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.ILelinkCallback;

import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class LelinkController {
  private static final String TAG = "LelinkController";

  public void sendHttpRequest(String test, Map<String, Object> test2, boolean test3,
      ILelinkCallback test4) {
    DebugLog.i(TAG, "hook sendHttpRequest start");
    try {
      AdListenerBridge.invokeHook();
    } catch (Exception e) {
      if (DebugLog.isDebug()) {
        throw e;
      }
      e.printStackTrace();
    }
    DebugLog.i(TAG, "hook sendHttpRequest end");
  }

}

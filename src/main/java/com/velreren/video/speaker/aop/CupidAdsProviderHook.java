/*
 * Gives parseMixerUrlConfig a body that forwards to AdListenerBridge.invokeHook unless
 * DebugLog.isDebug reports a debug build; the config argument itself is never read here.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class CupidAdsProviderHook {

  public void parseMixerUrlConfig(JSONObject config) {
    // 开发环境下，不处理hook
    if (!DebugLog.isDebug()) {
      AdListenerBridge.invokeHook();
    }
  }
}

/*
 * Runs AdListenerBridge.invokeHook for hideMaskLayer, rethrowing any exception in debug builds and
 * dropping it without a trace otherwise.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import org.velreren.android.corejar.debug.DebugLog;

public class MaskLayerPresenterFactory {
  private static final String TAG = "BitRateInfo";

  @SuppressWarnings("unchecked")
  public void hideMaskLayer() {
    try {
      AdListenerBridge.invokeHook();
    } catch (Exception e) {
      if (DebugLog.isDebug()) {
        throw e;
      }
    }
  }

}

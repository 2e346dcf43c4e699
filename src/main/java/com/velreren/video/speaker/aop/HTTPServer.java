/*
 * Wraps run with start and end logs around AdListenerBridge.invokeHook. An exception is rethrown
 * in debug builds and dropped without a trace otherwise, so the end log still prints.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import org.velreren.android.corejar.debug.DebugLog;

public class HTTPServer {
  private static final String LOG_TAG = "HTTPServer_Hook";

  public void run() {
    DebugLog.i(LOG_TAG, "hook run start");
    try {
      AdListenerBridge.invokeHook();
    } catch (Exception e) {
      if (DebugLog.isDebug()) {
        throw e;
      }
    }
    DebugLog.i(LOG_TAG, "hook run end");
  }
}

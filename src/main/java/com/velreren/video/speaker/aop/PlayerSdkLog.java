/*
 * Both debug-log overloads ignore their arguments and only run AdListenerBridge.invokeHook,
 * printing any exception instead of passing it to the caller.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

public class PlayerSdkLog {

  public static void d(String tag, String content) {
    try {
      AdListenerBridge.invokeHook();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void d(String tag, Object... content) {
    try {
      AdListenerBridge.invokeHook();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

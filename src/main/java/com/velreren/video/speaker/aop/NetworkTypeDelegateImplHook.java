/*
 * Returns the network info from AdListenerBridge.invokeOrigin and turns any exception into null,
 * so to callers a failed lookup looks the same as a null result.
 */
package com.velreren.video.speaker.aop;

import android.content.Context;
import android.net.NetworkInfo;

import bridge.AdListenerBridge;

public class NetworkTypeDelegateImplHook {
  public static NetworkInfo getAvailableNetWorkInfo(Context context) {
    try {
      return (NetworkInfo) AdListenerBridge.invokeOrigin();
    } catch (Exception e) {
      return null;
    }
  }
}

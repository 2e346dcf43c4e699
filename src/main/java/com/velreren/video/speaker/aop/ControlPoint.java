/*
 * Wraps two device-discovery callbacks so that AdListenerBridge.invokeHook runs between start and
 * end log lines. An exception from that call is rethrown when DebugLog.isDebug is true. Otherwise
 * it is only printed, so in non-debug builds addDevice and onAddDeviceFailed carry on past a
 * failure.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.velreren.android.corejar.debug.DebugLog;

public class ControlPoint {
  private static final String TAG = "ControlPoint";

  public void addDevice(SSDPPacket ssdpPacket) {
    DebugLog.i(TAG, "hook addDevice start");
    try {
      AdListenerBridge.invokeHook();
    } catch (Exception e) {
      if (DebugLog.isDebug()) {
        throw e;
      }
      e.printStackTrace();
    }
    DebugLog.i(TAG, "hook addDevice end");
  }

  public void onAddDeviceFailed(SSDPPacket ssdpPacket, String test, String test2) {
    DebugLog.i(TAG, "hook onAddDeviceFailed start");
    try {
      AdListenerBridge.invokeHook();
    } catch (Exception e) {
      if (DebugLog.isDebug()) {
        throw e;
      }
      e.printStackTrace();
    }
    DebugLog.i(TAG, "hook onAddDeviceFailed end");
  }
}

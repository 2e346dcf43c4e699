/*
 * Returns the cloud device table produced by AdListenerBridge.invokeOrigin, logging each call
 * first.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.LelinkCloudDevice;

import java.util.Hashtable;

import org.cybergarage.util.Debug;
import org.velreren.android.corejar.debug.DebugLog;

public class ControlPointKeeper {
  private static final String TAG = "ControlPointKeeper";
  @SuppressWarnings("unchecked")
  public Hashtable<String, LelinkCloudDevice> restoreLelinkCloudDevices() {
    DebugLog.i(TAG, "hook restoreLelinkCloudDevices");
    Hashtable table = null;
    // Any exception from invokeOrigin is logged through Debug.error and the method returns null,
    // so callers must handle a null table as well as an empty one.
    try {
      table = (Hashtable) AdListenerBridge.invokeOrigin();
    } catch (Exception e) {
      Debug.error(TAG, "origin restoreLelinkCloudDevices catch exception: ", e);
    }
    return table;
  }

}

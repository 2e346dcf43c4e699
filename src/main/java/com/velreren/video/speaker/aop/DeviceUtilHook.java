/*
 * Until LicenseManager.hasConfirmed is true, isHarmonyOs answers false without calling
 * invokeOrigin. After confirmation, it returns the boolean from AdListenerBridge.invokeOrigin.
 */
package com.velreren.video.speaker.aop;

import android.content.Context;

import bridge.AdListenerBridge;

import device.Logger2;

import license.popup.LicenseManager;

public class DeviceUtilHook {
  public static boolean isHarmonyOs(Context context) {
    if(LicenseManager.hasConfirmed()) {
      Logger2.e("DeviceUtilHook", "Origin.call");
      return (boolean) AdListenerBridge.invokeOrigin();
    }else{
      Logger2.e("DeviceUtilHook", "Return false");
      return false;
    }
  }
}

/*
 * Returns the string from AdListenerBridge.invokeOrigin only once LicenseManager.hasConfirmed is
 * true, and the literal "unknown" before that; the static synchronized method lets only one caller
 * in at a time.
 */
package com.velreren.video.speaker.aop;

import android.content.Context;

import bridge.AdListenerBridge;

import org.velreren.android.corejar.debug.DebugLog;

import license.popup.LicenseManager;

public class PrivacyInternalHook {
  public static synchronized String getPhSSID(Context context) {
    DebugLog.i("PrivacyInternalHook", "getPhBSSID LicenseConfirmed: " + LicenseManager.hasConfirmed());
    if(LicenseManager.hasConfirmed()) {
      return (String) AdListenerBridge.invokeOrigin();
    }else{
      return "unknown";
    }
  }
}

/*
 * Logs each package-info lookup with the package name, flags and current process name, then
 * returns the result of AdListenerBridge.invokeOrigin cast to PackageInfo, leaving the lookup
 * itself to that call.
 */
package com.velreren.video.speaker.aop;

import android.content.pm.PackageInfo;

import bridge.AdListenerBridge;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class ApplicationPackageManager {
  public PackageInfo getPackageInfo(String packageName, int flags) {
    DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName
        + "  flags = " + flags + " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
    return (PackageInfo) AdListenerBridge.invokeOrigin();
  }
}

/*
 * Returns the database version from AdListenerBridge.invokeOrigin raised by
 * PlayerDefaults.defaultMode; for example, 100 with a mode of 2 yields 102.
 */
package com.velreren.video.speaker.aop;

import android.util.Log;

import bridge.AdListenerBridge;

import app.vip.PlayerDefaults;

public class DBConstHook {
  public static int getDatabaseVersion() {
    int hmDBVersion =(Integer) AdListenerBridge.invokeOrigin();
    hmDBVersion += PlayerDefaults.defaultMode;
    Log.i("DBConstHook", "hmDBVersion: "+hmDBVersion);
    return hmDBVersion;
  }
}

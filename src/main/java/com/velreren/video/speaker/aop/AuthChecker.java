/*
 * Two static entry points that each log a marker and then hand off to SPAuthChecker: one starts
 * its passport-first logic, the other registers the given Application for front/back observation.
 */
package com.velreren.video.speaker.aop;

import android.app.Application;

import com.iqiyi.passportsdk.SPAuthChecker;

import org.velreren.android.corejar.debug.DebugLog;

public class AuthChecker {
  private static final String TAG = "AuthChecker";
  public static void initPassportFirstLogic() {
    DebugLog.i(TAG, "hookd AuthChecker initPassportFirstLogic");
    SPAuthChecker.startPassportFirstLogic();
  }

  public static void registerToApp(Application application) {
    DebugLog.i(TAG, "hookd AuthChecker registerToApp");
    SPAuthChecker.registerFrontBackObserver(application);
  }
}

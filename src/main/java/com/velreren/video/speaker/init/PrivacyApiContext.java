/*
 * Gives the privacy API its configuration and caches whether the user has accepted the license. If
 * the license is not yet confirmed, init registers a callback with LicenseManager so that
 * acceptance starts a background login info request. It then installs a PrivacyConfig whose
 * methods return the app context, per-level intervals, the license state and the main-process
 * check.
 */
package com.velreren.video.speaker.init;

import android.content.Context;

import callback.Callback2;

import license.popup.LicenseManager;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.initlogin.InitLogin;

import privacy2.PrivacyApi;
import privacy2.PrivacyConfig;

public class PrivacyApiContext {
  private static final long NORMAL_INTERVAL = 0;
  private static final long DEFAULT_INTERVAL = -1;

  private static long sBlockInterval = -2, sMajorInterval = -2, sNormalInterval = -2;
  private static boolean sHasLicensed = false;

  private PrivacyApiContext() {}

  public static boolean hasLicensed() {
    // Once the flag is true it is never checked again; while it is false, each call asks
    // LicenseManager, so a later confirmation is picked up.
    if (!sHasLicensed) {
      sHasLicensed = LicenseManager.hasConfirmed();
    }

    return sHasLicensed;
  }

  public static void init() {
    if (!PrivacyApiContext.hasLicensed()) {
      LicenseManager.INSTANCE.setCallback(new Callback2<Boolean>() {
        @Override
        public void onCallback(Boolean o) {
          // Checks the license state again instead of using the callback argument, so the login
          // request runs only when the license is now confirmed.
          if (PrivacyApiContext.hasLicensed()) {
            JobManagerUtils.postRunnable(new Runnable() {
              @Override
              public void run() {
                InitLogin.initLoginTime = 0.0F;
                InitLogin.requestInitInfo(0, "", QyContext.getAppContext(), true);
              }
            }, "PrivacyApiContext#InitLogin");
          }

          // The callback removes itself after its first call whatever the outcome, so it fires at
          // most once.
          LicenseManager.INSTANCE.setCallback(null);
        }
      });
    }
    PrivacyApi.setConfig(new PrivacyConfig() {
      @Override
      public Context getContext() {
        return QyContext.getAppContext();
      }

      @Override
      public long getInterval(int level) {
        return PrivacyApi.getIntervalForLevel(level);
      }

      @Override
      public boolean isLicensed() {
        return PrivacyApiContext.hasLicensed();
      }

      @Override
      public boolean isMainProcess(Context context) {
        return QyContext.isMainProcess(context);
      }
    });
  }
}

/*
 * Queues a named background task that starts the xlog logger with parameters built from the
 * application. Only when init returns 0 does it send LogBridge output to an XlogLogger. The task
 * starts on execute().
 */
package com.velreren.video.speaker.init;

import android.app.Application;

import com.velreren.video.speaker.init.xlog.QyVideoXlogParameters;
import com.velreren.xlog.QyXlog;

import logbridge.LogBridge;

import org.velreren.basecore.taskmanager.TaskExecutor;

import app.log4.XlogLogger;

public class QyXlogInitTask {
  private static String TAG = "QyXlogInitTask";

  public static void registerTask(final Application mContext) {
    TaskExecutor jobController = new TaskExecutor();
    jobController.addTask(new Runnable() {
      @Override
      public void run() {
        if (QyXlog.init(new QyVideoXlogParameters(mContext)) == 0) {
          // Any nonzero init result leaves the bridge logger as it was.
          LogBridge.setLogger(new XlogLogger(), XlogLogger.isEnabled());
        }
      }
    }, "QyXlogInitTask").execute();
  }
}

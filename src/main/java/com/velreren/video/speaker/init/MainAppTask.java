/*
 * Queues one named background task that logs the running thread's name, registers the mark icons
 * loader with the application and then runs the app initializer; nothing runs until execute()
 * starts the executor.
 */
package com.velreren.video.speaker.init;

import android.app.Application;

import appinit.AppInitializer;

import com.velreren.video.speaker.init.icon.MarkIconsLoader;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.TaskExecutor;

public class MainAppTask {
  private static String TAG = "MainAppTask";

  public static void registerTask(final Application mContext) {
    TaskExecutor jobController = new TaskExecutor();
    jobController.addTask(new Runnable() {
      @Override
      public void run() {
        DebugLog.i(TAG, "do appInitTask thread: " + Thread.currentThread().getName());
        // Icon registration comes before AppInitializer.init inside the same task, so that order
        // holds on every run.
        MarkIconsLoader.registerTask(mContext);
        new AppInitializer().init();
      }
    }, "appInitTask").execute();
  }
}

/*
 * Callbacks a listener receives as the host activity is created, started, resumed, paused, stopped
 * and destroyed, plus key events that return a boolean.
 */
package com.iqiyi.video.qyplayersdk.player;

public abstract interface ActivityLifecycleListener {
  public abstract void onActivityCreate();
  public abstract void onActivityStart();
  public abstract void onActivityResume();
  public abstract boolean onKeyEvent(int paramInt);
  public abstract void onActivityPause();
  public abstract void onActivityStop();
  public abstract void onDestroy();
}

/*
 * Records a TimerUtil2 lap and then runs AdListenerBridge.invokeHook for the play-condition
 * signal.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import player.module.TimerUtil2;

public class DLController {

  public void signalAllDoPlayCondition() {
    TimerUtil2.instance.logLap("pridavia init finish unlock!");
    AdListenerBridge.invokeHook();
  }

}

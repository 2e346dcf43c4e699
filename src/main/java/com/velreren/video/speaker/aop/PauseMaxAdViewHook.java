/*
 * When the pause max ad view is shown, sends a VoiceMessageEvent with action player_control and
 * event type player_pause_max_ad_showed through the message dispatch module, then runs
 * AdListenerBridge.invokeHook.
 */
package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.message.exbean.MessageDispatchExBean;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;

public class PauseMaxAdViewHook {
  public void showAdView() {
    ICommunication message = ModuleManager.getInstance().getMessageDispatchModule();
    MessageDispatchExBean exbean = MessageDispatchExBean.obtain(101);
    BaseEventBusMessageEvent<VoiceMessageEvent> messageEvent = new VoiceMessageEvent();
    messageEvent.setAction("player_control").setEventType("player_pause_max_ad_showed");
    exbean.setMessage(messageEvent);
    // The event goes out before invokeHook, so listeners are told even if that call later throws.
    message.sendDataToModule(exbean);

    AdListenerBridge.invokeHook();
  }
}

package com.velreren.video.speaker.aop;

import android.util.Log;

import bridge.AdListenerBridge;

import org.velreren.speaker.SpeakerAppState;
import org.velreren.speaker.util.PingbackHelper;

class QyCommonEvdeRexLayer {
    public QyCommonEvdeRexLayer() {}

    /**
     * Sends the "full_ply_vip" show pingback for the current page, then calls the hooked original (AdListenerBridge.invokeHook).
     */
    public void show() {
        PingbackHelper.sendShowPingback(null, "full_ply_vip", SpeakerAppState.getInstance().getCurrentPage());
        Log.e("dev","QyCommonEvdeRexLayer show");
        AdListenerBridge.invokeHook();
    }
}

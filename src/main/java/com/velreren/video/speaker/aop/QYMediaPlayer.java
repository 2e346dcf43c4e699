package com.velreren.video.speaker.aop;

import bridge.AdListenerBridge;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.BuildConfigUtils;

import zentafen.player.VoiceZentaFenUtil;

public class QYMediaPlayer {

    private static final String TAG = "QYMediaPlayer";

    public void dispatchMovieStartCallback()
    {
        // The playing-info request goes out before AdListenerBridge.invokeOrigin, so it is made even
        // when that call fails.
        if(BuildConfigUtils.isChannelKeyTwo()){
            VoiceZentaFenUtil.INSTANCE.requestPlayingInfo();
        }
        try {
            AdListenerBridge.invokeOrigin();
        }
        catch (Exception e) {
            // Rethrow only with DebugLog debug on; otherwise print and return normally.
            if (DebugLog.isDebug()) {
                throw e;
            }
            else {
                e.printStackTrace();
            }
        }
    }
}

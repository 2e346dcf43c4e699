package com.velreren.video.speaker.aop;

import android.os.Build;
import android.util.Log;

import bridge.AdListenerBridge;

import org.velreren.speaker.util.BuildConfigUtils;

public class Util {
    private final static String TAG = "Util";


    /**
     * With channel key two the model comes from Build.MODEL; otherwise AdListenerBridge.invokeOrigin
     * answers.
     */
    public static String getMobileModel() {
        Log.i("Util", "hook onJumpToReadCenter and do nothing");

        if (BuildConfigUtils.isChannelKeyTwo()) {
            return Build.MODEL;
        }
        return (String) AdListenerBridge.invokeOrigin();
    }

}

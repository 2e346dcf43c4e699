/*
 * Answers the normal player's saved playback rate with SpeakerRateUtils's current rate for the
 * given context.
 */
package com.velreren.video.speaker.aop;

import android.content.Context;

import org.velreren.speaker.util.SpeakerRateUtils;

public class QYPlayerRateUtilsHook {
    private static final String TAG = "{QYPlayerRateUtils}";

    public static int getNormalPlayerSavedRate(Context context){
        return SpeakerRateUtils.getCurrentRate(context);
    }
}

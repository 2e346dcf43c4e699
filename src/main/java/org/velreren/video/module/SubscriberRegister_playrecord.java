/*
 * Registers the PlayRecordModule singleton as a subscriber with the shared EventMetroManager,
 * whatever process name is passed.
 */
package org.velreren.video.module;

import android.content.Context;

import org.greenrobot.eventbus.EventMetroManager;
import app.playrecord.PlayRecordModule;

public class SubscriberRegister_playrecord {
    public static void registerSubscriber(Context mContext, String processName) {
        EventMetroManager.getInstance().registerSubscriber(PlayRecordModule.getInstance());
    }
}

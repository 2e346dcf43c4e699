/*
 * Registers the PlayerModule singleton as a subscriber with the shared EventMetroManager, whatever
 * process name is passed.
 */
package org.velreren.video.module;

import android.content.Context;

import org.greenrobot.eventbus.EventMetroManager;
import org.velreren.speaker.PlayerModule;

public class SubscriberRegister_player {
    public static void registerSubscriber(Context mContext, String processName) {
        EventMetroManager.getInstance().registerSubscriber(PlayerModule.getInstance());
    }
}

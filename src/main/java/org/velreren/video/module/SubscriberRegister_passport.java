package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.passportsdk.PassportModule;

import org.greenrobot.eventbus.EventMetroManager;

public class SubscriberRegister_passport {
    /**
     * Registers the PassportModule instance as a subscriber in any process. Both arguments are
     * unused.
     */
    public static void registerSubscriber(Context mContext, String processName) {
        EventMetroManager.getInstance().registerSubscriber(PassportModule.get());
    }
}

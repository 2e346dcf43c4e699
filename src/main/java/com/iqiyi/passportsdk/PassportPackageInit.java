package com.iqiyi.passportsdk;

import android.content.Context;

import org.velreren.video.module.ModuleRegisterpassport;
import org.velreren.video.module.SubscriberRegister_passport;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Registers the passport module and its event subscriber for the given process, once.
 */
public class PassportPackageInit {

    public static synchronized void init(Context context, String processName) {
        if (ModuleManager.getInstance().hasModule("passport")) {
            return;
        }
        ModuleRegisterpassport.registerModules(context, processName);
        SubscriberRegister_passport.registerSubscriber(context, processName);
    }
}

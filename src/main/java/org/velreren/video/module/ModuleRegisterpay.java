/*
 * Registers PayModuleDelegate's singleton under "pay" with the icommunication ModuleManager alone.
 * The process name, null from the one-argument overload, is ignored.
 */
package org.velreren.video.module;

import android.content.Context;

import com.velreren.video.speaker.module.PayModuleDelegate;

/**
 * App 模块注册器
 * <p>
 * 每个模块独有的注册逻辑写在这里
 */
public class ModuleRegisterpay {

    public static void registerModules(Context mContext) {
        String currentPname = null;
        registerModules(mContext, currentPname);
    }

    public static void registerModules(Context mContext, String currentPname) {
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("pay", PayModuleDelegate.getInstance());
    }

}

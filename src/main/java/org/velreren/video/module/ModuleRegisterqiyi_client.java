/*
 * Registers ClientModule's singleton under the key "qiyi_client" with the icommunication
 * ModuleManager only. The process name is ignored, and the one-argument overload passes null.
 */
package org.velreren.video.module;

import android.content.Context;

import org.velreren.android.video.module.ClientModule;

/**
 * App 模块注册器
 * <p>
 * 每个模块独有的注册逻辑写在这里
 */
public class ModuleRegisterqiyi_client {

    public static void registerModules(Context mContext) {
        String currentPname = null;
        registerModules(mContext, currentPname);
    }

    public static void registerModules(Context mContext, String currentPname) {
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("qiyi_client", ClientModule.getInstance());
    }

}

/*
 * Registers PlayerModule's singleton under the key "player". The v2 ModuleManager gets it only
 * when the given process name matches the running one. ModuleCenter's process and instance maps
 * and the icommunication ModuleManager receive it either way.
 */
package org.velreren.video.module;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.velreren.speaker.PlayerModule;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * App 模块注册器
 * <p>
 * 每个模块独有的注册逻辑写在这里
 */
public class ModuleRegisterplayer {

    /**
     * Supplies the running process name, which makes the match below certain.
     */
    public static void registerModules(Context mContext) {
        String currentPname = ModuleManager.getCurrentProcessName();
        registerModules(mContext, currentPname);
    }

    public static void registerModules(Context mContext, String currentPname) {
        List<String> allProcess = Arrays.asList(currentPname);
        // With a one-element list this compares currentPname to the running process name; a
        // mismatch skips only this registration.
        if (allProcess.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("player", PlayerModule.getInstance());
        }
        ModuleCenter.getInstance().initModuleProcessMap("player", allProcess);
        ModuleCenter.getInstance().initModuleInstanceMap("player", "org.velreren.speaker.PlayerModule", PlayerModule.getInstance());
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("player", PlayerModule.getInstance());
    }

}

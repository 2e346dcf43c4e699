/*
 * Registers PlayRecordModule's singleton under the key "playrecord". The v2 ModuleManager gets it
 * only when the given process name is the running one. ModuleCenter's process and instance maps
 * and the icommunication ModuleManager always receive it.
 */
package org.velreren.video.module;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;
import app.playrecord.PlayRecordModule;

/**
 * App 模块注册器
 * <p>
 * 每个模块独有的注册逻辑写在这里
 */
public class ModuleRegisterplayrecord {

    /**
     * Calling with the running process name guarantees the process check below passes.
     */
    public static void registerModules(Context mContext) {
        String currentPname = ModuleManager.getCurrentProcessName();
        registerModules(mContext, currentPname);
    }

    public static void registerModules(Context mContext, String currentPname) {
        List<String> allProcess = Arrays.asList(currentPname);
        // The list holds only currentPname, so this is true just when it equals the running
        // process name; otherwise this one registration is skipped.
        if (allProcess.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("playrecord", PlayRecordModule.getInstance());
        }
        ModuleCenter.getInstance().initModuleProcessMap("playrecord", allProcess);
        ModuleCenter.getInstance().initModuleInstanceMap("playrecord", "app.playrecord.PlayRecordModule", PlayRecordModule.getInstance());
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("playrecord", PlayRecordModule.getInstance());
    }

}

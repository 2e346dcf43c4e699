/*
 * Registers PassportModule.get() under the key "passport". The v2 ModuleManager gets it only in
 * the matching process. ModuleCenter records the process list and the class name with the
 * instance, and the icommunication ModuleManager is always given it.
 */
package org.velreren.video.module;

import android.content.Context;

import com.iqiyi.passportsdk.PassportModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * App 模块注册器
 * <p>
 * 每个模块独有的注册逻辑写在这里
 */
public class ModuleRegisterpassport {

    /**
     * Uses the running process name, so the check below is always met from this overload.
     */
    public static void registerModules(Context mContext) {
        String currentPname = ModuleManager.getCurrentProcessName();
        registerModules(mContext, currentPname);
    }

    public static void registerModules(Context mContext, String currentPname) {
        List<String> allProcess = Arrays.asList(currentPname);
        // True only when currentPname equals the running process; otherwise the v2 registration is
        // skipped and the rest still runs.
        if (allProcess.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("passport", PassportModule.get());
        }
        ModuleCenter.getInstance().initModuleProcessMap("passport", allProcess);
        ModuleCenter.getInstance().initModuleInstanceMap("passport", "com.iqiyi.passportsdk.PassportModule", PassportModule.get());
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("passport", PassportModule.get());
    }

}

/*
 * Registers FingerPrintModule's singleton under the key "fingerprint". It goes to the v2
 * ModuleManager only when the given process name is the running one. ModuleCenter's process and
 * instance maps and the icommunication ModuleManager always receive it.
 */
package org.velreren.video.module;

import android.content.Context;

import com.velreren.security.fingerprint.FingerPrintModule;

import java.util.Arrays;
import java.util.List;

import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * App 模块注册器
 * <p>
 * 每个模块独有的注册逻辑写在这里
 */
public class ModuleRegisterfingerprint {

    /**
     * Passes the running process name, so the check in the other overload always succeeds.
     */
    public static void registerModules(Context mContext) {
        String currentPname = ModuleManager.getCurrentProcessName();
        registerModules(mContext, currentPname);
    }

    public static void registerModules(Context mContext, String currentPname) {
        List<String> allProcess = Arrays.asList(currentPname);
        // The list has one entry, so this holds only when currentPname equals the running process
        // name; any other name skips just this registration.
        if (allProcess.contains(ModuleManager.getCurrentProcessName())) {
            ModuleManager.registerModule("fingerprint", FingerPrintModule.getInstance());
        }
        ModuleCenter.getInstance().initModuleProcessMap("fingerprint", allProcess);
        ModuleCenter.getInstance().initModuleInstanceMap("fingerprint", "com.velreren.security.fingerprint.FingerPrintModule", FingerPrintModule.getInstance());
        org.velreren.video.module.icommunication.ModuleManager.getInstance().registerModule("fingerprint", FingerPrintModule.getInstance());
    }

}

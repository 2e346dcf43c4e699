package org.velreren.video.module.v2.internal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the module registrars declare: the processes each module runs in, and its instance with
 * the name of its class.
 */
public class ModuleCenter {
    private static final ModuleCenter INSTANCE = new ModuleCenter();

    private final Map<String, List<String>> mModuleProcessMap = new ConcurrentHashMap<>();
    private final Map<String, Object> mModuleInstanceMap = new ConcurrentHashMap<>();
    private final Map<String, String> mModuleClassMap = new ConcurrentHashMap<>();

    private ModuleCenter() {
    }

    public static ModuleCenter getInstance() {
        return INSTANCE;
    }

    public void initModuleProcessMap(String moduleName, List<String> processNames) {
        if (moduleName != null && processNames != null) {
            mModuleProcessMap.put(moduleName, processNames);
        }
    }

    public void initModuleInstanceMap(String moduleName, String className, Object instance) {
        if (moduleName == null) {
            return;
        }
        if (className != null) {
            mModuleClassMap.put(moduleName, className);
        }
        if (instance != null) {
            mModuleInstanceMap.put(moduleName, instance);
        }
    }

    public Map<String, List<String>> getModuleProcessMap() {
        return mModuleProcessMap;
    }

    public Object getModuleInstance(String moduleName) {
        return moduleName == null ? null : mModuleInstanceMap.get(moduleName);
    }
}

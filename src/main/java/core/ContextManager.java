/*
 * Singleton built lazily through the holder idiom on the first getInstance call. It exposes a
 * public mutable Context field and a getConfig that runs ModuleUtil.init, then returns null.
 */
package core;

import android.content.Context;

import config.ModuleConfig;

public class ContextManager {
    public Context context;

    public static ContextManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ModuleConfig getConfig() {
        ModuleUtil.init();
        return null;
    }

    private static class InstanceHolder {
        static final ContextManager INSTANCE = new ContextManager();
    }

    private ContextManager() {
    }
}

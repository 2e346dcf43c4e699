package org.velreren.video.module;

import android.content.Context;

/**
 * Start of this package's modules for a process: the same registration as ModuleRegistrar, for
 * the given process name.
 */
public class ModulePackageInit {

    public static void init(Context context, String processName) {
        ModuleRegistrar.register(context, processName);
    }
}

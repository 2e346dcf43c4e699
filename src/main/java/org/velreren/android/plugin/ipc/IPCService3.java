package org.velreren.android.plugin.ipc;

/**
 * plugin service running in the ":downloader" process
 *
 */
public class IPCService3 extends IPCService1 {


    private static final String PLUGIN_PROCESS3_SUFFIX = ":downloader";

    /**
     * Process name is the package name plus ":downloader". For example, package a.b gives
     * a.b:downloader.
     */
    @Override
    public String getProcessName() {
        return getPackageName() + PLUGIN_PROCESS3_SUFFIX;
    }

}

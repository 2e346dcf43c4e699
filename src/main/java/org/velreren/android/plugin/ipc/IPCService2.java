package org.velreren.android.plugin.ipc;

/**
 * plugin service running in the ":plugin2" process
 */
public class IPCService2 extends IPCService1 {

    private static final String PLUGIN_PROCESS2_SUFFIX = ":plugin2";

    @Override
    protected String getProcessName() {
        return getPackageName() + PLUGIN_PROCESS2_SUFFIX;
    }

    @Override
    protected String getLogTag() {
        return "IPCService2";
    }
}

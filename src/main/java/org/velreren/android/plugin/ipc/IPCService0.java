package org.velreren.android.plugin.ipc;

/**
 * plugin service running in the main process
 */
public class IPCService0 extends IPCService1 {

    /** The main process is named after the package itself. */
    @Override
    protected String getProcessName() {
        return getPackageName();
    }

    @Override
    protected String getLogTag() {
        return "IPCService0";
    }
}

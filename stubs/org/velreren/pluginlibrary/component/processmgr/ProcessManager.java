// Stand-in for the plug-in runtime's process manager: only the selector type by which the app maps plug-in processes; no plug-in process is started here.
package org.velreren.pluginlibrary.component.processmgr;

public final class ProcessManager {
    private ProcessManager() {
    }

    /** Maps a plug-in process name to its index among the plug-in processes. */
    public interface IProcessSelector {
        int getProcessIndex(String processName);
    }
}

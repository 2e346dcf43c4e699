package org.velreren.video.module.icommunication.ipc;

/**
 * Link from another process to the host process's module service. In this app every module is
 * served in the process that calls it (host-process calls on ICommunication go to the local
 * module), so the host service always counts as connected.
 */
public class HostServiceManager {
    private static final HostServiceManager INSTANCE = new HostServiceManager();

    private HostServiceManager() {
    }

    public static HostServiceManager getInstance() {
        return INSTANCE;
    }

    public boolean checkHostServiceContected() {
        return true;
    }

    /** Reports success at once: there is nothing to bind to. */
    public void connectToHostProcess(IBindHostServiceListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public interface IBindHostServiceListener {
        void onSuccess();
    }
}

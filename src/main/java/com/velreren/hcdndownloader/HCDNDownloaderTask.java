// Stand-in for the native cube download engine's task handle: keeps its parameters and callback, downloads nothing.
package com.velreren.hcdndownloader;

import java.util.HashMap;
import java.util.Map;

public class HCDNDownloaderTask {
    /** Address of the native task; 0 here, as no native task stands behind this handle. */
    public long jtaskptr;

    private final Map<String, String> params = new HashMap<>();
    private IHCDNDownloaderTaskCallBack callback;

    public synchronized int SetParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public synchronized String GetParam(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public synchronized void RegisterTaskCallback(IHCDNDownloaderTaskCallBack callback) {
        this.callback = callback;
    }

    /** No engine here, so the task never starts. */
    public boolean Start() {
        return false;
    }

    public boolean Stop(int mode) {
        return true;
    }

    public long GetFileSize() {
        return 0;
    }

    public long GetDownloadSize() {
        return 0;
    }

    public long GetSpeed(int mode) {
        return 0;
    }
}

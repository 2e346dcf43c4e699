package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;

/**
 * Remembers when the stores were last checked for reports left over from an earlier run. The
 * stores here live in memory only, so an earlier run leaves nothing to send again.
 */
public class NetRecoveryStorage {
    private static final NetRecoveryStorage INSTANCE = new NetRecoveryStorage();

    private long lastCheckTime;

    public static NetRecoveryStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void checkOrSendRecovery(long now) {
        if (!QyApm.isNetworkFailRecoverySwitch()) {
            return;
        }
        lastCheckTime = now;
    }
}

/*
 * Lazily creates one shared limiter holding a semaphore whose permit count comes from the
 * "plg_ipc_con_size" preference, which defaults to 2.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;

import java.util.concurrent.Semaphore;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class IPCConnectionLimiter {
    private boolean limitEnabled;
    private Semaphore connectionSemaphore;
    private static volatile IPCConnectionLimiter instance = null;

    private IPCConnectionLimiter() {
        Context context = QyContext.getAppContext();
        int configuredLimit = SharedPreferencesFactory.get(context, "plg_ipc_con_size", 2);
        // Zero or negative stored values fall back to 2.
        int actualLimit = configuredLimit > 0 ? configuredLimit : 2;
        // A value of 1 turns limiting off and keeps one permit. Any larger value turns it on and
        // removes one permit: a stored 3 gives 2 permits, and the default 2 gives 1.
        if (actualLimit == 1) {
            limitEnabled = false;
        } else {
            limitEnabled = true;
            actualLimit--;
        }

        connectionSemaphore = new Semaphore(actualLimit);
    }

    public static IPCConnectionLimiter getInstance() {
        if (instance == null) {
            synchronized (IPCConnectionLimiter.class) {
                if (instance == null) {
                    instance = new IPCConnectionLimiter();
                }
            }
        }

        return instance;
    }
}

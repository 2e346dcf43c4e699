// Stand-in for the online remote-debug channel: no command server is reachable, so no command ever arrives; it keeps its listeners and switches.
package com.velreren.qyapm.agent.android.monitor;

import android.content.Context;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;

public class OLDebugMonitor {
    private static final String TAG = "OLDebugMonitor";

    private static Context context;
    private static boolean pushSwitch;
    private static QyApm.ApmDiagCommandListener diagListener;
    private static QyApm.ApmTinkerCommandListener tinkerListener;
    private static QyApm.ApmStorageScanCommandListener storageScanListener;
    private static QyApm.ApmXlogCommandListener xlogListener;

    public static synchronized void start(Context ctx) {
        context = ctx;
    }

    public static synchronized void stop() {
        context = null;
    }

    public static void setPushSwitch(boolean on) {
        pushSwitch = on;
    }

    public static void handleAntBiz(String host, String request, String success, String antType) {
        Logger.d(TAG, "ant biz: " + antType + ", host: " + host + ", success: " + success);
    }

    /**
     * A command pushed over the instant-message channel. There is no command server behind this
     * stand-in, so no command format is known here: the message is only logged (when the push
     * switch is on) and no listener is called.
     */
    public static void handleIMMessage(String message) {
        if (pushSwitch) {
            Logger.d(TAG, "im message: " + message);
        }
    }

    public static void setApmDiagCommandListener(QyApm.ApmDiagCommandListener listener) {
        diagListener = listener;
    }

    public static void setApmCommandListener(QyApm.ApmTinkerCommandListener listener) {
        tinkerListener = listener;
    }

    public static void setApmStorageScanCommandListener(QyApm.ApmStorageScanCommandListener listener) {
        storageScanListener = listener;
    }

    public static void setApmXlogCommandListener(QyApm.ApmXlogCommandListener listener) {
        xlogListener = listener;
    }
}

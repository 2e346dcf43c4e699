// Stand-in for the GL memory monitor: measuring GL memory needs native hooks, so it only keeps whether this process was sampled.
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;

import java.util.Random;

public class GLMemoryMonitor {
    private static final String TAG = "GLMemoryMonitor";
    private static final GLMemoryMonitor INSTANCE = new GLMemoryMonitor();

    private boolean started;

    public static GLMemoryMonitor getInstance() {
        return INSTANCE;
    }

    /** sampleRate is a decimal fraction such as "0.01"; the draw is made once per process. */
    public synchronized void start(String sampleRate) {
        if (started) {
            return;
        }
        int[] rate = QyApm.analysisDecimal(sampleRate);
        started = new Random().nextInt(rate[1]) < rate[0];
        Logger.d(TAG, "gl memory monitor sampled: " + started);
    }
}

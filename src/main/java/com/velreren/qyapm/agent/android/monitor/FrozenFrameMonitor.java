package com.velreren.qyapm.agent.android.monitor;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;

/**
 * Watches the gap between main-thread frames while started; a gap longer than
 * QyApm.getFrozenFrameGap() ms is counted as a frozen frame and logged.
 */
public class FrozenFrameMonitor {
    private static final String TAG = "FrozenFrameMonitor";

    private static boolean running;
    private static long lastFrameNanos;
    private static int frozenCount;

    private static final Choreographer.FrameCallback CALLBACK = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            if (lastFrameNanos != 0) {
                long gapMs = (frameTimeNanos - lastFrameNanos) / 1000000L;
                if (gapMs > QyApm.getFrozenFrameGap()) {
                    frozenCount++;
                    Logger.d(TAG, "frozen frame: " + gapMs + " ms, count: " + frozenCount);
                }
            }
            lastFrameNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public static synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        lastFrameNanos = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().postFrameCallback(CALLBACK);
            }
        });
    }

    public static synchronized void stop() {
        running = false;
    }
}

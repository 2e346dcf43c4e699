package com.velreren.qyapm.agent.android.monitor;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.velreren.qyapm.agent.android.log.Logger;

/**
 * Counts the frames drawn on the main thread and logs the frame rate once a second while started.
 */
public class FPSMonitor {
    private static final String TAG = "FPSMonitor";
    private static final long SECOND_NANOS = 1000000000L;

    private static boolean running;
    private static long windowStart;
    private static int frames;

    private static final Choreographer.FrameCallback CALLBACK = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            if (windowStart == 0) {
                windowStart = frameTimeNanos;
            }
            frames++;
            long elapsed = frameTimeNanos - windowStart;
            if (elapsed >= SECOND_NANOS) {
                Logger.d(TAG, "fps: " + (frames * SECOND_NANOS / elapsed));
                windowStart = frameTimeNanos;
                frames = 0;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public static synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        windowStart = 0;
        frames = 0;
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

package com.velreren.video.speaker;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks once a second on the main thread from beigin() until cancel(), telling the listener how
 * many seconds have passed.
 */
public class CountDownHandler {

    public interface OnTickListener {
        void onTick(int seconds);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnTickListener listener;
    private int seconds;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            seconds++;
            listener.onTick(seconds);
            handler.postDelayed(this, 1000L);
        }
    };

    public CountDownHandler(OnTickListener listener) {
        this.listener = listener;
    }

    /** Starts counting from 0; a second call restarts the count. */
    public void beigin() {
        handler.removeCallbacks(tick);
        seconds = 0;
        running = true;
        handler.postDelayed(tick, 1000L);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}

package com.velreren.video.qysplashscreen.ad;

import android.os.Handler;
import android.os.Looper;

/** Holds the splash ad's delayed messages (its countdown) on the main thread. */
public class AdsDelayMessageHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean paused;

    /** Holds the countdown while the host is paused. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Drops every pending message. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The handler of the splash ad on screen, if there is one. */
    public static class HandlerHolder {
        private static AdsDelayMessageHandler instance;

        public static synchronized void clearInstance() {
            if (instance != null) {
                instance.cancel();
                instance = null;
            }
        }
    }
}

package org.teldetix.video.playernetwork;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the UI (main) thread: at once when already there, otherwise posted to the main
 * looper.
 */
public final class UIThread implements Executor {

    private static final UIThread INSTANCE = new UIThread();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UIThread() {
    }

    public static UIThread getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        if (command == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            mHandler.post(command);
        }
    }
}

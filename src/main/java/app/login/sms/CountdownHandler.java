/*
 * Counts down once a second on a Handler. Message 1 ticks and message 2 cancels, and the caller
 * starts the countdown by sending message 1. The listener is held weakly: once it is gone, no
 * further tick is posted.
 */
package app.login.sms;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountdownHandler extends Handler {

    /**
     * Reset to 60 when a countdown finishes or is cancelled; setCountdown sets the next run's
     * length.
     */
    private int countdownSeconds = 60;
    private WeakReference<CountdownListener> listenerRef;

    public CountdownHandler(CountdownListener reference) {
        listenerRef = new WeakReference<>(reference);
    }

    public void setCountdown(int seconds) {
        countdownSeconds = seconds;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Starting from 3, messages report ticks 2, 1 and 0, and the fourth message finds
                // 0 and reports finished.
                boolean hasNext = countdownSeconds > 0;
                if (hasNext) {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onCountdownTick(--countdownSeconds);
                        sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onCountdownFinished();
                    }
                    countdownSeconds = 60;
                }
                break;
            case 2:
                // Cancel resets the count, drops queued ticks and reports finished.
                countdownSeconds = 60;
                removeMessages(1);
                if (listenerRef.get() != null) {
                    listenerRef.get().onCountdownFinished();
                }
        }
        super.handleMessage(msg);
    }

    public interface CountdownListener {

        void onCountdownFinished();

        void onCountdownTick(int remaining);
    }
}

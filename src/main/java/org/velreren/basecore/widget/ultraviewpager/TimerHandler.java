/*
 * Repeating timer built on a Handler. trigger schedules a message after interval milliseconds, and
 * each delivery invokes the listener and schedules the next message, until stop clears all pending
 * messages.
 */
package org.velreren.basecore.widget.ultraviewpager;

import android.os.Handler;
import android.os.Message;

public class TimerHandler extends Handler {


    public interface ITimerCallback {
        void callBack();
    }



    private static final int MSG_TIMER_ID = 1000;

    private boolean isStopped = true;

    private long interval;
    private ITimerCallback listener;

    TimerHandler(ITimerCallback listener, long interval)
    {
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public void handleMessage(Message msg) {

        if (MSG_TIMER_ID == msg.what)
        {
            if (listener != null)
            {
                listener.callBack();
            }
            // The next delay only starts after the callback returns, so the time between ticks is
            // interval plus however long the callback takes.
            sendEmptyMessageDelayed(MSG_TIMER_ID, interval);
        }
    }

    public void setListener(ITimerCallback listener)
    {
        this.listener = listener;
    }

    public void stop()
    {
        if (isStopped)
        {
            return;
        }

        removeCallbacksAndMessages(null);
        // stop also drops the listener, so setListener must be called again before a later
        // trigger, or the ticks run with no callback.
        listener = null;
        isStopped = true;
    }

    public void trigger()
    {
        if (!isStopped)
        {
            return;
        }

        removeCallbacksAndMessages(null);
        sendEmptyMessageDelayed(MSG_TIMER_ID, interval);
        isStopped = false;
    }
}

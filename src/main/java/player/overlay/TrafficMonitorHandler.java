/*
 * Samples the device's total received bytes on a looper at a fixed interval and reports each
 * interval's byte delta to a listener held weakly. start resets the baseline and schedules
 * sampling. Each sample schedules the next one until stop clears the queue or the listener has
 * been collected.
 */
package player.overlay;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class TrafficMonitorHandler extends Handler {
    private WeakReference<SpeedListener> listener;
    /**
     * Baseline for the next delta; start replaces it so the first report covers exactly one
     * interval.
     */
    private long lastRxBytes = TrafficStats.getTotalRxBytes();
    private static final int MSG_UPDATE = 2;
    private static final int MSG_RESTART = 3;
    private long intervalMillis = 1000;

    public interface SpeedListener {
        void onSpeedUpdate(long diff, long intervalMillis);
    }

    public TrafficMonitorHandler(Looper looper, SpeedListener listener) {
        super(looper);
        // The weak reference lets the listener be collected while messages are queued; after that
        // the loop ends without rescheduling.
        this.listener = new WeakReference<>(listener);
    }

    public void start(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        lastRxBytes = TrafficStats.getTotalRxBytes();
        // Removing pending updates first keeps a single sampling chain even when start is called
        // repeatedly.
        removeMessages(MSG_UPDATE);
        sendEmptyMessageDelayed(MSG_UPDATE, this.intervalMillis);
    }

    public void stop() {
        // Null clears every queued message and posted runnable on this handler, ending the loop.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        SpeedListener speedCallback = listener.get();
        if (speedCallback != null) {
            switch (msg.what) {
                case MSG_RESTART:
                    start(intervalMillis);
                    break;
                case MSG_UPDATE:
                    long currentRxBytes = TrafficStats.getTotalRxBytes();
                    // E.g. a baseline of 5,000,000 and a current total of 5,204,800 give a diff of
                    // 204,800 bytes for a 1000 ms interval.
                    long diff = currentRxBytes - this.lastRxBytes;
                    lastRxBytes = currentRxBytes;
                    //1KB/s = diff/interval * 1000 / 1024
                    speedCallback.onSpeedUpdate(diff, intervalMillis);
                    // Removing before re-sending keeps one chain even if the callback itself
                    // called start.
                    removeMessages(MSG_UPDATE);
                    sendEmptyMessageDelayed(MSG_UPDATE, intervalMillis);
                    break;
            }
        }
    }
}

/*
 * Worker thread that takes RecomDbTask items from a FIFO queue one at a time and runs each on this
 * thread. It posts each task's onBegin and onEnd to the main thread through a static handler
 * shared by all instances. While the queue is empty the thread waits on the queue's monitor, and
 * the loop ends when stopped is set or the wait is interrupted.
 */
package db.queue;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public class RecomDbTaskQueue extends Thread {

    /**
     * Guarded by its own monitor: a producer must add under that lock and call notify to wake the
     * waiting thread.
     */
    private Queue<RecomDbTask> taskQueue = new LinkedList<>();

    @SuppressLint("HandlerLeak")
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
            case 1: {
                RecomDbTask task = (RecomDbTask) msg.obj;
                task.onBegin();
            }
            break;

            case 2: {
                RecomDbTask task = (RecomDbTask) msg.obj;
                task.onEnd();
            }
            break;
            }
        }
    };

    private boolean stopped = false;

    public RecomDbTaskQueue() {
        super("AsyncRecomDBTaskQueue");
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                RecomDbTask task = null;
                synchronized (taskQueue) {
                    if (taskQueue.isEmpty()) {
                        // After waking, the loop rechecks stopped and emptiness rather than
                        // polling, so a spurious wake-up is harmless.
                        taskQueue.wait();
                        continue;
                    } else {
                        task = taskQueue.poll();
                    }
                }
                // onBegin is posted to the main thread before the task runs.
                mainHandler.obtainMessage(1, task).sendToTarget();
                // onBegin is only posted, so on the main thread it may run during or after
                // execute.
                task.execute();

                // After each task, any pending message 2 for it is removed and onEnd is posted
                // to the main thread.
                mainHandler.removeMessages(2, task);
                mainHandler.obtainMessage(2, task).sendToTarget();
            }
        } catch (InterruptedException e) {
            // Because the catch sits outside the loop, an interrupt ends the thread, and the
            // interrupt flag is restored.
            Thread.currentThread().interrupt();
        }
    }
}

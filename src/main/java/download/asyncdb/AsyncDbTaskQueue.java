/*
 * Runs database tasks one at a time on a single background thread and reports each outcome through
 * a static Handler. Callers on any thread enqueue DbTask objects, and the queue's own monitor
 * guards the LinkedList and wakes the worker. The worker polls a task and runs execute() outside
 * the lock. It then posts message 1 on success or message 2 on a RuntimeException, and the Handler
 * turns these into notifySuccess or notifyFailure on the thread whose Looper it was bound to when
 * the class was initialised.
 */
package download.asyncdb;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

import org.velreren.basecore.utils.ExceptionUtils;

import download.monitor.DownloadLogUtils;

public class AsyncDbTaskQueue extends Thread {

    private Queue<DbTask> queue;
    private boolean stopped;

    @SuppressLint("HandlerLeak")
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((DbTask) msg.obj).notifySuccess();
                    break;
                case 2:
                    ((DbTask) msg.obj).notifyFailure();
                    break;
                default:
                    break;
            }
        }
    };

    public AsyncDbTaskQueue() {
        super("AsyncDBTaskQueue");
        queue = new LinkedList<>();
        stopped = false;
    }

    public void enqueue(DbTask task) {
        synchronized (queue) {
            // notifyAll wakes the worker if it is blocked in wait() on this same monitor.
            queue.offer(task);
            queue.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                DbTask task;
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        // wait() releases the lock until an enqueue, and the continue re-checks
                        // emptiness, so a spurious wakeup just loops back to waiting.
                        queue.wait();
                        continue;
                    }
                    task = queue.poll();
                }

                // The task runs without holding the queue lock, so enqueue callers are not blocked
                // behind a slow task.
                try {
                    task.execute();
                } catch (RuntimeException e) {
                    ExceptionUtils.printStackTrace(e);
                    DownloadLogUtils.logMessage("Download db AsyncDBTaskQueue task failed: " + e);
                    handler.obtainMessage(2, task).sendToTarget();
                    // Skips the success message so a failed task gets only the failure callback.
                    continue;
                }
                /*移除没执行的回调消息*/
                handler.removeMessages(2, task);
                /*发起成功回调*/
                handler.obtainMessage(1, task).sendToTarget();
            }
        } catch (InterruptedException e) {
            ExceptionUtils.printStackTrace(e);
            // Restores the interrupt flag; leaving the loop here ends the worker thread, and
            // queued tasks are no longer run.
            Thread.currentThread().interrupt();
            DownloadLogUtils.logMessage("Download db AsyncDBTaskQueue InterruptedException: " + e);
        }

    }
}

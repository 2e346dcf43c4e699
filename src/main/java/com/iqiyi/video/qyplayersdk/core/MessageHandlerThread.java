/*
 * Runs queued player tasks one at a time on a single background worker that the constructor
 * starts. addMessage appends a task under the shared QueueLock and signals the worker. The worker
 * waits on that lock's condition while the queue is empty, polls one task, releases the lock, and
 * then runs onPrepare, execute and onFinish outside it. terminate sets a flag and wakes the
 * worker, which runs any tasks still queued and exits. After that, addMessage drops new tasks.
 */
package com.iqiyi.video.qyplayersdk.core;

import app.playerlog.PlayerLogger;
import core.task.PlayerTask;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ClassName : MessageHandlerThread
 */
public class MessageHandlerThread {

    private static String LOG_TAG = "MessagesHandlerThread";

    private final boolean alive = true;
    private final Queue<PlayerTask> messageQueue = new ConcurrentLinkedQueue<PlayerTask>();
    private final QueueLock queueLock = new QueueLock();
    // terminated is required to terminate the worker thread.
    private final AtomicBoolean terminated = new AtomicBoolean(false);

    public MessageHandlerThread() {
        // The executor is shut down right after the loop is submitted, so its thread ends when
        // that loop returns and it accepts no further work.
        ExecutorService handlerThread = Executors.newSingleThreadExecutor();
        handlerThread.execute(new Runnable() {
            public void run() {
                Thread.currentThread().setName("MessageHandlerThread");
                PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, "; start worker thread.");
                // The terminated flag is checked only after each take. A terminate call therefore
                // wakes a waiting worker, its poll returns at most one task, and the loop ends.
                do {
                    takeAndExecute();
                } while (!terminated.get());

                // Tasks queued before termination but not yet taken still run here, in queue
                // order.
                while (!messageQueue.isEmpty()) {
                    drainOneMessage();
                }

                PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, "; finish worker thread.");
            }
        });
        handlerThread.shutdown();
    }

    private void takeAndExecute() {
        queueLock.lock();
        PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, "; mPlayerMessagesQueue " + messageQueue);
        // The empty check and the await both happen under the lock, so a signal from addMessage
        // cannot land between them.
        if (messageQueue.isEmpty()) {
            try {
                PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, "; queue is empty, wait for new messages");
                queueLock.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                PlayerLogger.errorArgs("PLAY_SDK_CORE", LOG_TAG, "; InterruptedException");
            }
        }

        // This can return null, for example when terminate woke the worker, and the null check
        // below skips that case.
        PlayerTask msg = messageQueue.poll();
        // The lock is released before the task runs, so producers can keep adding while a long
        // task executes.
        queueLock.unlock();

        PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, "; poll message " + msg);
        if (msg != null) {
            msg.onPrepare();
            msg.execute();
            msg.onFinish();
        }
    }

    private void drainOneMessage() {
        queueLock.lock();
        PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, "; mPlayerMessagesQueue " + messageQueue);
        PlayerTask msg = messageQueue.poll();
        queueLock.unlock();

        PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, "; poll message " + msg);
        msg.onPrepare();
        msg.execute();
        msg.onFinish();
    }

    public void addMessage(PlayerTask msg) {
        // Once terminated, the task is only logged and then discarded without running.
        if (terminated.get()) {
            PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, " ==>> MessagesHanderThread has been terminated. ",
                    msg);
            return;
        }
        PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, ">> addMessage, lock " + msg);
        queueLock.lock();
        messageQueue.add(msg);
        queueLock.signal();
        PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, "<< addMessage, unlock " + msg);
        queueLock.unlock();
    }

    public void setIdentifier(String identifier) {
        // LOG_TAG is static, so setting it on one instance changes the tag that every instance
        // logs with.
        LOG_TAG = '{' + "Id:" + identifier + '}' + " {MessagesHandlerThread}";
    }

    public void terminate() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", LOG_TAG, " >> terminate the MessageHanderThread");
        // The flag is set before the signal, so the woken worker sees it when it checks the loop
        // condition.
        terminated.set(true);
        queueLock.lock();
        queueLock.signal();
        queueLock.unlock();
    }
}

/*
 * Runs posted runnables one by one, in the order they were posted, on its own HandlerThread, which
 * the constructor starts.
 */
package app.executor

import android.os.Handler
import android.os.HandlerThread
import scheduler.Executor

class HandlerExecutor(name: String, callback: Handler.Callback? = null, priority: Int = 0) : Executor {

    private val thread: HandlerThread = HandlerThread(name, priority)
    private val handler: Handler

    /**
     * The thread is started before its looper is read, because the looper is null until the thread
     * starts.
     */
    init {
        thread.start()
        handler = Handler(thread.looper, callback)
    }

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}

/*
 * Supplies the background threads used by the statistics code: one single-thread handler for flush
 * tasks, another for act tasks, and a pool for general work, each created on first use. A handler
 * runs its posted tasks one at a time in order, so two tasks on the same handler never overlap.
 */
package app.stats

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object TaskExecutors {
    private var executor: Executor? = null
    private val taskHandler: Lazy<Handler> = lazy { createTaskHandler() }
    private val actHandler: Lazy<Handler> = lazy { createActHandler() }
    private val customExecutor: Lazy<Executor> = lazy { createDefaultExecutor() }

    private fun createDefaultExecutor(): Executor {
        // setExecutor is read only here, on the first execute3; after that the pool is fixed.
        return executor ?: Executors.newFixedThreadPool(3)
    }

    private fun getExecutor(): Executor {
        return customExecutor.value
    }

    private fun getActHandler(): Handler {
        return actHandler.value
    }

    private fun getTaskHandler(): Handler {
        return taskHandler.value
    }

    private fun createActHandler(): Handler {
        val ht = HandlerThread("QYS_ACT_TASK")
        ht.start()
        return Handler(ht.looper)
    }

    private fun createTaskHandler(): Handler {
        val ht = HandlerThread("QYS_TASK")
        ht.start()
        return Handler(ht.looper)
    }

    fun postOnAct(r: Runnable) {
        // Removing first means a runnable that is already waiting moves to the back of the queue
        // instead of being queued twice.
        getActHandler().removeCallbacks(r)
        getActHandler().post(r)
    }

    fun setExecutor(ex: Executor?) {
        executor = ex
    }

    fun postOnTaskReplacing(r: Runnable) {
        getTaskHandler().removeCallbacks(r)
        getTaskHandler().post(r)
    }

    fun postOnTask(r: Runnable) {
        // Unlike postOnTaskReplacing, posting twice here queues the runnable twice.
        getTaskHandler().post(r)
    }

    fun execute3(r: Runnable) {
        getExecutor().execute(r)
    }

    fun cancelTask(r: Runnable) {
        // A task that is already running is not interrupted.
        getTaskHandler().removeCallbacks(r)
    }
}

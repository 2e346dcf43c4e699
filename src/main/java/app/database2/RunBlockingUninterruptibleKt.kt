/*
 * Runs a suspending block to completion on the calling thread without letting thread interrupts
 * abort the wait. The block runs as a separate coroutine on the outer event loop, and its result
 * or exception goes into a deferred. The caller re-waits on that deferred each time an
 * InterruptedException breaks a nested wait.
 */
package app.database2

import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

fun <T> runBlockingUninterruptible(block: suspend CoroutineScope.() -> T): T {

    // clear the interrupted flag
    Thread.interrupted()

    return runBlocking {
        val dispatcher = coroutineContext[ContinuationInterceptor]!!
        val job = CompletableDeferred<T>()

        // GlobalScope keeps the block out of the outer scope's job tree, and UNDISPATCHED runs it
        // on this thread right away, up to its first suspension.
        GlobalScope.launch(dispatcher, start = CoroutineStart.UNDISPATCHED) {
            try {
                job.complete(block.invoke(this))
            } catch (e: Throwable) {
                job.completeExceptionally(e)
            }
        }

        // block until the job completes
        while (!job.isCompleted) {
            try {
                // The nested runBlocking keeps driving the same dispatcher, so the block can
                // progress while we wait.
                return@runBlocking runBlocking(dispatcher) { job.await() }
            } catch (e: InterruptedException) {
                // ignore
            }
        }

        // actually the job is already completed when we arrive here
        return@runBlocking job.getCompleted()
    }
}

/*
 * By default builds a new HandlerExecutor with the given name; implementors may override it.
 */
package app.executor

import scheduler.Executor

interface ExecutorFactory{
    fun createExecutor(name: String): Executor{
        return HandlerExecutor(name)
    }
}

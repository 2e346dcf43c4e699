/*
 * Routes every createExecutor call through one factory, which keeps the default HandlerExecutor
 * behaviour.
 */
package app.executor

import scheduler.Executor

object ExecutorHolder{

    private var factory: ExecutorFactory = object : ExecutorFactory{}

    fun createExecutor(name: String): Executor {
        return factory.createExecutor(name)
    }
}

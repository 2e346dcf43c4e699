/*
 * Provides one shared scheduler, built in the static initializer from the DownloadTaskInfo pool
 * sizes, idle time and name. Calling close always throws UnsupportedOperationException. Tasks run
 * on the executor created by SchedulerBase.
 */
package dispatch;

import coroutine.core.BaseViewHolder;

import coroutine.MapUtils;

public final class DefaultDispatcher extends SchedulerBase {

    public static final DefaultDispatcher INSTANCE;

    private DefaultDispatcher(){
        super(DownloadTaskInfo.CORE_POOL_SIZE, DownloadTaskInfo.MAX_POOL_SIZE, DownloadTaskInfo.IDLE_TIME, DownloadTaskInfo.SCHEDULER_NAME);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public MapUtils limitedParallelism(int parallelism, String name) {
        BaseViewHolder.checkParallelism(parallelism);
        // Requests at or above the core pool size get BaseViewHolder's view of this dispatcher;
        // smaller ones go to the superclass.
        return parallelism >= DownloadTaskInfo.CORE_POOL_SIZE ? BaseViewHolder.limitedParallelism(this, name) : super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

    static {
        INSTANCE = new DefaultDispatcher();
    }
}

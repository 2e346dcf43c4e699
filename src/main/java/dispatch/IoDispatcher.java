/*
 * Singleton dispatcher with no executor of its own. Each block goes to the default scheduler's
 * executor through dispatchTask, with the nonBlocking argument true and throwsOnRejection false.
 * The parallelism cut-off is the maximum pool size, not the core size.
 */
package dispatch;

import coroutine.core.BaseViewHolder;

import coroutine.MapUtils;

final class IoDispatcher extends MapUtils {
    public static final IoDispatcher INSTANCE;

    private IoDispatcher() {
    }

    @Override
    public void dispatch(coroutine.context.DownloadTaskInfo context, Runnable block) {
        // The context is ignored; only the block reaches DefaultDispatcher.
        DefaultDispatcher.INSTANCE.dispatchTask(block, true, false);
    }

    @Override
    public MapUtils limitedParallelism(int parallelism, String name) {
        BaseViewHolder.checkParallelism(parallelism);
        return parallelism >= DownloadTaskInfo.MAX_POOL_SIZE ? BaseViewHolder.limitedParallelism(this, name) : super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }

    static {
        INSTANCE = new IoDispatcher();
    }
}

/*
 * Executor-backed dispatcher base that stores pool settings and builds one AdListenerBridge from
 * them in its constructor. dispatch ignores the context and routes blocks through
 * AdListenerBridge.dispatchDefault. dispatchTask lets subclasses choose the flags. getExecutor
 * returns that same bridge.
 */
package dispatch;

import java.util.concurrent.Executor;

import coroutine.ExecutorDispatcher;

/**
 * 调度器基类
 */
public class SchedulerBase extends ExecutorDispatcher {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleTime;
    private final String schedulerName;
    private AdListenerBridge executor;

    public SchedulerBase(int corePoolSize, int maxPoolSize, long idleTime, String schedulerName) {
        // 初始化核心线程池参数
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTime = idleTime;
        this.schedulerName = schedulerName;
        // Must run after the four fields are assigned, because createExecutor reads them to build
        // the bridge.
        this.executor = createExecutor();
    }

    /**
     * 创建线程池
     */
    private final AdListenerBridge createExecutor() {
        return new AdListenerBridge(corePoolSize, maxPoolSize, idleTime, schedulerName);
    }

    @Override
    public void dispatch(coroutine.context.DownloadTaskInfo context, Runnable block) {
        // The context argument is unused; both flags are false.
        AdListenerBridge.dispatchDefault(executor, block, false, false, 6, (Object) null);
    }

    @Override
    public Executor getExecutor() {
        return this.executor;
    }

    public final void dispatchTask(Runnable block, boolean nonBlocking, boolean throwsOnRejection) {
        this.executor.dispatch(block, nonBlocking, throwsOnRejection);
    }
}

package org.velreren.basecard.common.thread;

/**
 * Hands out the card library's task executors, each backed by one of its worker handlers.
 */
public final class TaskExecutorFactory {

    private static volatile TaskExecutor sDefaultExecutor;
    private static volatile TaskExecutor sWorkerExecutor;
    private static volatile TaskExecutor sTaskExecutor;

    private TaskExecutorFactory() {
    }

    /** The executor for general card work. */
    public static TaskExecutor getInstance() {
        return getDefaultExecutor();
    }

    public static TaskExecutor getDefaultExecutor() {
        if (sDefaultExecutor == null) {
            synchronized (TaskExecutorFactory.class) {
                if (sDefaultExecutor == null) {
                    sDefaultExecutor = new HandlerTaskExecutor(CardWorkerThreadManager.getCardWorkHandler());
                }
            }
        }
        return sDefaultExecutor;
    }

    /** The executor the card adapters post their background work to. */
    public static TaskExecutor getWorkerExecutor() {
        if (sWorkerExecutor == null) {
            synchronized (TaskExecutorFactory.class) {
                if (sWorkerExecutor == null) {
                    sWorkerExecutor = new HandlerTaskExecutor(CardWorkerThreadManager.getCardWorkHandler());
                }
            }
        }
        return sWorkerExecutor;
    }

    /** The executor cards are built on. */
    public static TaskExecutor getTaskExecutor() {
        if (sTaskExecutor == null) {
            synchronized (TaskExecutorFactory.class) {
                if (sTaskExecutor == null) {
                    sTaskExecutor = new HandlerTaskExecutor(CardWorkerThreadManager.getCardBuildExecutor());
                }
            }
        }
        return sTaskExecutor;
    }

    /** A new executor with its own serial queue of the given name. */
    public static TaskExecutor create(String name) {
        return new HandlerTaskExecutor(new CardWorkHandler(name));
    }

    private static final class HandlerTaskExecutor implements TaskExecutor {

        private final IHandler mHandler;

        HandlerTaskExecutor(IHandler handler) {
            mHandler = handler;
        }

        @Override
        public void execute(Runnable task) {
            mHandler.post(task);
        }

        @Override
        public void post(Runnable runnable) {
            mHandler.post(runnable);
        }

        @Override
        public void postDelay(Runnable runnable, long delayMillis) {
            mHandler.postDelay(runnable, delayMillis);
        }

        @Override
        public void removeCallbacks(Runnable runnable) {
            mHandler.removeCallbacks(runnable);
        }

        @Override
        public boolean quit() {
            return mHandler.quit();
        }
    }
}

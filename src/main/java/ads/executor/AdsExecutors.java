/*
 * Hands out two process-wide singletons: a thread pool for IO work and a helper that runs tasks on
 * the Android main thread. Each singleton sits in its own holder class, so it is built on the
 * first call to its getter, and class initialization makes that happen once even under concurrent
 * calls.
 */
package ads.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * 构建出可以使用的线程
 */
public final class AdsExecutors {

    // IO任务线程池
    public static AsyncExecutor getIoExecutor() {
        return IoExecutorHolder.instance;
    }

    // Android主线程
    public static MainThreadExecutor getMainThreadExecutor() {
        return MainThreadHolder.instance;
    }

    // 静态内部类持有单例，延迟初始化
    private static final class IoExecutorHolder {
        static final AsyncExecutor instance = new AdsExecutors.IoExecutor();
    }

    private static final class MainThreadHolder {
        static final AdsExecutors.MainThreadExecutor instance = new AdsExecutors.MainThreadExecutor();
    }

    /**
     * IO线程
     */
    private static final class IoExecutor extends AsyncExecutor {
        @Override
        public void configure() {
            // With 8 processors this gives 4 core threads, with 2 it gives 2; threads beyond the
            // core, up to 30, start only once the inherited 2048-slot queue is full.
            corePoolSize = Math.min(CPU_COUNT, 4);
            maxPoolSize = 30;
            threadFactory = new NamedThreadFactory("AdsClient-io",Thread.NORM_PRIORITY);
        }
    }

    /**
     * 在主线程执行任务
     */
    public static final class MainThreadExecutor{
        public void post2(Runnable runnable){
            try{
                // A new main-looper Handler is made on each call, and the runnable runs later on
                // the main thread even when called from it.
                new Handler(Looper.getMainLooper()).post(runnable);
            }catch (Exception e){
            }
        }

    }

}

/*
 * A static single-thread executor. Each execute call queues its Runnable on an unbounded queue, so
 * tasks run one at a time in submission order, on threads made by TurboThreadFactory.
 */
package app.task3;

import app.turbo.TurboConstants;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

	private static ThreadPoolExecutor executor = createExecutor();

	private static ThreadPoolExecutor createExecutor() {
		ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new TurboThreadFactory());
		// Because core timeout is allowed, the only worker stops after 5 seconds idle, and a new
		// one is created for the next task.
		threadPoolExecutor.allowCoreThreadTimeOut(true);
		return threadPoolExecutor;
	}

	public static void execute(Runnable runnable) {
		ThreadPoolExecutor executor = TaskExecutor.executor;
		if (executor != null) {
			// submit wraps the task in a Future that is then discarded, so an exception the task
			// throws stays in that Future and is not reported.
			executor.submit(runnable);
		}
	}

	static class TurboThreadFactory implements ThreadFactory {

		/**
		 * The group of this factory.
		 */
		private final ThreadGroup threadGroup;

		/**
		 * The sequence number for this factory.
		 */
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		/**
		 * The prefix for threads names.
		 */
		private final String namePrefix;

		/**
		 * Initialize the new default thread factory of Turbo.
		 */
		TurboThreadFactory() {
			threadGroup = Thread.currentThread().getThreadGroup();
			namePrefix = "#turbo-";
		}

		@Override
		public Thread newThread(Runnable runnable) {
			// Threads are named #turbo-1, #turbo-2 and so on. New threads inherit daemon status
			// and priority from the creating thread, so both are reset below.
			Thread thread = new Thread(threadGroup, runnable, namePrefix + threadCounter.getAndIncrement(), 0);
			if (thread.isDaemon()) {
				thread.setDaemon(false);
			}
			if (thread.getPriority() != Thread.NORM_PRIORITY) {
				thread.setPriority(Thread.NORM_PRIORITY);
			}
			TaskLog.info(TurboConstants.TAG, "create thread " + thread.getName());
			return thread;
		}
	}
}

/*
 * Singleton executor with three paths. Background work runs on one shared thread, main-thread work
 * is posted through a Handler on the main looper, and executeDirect runs synchronously on the
 * caller's thread.
 */
package org.velreren.basecore.taskmanager.impl.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.basecore.taskmanager.Task;

public class TaskManagerExecutor implements TaskExecutor {

	private static TaskManagerExecutor mInstance;

	private final ExecutorService mBackgroundExecutor;

	private final Handler mMainThreadHandler;

	private TaskManagerExecutor(){
		// A single-thread executor, so background tasks run one at a time in submission order.
		mBackgroundExecutor = Executors.newSingleThreadExecutor();
		mMainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public synchronized static TaskManagerExecutor getInstance(){
		if(mInstance == null){
			mInstance = new TaskManagerExecutor();
		}
		return mInstance;
	}

	@Override
	public void executeOnBackgroundThread(Runnable runnable) {
		mBackgroundExecutor.execute(runnable);
	}

	@Override
	public void postToMainThread(Runnable runnable) {
		mMainThreadHandler.post(runnable);
	}


	@Override
	public void executeDirect(Task task) {

		// Runs doBeforeTask, then doTask, then passes the doTask result into doAfterTask. An
		// exception from any step propagates to the caller.
		task.doBeforeTask();

		task.doAfterTask(task.doTask());

	}

}

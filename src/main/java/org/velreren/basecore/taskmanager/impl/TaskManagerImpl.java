/*
 * Lazily created singleton that fronts the task manager. It holds the shared TaskExecutor, the
 * TaskContainer and a SchedulerManager, and turns public calls into scheduling, direct execution
 * or container lookups. In launch test mode, requests that TaskTester marks for filtering are
 * dropped before they reach the scheduler or the executor. enqueue goes through SchedulerManager
 * and its permit handling, while enqueueSync and executeDirect go straight to the executor.
 */
package org.velreren.basecore.taskmanager.impl;

import android.os.Looper;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.State;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.executor.TaskExecutor;
import org.velreren.basecore.taskmanager.impl.executor.TaskManagerExecutor;
import org.velreren.basecore.taskmanager.impl.model.TaskContainer;
import org.velreren.basecore.taskmanager.impl.test.TaskTester;

public class TaskManagerImpl extends TaskManager {

	private static volatile TaskManagerImpl sInstance = null;

	private static final Object sLock = new Object();

	private TaskExecutor mTaskExecutor;

	private TaskContainer mTaskContainer;

	private SchedulerManager mSchedulerManager;

	/**
	 * Private, so getInstance is the only way to build it. SchedulerManager receives this instance
	 * so it can reach getTaskExecutor.
	 */
	private TaskManagerImpl() {
		mTaskExecutor = TaskManagerExecutor.getInstance();
		mTaskContainer = TaskContainer.getInstance();
		mSchedulerManager = new SchedulerManager(this);
	}

	/**
	 * 校验线程
     */
	private void assertBackgroundThread(String errorMessage) {
		// Throws only when called on the main looper's thread; any other thread passes.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			throw new IllegalStateException(errorMessage);
		}
	}

	public static TaskManagerImpl getInstance() {
		// Double-checked locking. The volatile field makes a fully built instance visible to other
		// threads, and the second check under sLock keeps two racing callers from each building
		// one.
		if (sInstance == null) {
			synchronized (sLock) {
				if (sInstance == null) {
					sInstance = new TaskManagerImpl();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void cancelTaskById(@NonNull String id) {
		TaskRequest removeTask = mTaskContainer.findTaskById(id);
		// Finished tasks and unknown ids are left alone; only an unfinished stored request is
		// removed from the container.
		if (removeTask != null&&!removeTask.getState().isFinished()) {
			mTaskContainer.remove(removeTask);
		}
	}

	@Override
	public void enqueue(@NonNull List<? extends TaskRequest> taskRequests) {
		List<TaskRequest> filteredTasks = new ArrayList<>();
		// In test mode the requests are copied into a new list without the filtered ones;
		// otherwise the caller's list is passed through unchanged.
		if(DebugLog.isLaunchTestMode()){
			//过滤任务
			for (TaskRequest request : taskRequests){
				if(!TaskTester.getInstance().isNeedFilter(request)){
					filteredTasks.add(request);
				}
			}
			mSchedulerManager.schedule(filteredTasks);
		}else{
			mSchedulerManager.schedule(taskRequests);
		}
	}

	@Override
	public void enqueue(@NonNull TaskRequest task) {
		// Wraps the single request in a list so it takes the same filtering and scheduling path.
		List<TaskRequest> taskRequests = new ArrayList<>();
		taskRequests.add(task);
		enqueue(taskRequests);
	}

	@Override
	public void enqueueSync(@NonNull TaskRequest taskRequest){
		if(DebugLog.isLaunchTestMode()){
			if(TaskTester.getInstance().isNeedFilter(taskRequest)){
				return;
			}
		}
		// The test-mode filter runs first, so a filtered request returns without this check. A
		// request that passes is submitted to the background executor without any check of
		// permits, delay or state.
		assertBackgroundThread("Cannot enqueueSync on main thread!");
		mTaskExecutor.executeOnBackgroundThread(new TaskWrapper(taskRequest));

	}

	@Override
	public void executeDirect(@NonNull List<? extends Task> tasks) {
		// An empty list returns early. Otherwise each task runs in list order through the
		// single-task overload, which applies the test filter.
		if (tasks.size()<=0){
			return;
		}
		for (Task task : tasks){
			executeDirect(task);
		}
	}

	@Override
	public void executeDirect(@NonNull Task task) {
		if(DebugLog.isLaunchTestMode()){
			if(TaskTester.getInstance().isNeedFilter(task)){
				return;
			}
		}
		mTaskExecutor.executeDirect(task);
	}

	@Override
	public State getStatusById(@NonNull String id) {
		TaskRequest task = mTaskContainer.findTaskById(id);
		if (task != null) {
			return task.getState();
		}
		// An id not in the container reports ENQUEUED, so callers cannot tell an unknown id from a
		// queued one.
		return State.ENQUEUED;
	}

    public TaskExecutor getTaskExecutor() {
        return mTaskExecutor;
    }
}

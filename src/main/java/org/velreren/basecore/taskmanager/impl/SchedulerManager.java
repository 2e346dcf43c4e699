/*
 * Routes enqueued task requests to execution. A request with no permits goes straight to the main
 * thread or the background thread. A request with permits is stored in TaskContainer and handed to
 * a TaskPermitsTracker, which calls back onAllConstraintsMet once a controller permits it. That
 * callback dispatches the tasks and unregisters them from the tracker. schedule and the callbacks
 * are synchronized on this instance, so a callback cannot interleave with a scheduling pass.
 */
package org.velreren.basecore.taskmanager.impl;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.taskmanager.State;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.model.TaskContainer;
import org.velreren.basecore.taskmanager.impl.permits.TaskPermitsCallback;
import org.velreren.basecore.taskmanager.impl.permits.TaskPermitsTracker;

public class SchedulerManager implements TaskPermitsCallback{

    private static final String TAG = "TManager_SchedulerManager";

    private TaskManagerImpl mTaskManagerImpl;

    private TaskPermitsTracker mTaskPermitsTracker;

    /**
     * Package-private. The tracker receives this instance as its callback, so permit results come
     * back to onAllConstraintsMet.
     */
    SchedulerManager(TaskManagerImpl taskManagerImpl){
        mTaskManagerImpl = taskManagerImpl;
        mTaskPermitsTracker = new TaskPermitsTracker(this);
    }

    public synchronized void schedule(List<? extends TaskRequest> taskRequests){
        if(taskRequests == null || taskRequests.size() == 0){
            return;
        }
        List<TaskRequest> permitsTask = new ArrayList<>();

        for(TaskRequest request : taskRequests){
            // Only ENQUEUED requests are considered, and requests in any other state are skipped.
            // A request with a nonzero delay is neither dispatched nor tracked by this method.
            if(request.getState() != State.ENQUEUED){
                continue;
            }
            if(request.getDelayTime() == 0){
                if(request.hasPermits()){
                    TaskContainer.getInstance().add(request);
                    permitsTask.add(request);
                }else{
                    if(request.getRunningThread().isRunningInUIThread()){
                        mTaskManagerImpl.getTaskExecutor().postToMainThread(new TaskWrapper(request));
                    }else{
                        mTaskManagerImpl.getTaskExecutor().executeOnBackgroundThread(new TaskWrapper(request));
                    }
                }
            }
        }

        // Controllers are updated once per pass with the whole permit list rather than once per
        // request, and only when at least one request needs permits.
        if(permitsTask.size() != 0){
            mTaskPermitsTracker.updatePermitTaskList(permitsTask, true);
        }
    }

    @Override
    public synchronized void onAllConstraintsMet(@NonNull List<String> taskIds) {
        List<TaskRequest> permitedTasks = new ArrayList<>();
        for (String id : taskIds) {
            // The ids come from controllers that registered them during schedule, so the lookup
            // relies on schedule having stored the request in TaskContainer first.
            TaskRequest taskRequest = TaskContainer.getInstance().findTaskById(id);
            permitedTasks.add(taskRequest);
            if(taskRequest.getRunningThread().isRunningInUIThread()){
                mTaskManagerImpl.getTaskExecutor().postToMainThread(new TaskWrapper(taskRequest));
            }else{
                mTaskManagerImpl.getTaskExecutor().executeOnBackgroundThread(new TaskWrapper(taskRequest));
            }
        }
        // Passing false removes the dispatched tasks from every controller, so a later permit
        // change no longer reports them.
        mTaskPermitsTracker.updatePermitTaskList(permitedTasks, false);
    }

    @Override
    public synchronized void onAllConstraintsNotMet(@NonNull List<String> workRunIds) {
    }
}

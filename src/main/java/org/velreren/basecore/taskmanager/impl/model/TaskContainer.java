/*
 * Process-wide registry of task requests, keyed by the string form of each request's id. The
 * scheduler stores permit-bound requests here, and cancellation and status lookups read from it.
 * All public methods are synchronized on the instance, on top of the Hashtable's own locking.
 */
package org.velreren.basecore.taskmanager.impl.model;

import java.util.Hashtable;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.TaskRequest;

public class TaskContainer implements Container{

    private static final String TAG = "TManager_" + TaskContainer.class.getSimpleName();

    private Hashtable<String, TaskRequest> mTable;

    private static volatile TaskContainer instance = null;

    private TaskContainer(){
        mTable = new Hashtable<>();
    }

    public static TaskContainer getInstance(){
        if(instance == null){
            synchronized (TaskContainer.class){
                if(instance == null){
                    instance = new TaskContainer();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void add(List<? extends TaskRequest> taskRequests) {
        if(taskRequests == null || taskRequests.size() <= 0){
            return;
        }
        for(TaskRequest request : taskRequests){
            // A request whose id string is already stored replaces the earlier entry.
            mTable.put(request.getId().toString(), request);
        }
    }

    @Override
    public synchronized void add(TaskRequest task) {
        // Logs the task's name, so the request must carry a task.
        DebugLog.log(TAG, "Add task to queue: " + task.getTask().getName());
        mTable.put(task.getId().toString(), task);
    }

    @Override
    public synchronized boolean clear() {
        mTable.clear();
        // Always true right after clear, since no other method of this instance can interleave
        // while the lock is held.
        return mTable.size() == 0;
    }

    @Override
    public synchronized TaskRequest findTaskById(String id) {
        return mTable.get(id);
    }

    @Override
    public synchronized boolean remove(TaskRequest task) {
        // Hashtable.contains checks values, not keys, so removal happens only when an equal
        // request object is stored.
        if(mTable.contains(task)){
            mTable.remove(task.getId().toString());
        }
        // Returns whether the request is still stored, so false means it was removed or was never
        // present.
        return mTable.contains(task);
    }

    @Override
    public synchronized int size() {
        return mTable.size();
    }
}

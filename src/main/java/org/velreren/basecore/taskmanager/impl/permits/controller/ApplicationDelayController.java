/*
 * Permit controller bound to the application delay state tracker. Tasks whose permits ask for the
 * application delay are matched here and released when that tracker reports true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 * App 启动延迟 控制器
 */
public class ApplicationDelayController extends PermitController<Boolean> {
    public ApplicationDelayController(OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getApplicationDelayStateTracker(), callback);
    }

    @Override
    boolean checkPermitValue(@NonNull Boolean data) {
        return isPermitActive(data);
    }

    @Override
    boolean isPermitRequired(@NonNull TaskRequest taskRequest) {
        // Requests without permits are never matched, so they never wait on this tracker.
        return taskRequest.hasPermits() && taskRequest.getPermits().ismRequiresApplicationDelay();
    }

    boolean isPermitActive(@NonNull Boolean data){
        // The tracker's Boolean is used as is: true permits, and false keeps the matched tasks
        // waiting.
        return data;
    }
}

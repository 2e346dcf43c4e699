/*
 * Permit controller bound to the first activity state tracker. Tasks whose permits require the
 * first activity are matched here and released once that tracker reports true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 *  根据 FirstActivity 创建与否 跟踪
 */

public class FirstActivityController extends PermitController<Boolean> {
    public FirstActivityController(OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getFirstActivityStateTracker(), callback);
    }

    @Override
    boolean checkPermitValue(@NonNull Boolean data) {
        return isPermitActive(data);
    }

    @Override
    boolean isPermitRequired(@NonNull TaskRequest taskRequest) {
        // Requests without permits are never matched, so they never wait on this tracker.
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresFirstActivity();
    }

    boolean isPermitActive(@NonNull Boolean data){
        // The tracker's Boolean is used as is: true permits, and false keeps the matched tasks
        // waiting.
        return data;
    }
}

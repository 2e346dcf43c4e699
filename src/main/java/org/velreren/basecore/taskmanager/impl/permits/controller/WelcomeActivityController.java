/*
 * Permit controller bound to the welcome activity state tracker. Tasks whose permits require the
 * welcome activity are matched here and released when that tracker reports true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 *用于是否显示欢迎页控制
 */

public class WelcomeActivityController extends PermitController<Boolean> {
    public WelcomeActivityController(OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getWelcomeActivityStateTracker(), callback);
    }

    @Override
    boolean checkPermitValue(@NonNull Boolean data) {
        return isPermitActive(data);
    }

    @Override
    boolean isPermitRequired(@NonNull TaskRequest taskRequest) {
        // Requests without permits are never matched, so they never wait on this tracker.
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresWelcomeActivity();
    }

    boolean isPermitActive(@NonNull Boolean data){
        // The tracker's Boolean is used as is: true permits, and false keeps the matched tasks
        // waiting.
        return data;
    }
}

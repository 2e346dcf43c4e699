/*
 * Permit controller bound to the app-run-in-background tracker. It matches tasks whose permits
 * require running in the background.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 *  用于 App 是否运行在后台控制
 */

public class AppRunInBackgroundController extends PermitController<Boolean> {
    public AppRunInBackgroundController(OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getAppRunInBackgroundTracker(), callback);
    }

    @Override
    boolean checkPermitValue(@NonNull Boolean data) {
        return isPermitActive(data);
    }

    @Override
    boolean isPermitRequired(@NonNull TaskRequest taskRequest) {
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresRunInBackground();
    }

    /**
     * Returns false for every input without reading the tracker value. As a result,
     * checkPermitValue never passes, isTaskPermitted is always false here, and this controller
     * only ever reports onPermitNotMet for its matched tasks.
     */
    boolean isPermitActive(@NonNull Boolean data){
        return false;
    }
}

/*
 * Permit controller bound to the ad play state tracker from TrackerManager. A task that asks for
 * the ad-shown permit is released once that tracker reports true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 * 用于界面是否显示监听
 */

public class AdIsShowController extends PermitController<Boolean> {
    public AdIsShowController(OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getAdPlayStateTracker(), callback);
    }

    @Override
    boolean checkPermitValue(@NonNull Boolean data) {
        return isPermitActive(data);
    }

    @Override
    boolean isPermitRequired(@NonNull TaskRequest taskRequest) {
        // Requests without permits never match, so they never wait on this tracker.
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresAdIsShow();
    }

    /**
     * The tracker's Boolean is the permit itself: true releases the matched tasks, and false holds
     * them.
     */
    boolean isPermitActive(@NonNull Boolean data){
        return data;
    }
}

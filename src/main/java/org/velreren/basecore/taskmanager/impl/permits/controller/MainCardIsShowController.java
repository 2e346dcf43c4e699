/*
 * Permit controller bound to the main card show state tracker. Tasks whose permits require the
 * main card to be shown are matched here and released when that tracker reports true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 *主页信息流 对应的界面是否显示跟踪
 */

public class MainCardIsShowController extends PermitController<Boolean> {
    public MainCardIsShowController(OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getMainCardShowStateTracker(), callback);
    }

    @Override
    boolean checkPermitValue(@NonNull Boolean data) {
        return isPermitActive(data);
    }

    @Override
    boolean isPermitRequired(@NonNull TaskRequest taskRequest) {
        // Requests without permits are never matched, so they never wait on this tracker.
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresMainCardShow();
    }

    boolean isPermitActive(@NonNull Boolean data){
        // The tracker's Boolean is used as is: true permits, and false keeps the matched tasks
        // waiting.
        return data;
    }
}

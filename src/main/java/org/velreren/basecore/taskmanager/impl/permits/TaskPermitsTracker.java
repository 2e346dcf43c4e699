/*
 * Holds six permit controllers, one per tracked app condition, and relays their updates to a
 * TaskPermitsCallback. updatePermitTaskList registers or unregisters task requests with every
 * controller. When a controller's tracker reports a value that passes, that controller calls
 * onPermitMet here. The ids that at least one controller permits are then forwarded to the
 * callback.
 */
package org.velreren.basecore.taskmanager.impl.permits;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.controller.AdIsShowController;
import org.velreren.basecore.taskmanager.impl.permits.controller.AppRunInBackgroundController;
import org.velreren.basecore.taskmanager.impl.permits.controller.ApplicationDelayController;
import org.velreren.basecore.taskmanager.impl.permits.controller.FirstActivityController;
import org.velreren.basecore.taskmanager.impl.permits.controller.MainCardIsShowController;
import org.velreren.basecore.taskmanager.impl.permits.controller.PermitController;
import org.velreren.basecore.taskmanager.impl.permits.controller.WelcomeActivityController;

/**
 * TaskPermitsTracker 。 跟踪所有任务中的约束控制器
 */

public class TaskPermitsTracker implements OnPermitUpdatedCallback {

    private static final String TAG = "TaskPermitsTracker";
    /**
     * Every controller is created with this tracker as its OnPermitUpdatedCallback, so any of them
     * can trigger onPermitMet.
     */
    private final PermitController[] mConstraintControllers;
    private TaskPermitsCallback mConstraintsCallback;

    public TaskPermitsTracker(TaskPermitsCallback taskPermitsCallback) {
        mConstraintsCallback = taskPermitsCallback;
        mConstraintControllers = new PermitController[]{
                new AdIsShowController(this),
                new MainCardIsShowController(this),
                new AppRunInBackgroundController(this),
                new WelcomeActivityController(this),
                new ApplicationDelayController(this),
                new FirstActivityController(this)
        };
    }

    //检查约束条件触发与否
    private boolean areAllPermitsMet(@NonNull String taskId) {
        // Returns true as soon as one controller permits the id, checking controllers in array
        // order, so a single satisfied condition is enough. Example: a task that requires both the
        // ad-shown and the first-activity permits passes once either tracker reports true.
        for (PermitController controller: mConstraintControllers) {
            //只要有一个控制器允许该任务，就通过
            if (controller.isTaskPermitted(taskId)) {
                DebugLog.log(TAG, String.format("Task %s not constrained by %s", taskId, controller.getClass().getSimpleName()));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPermitMet(@NonNull List<String> taskIds) {
        List<String> permitedTaskIds = new ArrayList<>();
        for(String taskId : taskIds){
            // The incoming ids come from one controller but are rechecked against all of them; an
            // id that no controller permits at this moment is dropped.
            if(areAllPermitsMet(taskId)){
                DebugLog.log(TAG, String.format("Permits met for %s", taskIds));
                permitedTaskIds.add(taskId);
            }
        }
        if(mConstraintsCallback != null){
            // The callback receives the filtered list, which may be empty.
            mConstraintsCallback.onAllConstraintsMet(permitedTaskIds);
        }
    }

    @Override
    public void onPermitNotMet(@NonNull List<String> taskIds) {
    }

    /**
     * 添加/移除要执行的 task , 更新 controllers
     * @param taskRequests  task request
     * @param added          true add , false remove
     */
    public void updatePermitTaskList(@NonNull List<TaskRequest> taskRequests, boolean added){
        // Every controller sees every request, and each one keeps only the ids its own
        // isPermitRequired accepts.
        for(PermitController controller : mConstraintControllers){
            if(added){
                controller.addTask(taskRequests);
            }else{
                controller.removeTask(taskRequests);
            }
        }
    }
}

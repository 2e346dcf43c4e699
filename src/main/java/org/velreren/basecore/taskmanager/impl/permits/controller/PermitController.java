/*
 * Base for controllers that hold task ids until one tracked condition is satisfied. addTask
 * records the ids that a subclass's isPermitRequired accepts and registers with the tracker. The
 * tracker pushes values into onPermitChanged, which stores the latest value and reports the
 * matched ids to the callback as met or not met. removeTask and reset drop ids and unregister from
 * the tracker once none remain.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.PermitListener;
import org.velreren.basecore.taskmanager.impl.permits.tracker.PermitTracker;

/**
 *  PermitController 。
 *  根据某个 tracker 决定某些 task 需要约束
 *  @param <T>   tracker 监听数据 类型
 */
public abstract class PermitController<T> implements PermitListener<T> {

    private static final String TAG = "TManager_" + PermitController.class.getSimpleName();

    private PermitTracker<T> mTracker;

    /**
     * A list, so an id added twice is stored twice; removeTask drops one occurrence per request.
     */
    private final List<String> mMatchingTaskIds = new ArrayList<>();

    /**
     * Null until the tracker first delivers a value, and null counts as not permitted.
     */
    private T mCurrentValue;

    private OnPermitUpdatedCallback mCallback;

    PermitController(PermitTracker<T> tracker, OnPermitUpdatedCallback callback){
        mTracker = tracker;
        mCallback = callback;
    }

    //是否请求权限
    abstract boolean isPermitRequired(@NonNull TaskRequest taskRequest);

    //检测 task 是否应该执行
    abstract boolean checkPermitValue(@NonNull T data);

    //更新 Controller 列表
    public void addTask(@NonNull List<TaskRequest> taskRequests) {
        for (TaskRequest taskRequest : taskRequests) {
            if (isPermitRequired(taskRequest)) {
                mMatchingTaskIds.add(taskRequest.getId().toString());
            }
        }
        // Registers even when no request matched, so the controller may listen with an empty list;
        // updateCallback then stays silent.
        mTracker.addListener(this); //通过 tracker 添加新的监听器
    }

    // controller 校验完毕，更新 Callback , 回调给 TaskPermitsTracker
    private void updateCallback() {
        if (mMatchingTaskIds.isEmpty()) {//要请求约束的任务数量
            return;
        }

        //控制器绑定的 tracker 的约束条件满足与否，决定回调约束任务的执行条件。
        //如果满足，回调 onPermitMet ，否则回调 onPermitNotMet
        if (mCurrentValue != null && checkPermitValue(mCurrentValue)) {//控制器绑定的 tracker 的约束条件满足
            // The whole matched list is passed, not just newly added ids, and TaskPermitsTracker
            // filters it again.
            mCallback.onPermitMet(mMatchingTaskIds);
        } else {
            mCallback.onPermitNotMet(mMatchingTaskIds);
        }
    }

    //任务是否处于约束条件外
    public boolean isTaskPermitted(@NonNull String taskId) {
        // Needs a delivered value that passes and a matched id. A task this controller never
        // matched is not permitted by it, even when the value passes.
        return mCurrentValue != null && checkPermitValue(mCurrentValue) && mMatchingTaskIds.contains(taskId);
    }

    @Override
    public void onPermitChanged(@NonNull T newState) {
        DebugLog.log(TAG, "Permit " + getClass().getSimpleName() + " listener state change to: " + newState.toString());
        mCurrentValue = newState;
        updateCallback();
    }

    //更新 Controller 列表
    public void removeTask(@NonNull List<TaskRequest> taskRequests){
        for (TaskRequest request : taskRequests) {
            mMatchingTaskIds.remove(request.getId().toString());
        }
        // Unregisters only when no ids remain, so other pending tasks keep receiving updates.
        if(mMatchingTaskIds.size() == 0){
            mTracker.removeListener(this);
        }
    }

    //重置
    public void reset() {
        if (!mMatchingTaskIds.isEmpty()) {
            mMatchingTaskIds.clear();
            mTracker.removeListener(this);
        }
    }

}

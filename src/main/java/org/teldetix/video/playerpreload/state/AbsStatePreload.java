/*
 * Runs a preload as a state machine of three states, idle, running and complete, each built once
 * around this object. Public calls such as preload, cancelPreload, isPreloadSuccess and
 * watchPreloadResult are forwarded to the current state, which may switch the state or call back
 * into the abstract hooks doPreload, cancel and addPreloadCallback that subclasses fill in. The
 * PlayerPreloadData passed in is shared with the owner and receives the loaded page.
 */
package org.teldetix.video.playerpreload.state;

import androidx.annotation.NonNull;

import org.teldetix.video.playerpreload.PlayerPreloadData;
import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;
import org.velreren.basecard.v3.data.Page;

public abstract class AbsStatePreload {

    protected final IPreloadState idleState;
    protected final IPreloadState runningState;
    protected final IPreloadState completeState;
    protected final PlayerPreloadData mPlayerPreloadData;

    protected AbsStatePreload(@NonNull PlayerPreloadData mPlayerPreloadData) {
        this.mPlayerPreloadData = mPlayerPreloadData;
        idleState = new StateIdle(this);
        runningState = new StateRunning(this);
        completeState = new StateComplete(this);
        // Every instance starts idle, so the first preload goes through StateIdle.
        currentState = idleState;
    }

    protected IPreloadState currentState;

    public void release() {

    }

    public boolean needRetry() {
        return currentState == idleState;
    }

    public abstract int getCallbackType();

    public void transformStateToIdle() {
        currentState = idleState;
    }

    public void transformStateToRunning() {
        currentState = runningState;
    }

    public void transforStateToComplete() {
        currentState = completeState;
    }

    public PlayerPreloadData getPlayerPreloadData() {
        return mPlayerPreloadData;
    }

    protected void setPage(@NonNull Page page) {
        mPlayerPreloadData.setPage(page);
    }

    public final void watchPreloadResult(final BelreNoManager.IPreloadCallback callback) {
        currentState.watchPreloadResult(callback);
    }

    public abstract void addPreloadCallback(final BelreNoManager.IPreloadCallback callback);

    public boolean cancelPreload() {
        return currentState.cancelPreload();
    }

    public boolean isPreloadSuccess(final PreloadParams preloadParams) {
        return currentState.isPreloadSuccess(preloadParams);
    }

    public abstract boolean cancel();

    /**
     * From idle this runs twice: StateIdle switches to running and calls back here, which then
     * reaches StateRunning and doPreload.
     */
    public void preload(final PreloadParams params) {
        currentState.preload(params);
    }

    public abstract void doPreload(final PreloadParams params);

    public void onPreloadConsumed() {

    }

}

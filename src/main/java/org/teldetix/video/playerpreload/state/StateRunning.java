/*
 * State while the job is in flight: watchers are queued until the outcome, and cancel is passed to
 * the owner's cancel.
 */
package org.teldetix.video.playerpreload.state;

import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;

public class StateRunning extends AbsPreloadState {

    public StateRunning(final AbsStatePreload statePreload) {
        super(statePreload);
    }

    @Override
    public void watchPreloadResult(final BelreNoManager.IPreloadCallback callback) {
        statePreload.addPreloadCallback(callback);
    }

    @Override
    public boolean cancelPreload() {
        if (statePreload != null) {
            return statePreload.cancel();
        }
        return false;
    }

    @Override
    public void preload(final PreloadParams params) {
        // Reached from StateIdle right after the switch, and also by any later preload call while
        // running.
        statePreload.doPreload(params);
    }

}

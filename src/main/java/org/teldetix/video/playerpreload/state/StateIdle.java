/*
 * State with no page loaded: watchers get an immediate failure, and preload starts a run.
 */
package org.teldetix.video.playerpreload.state;

import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;

public class StateIdle extends AbsPreloadState {

    public StateIdle(final AbsStatePreload statePreload) {
        super(statePreload);
    }

    @Override
    public void watchPreloadResult(final BelreNoManager.IPreloadCallback callback) {
        if (callback != null) {
            callback.preloadFail(statePreload.getCallbackType());
        }
    }

    @Override
    public void preload(final PreloadParams params) {
        statePreload.transformStateToRunning();
        // Calling back into the owner after the switch lets the running state start the job.
        statePreload.preload(params);
    }

}

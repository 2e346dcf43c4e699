/*
 * State after a page was loaded: it reports success to watchers with the shared data, preload
 * calls are ignored and cancel returns false.
 */
package org.teldetix.video.playerpreload.state;

import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;

public class StateComplete extends AbsPreloadState {

    public StateComplete(final AbsStatePreload statePreload) {
        super(statePreload);
    }

    @Override
    public void watchPreloadResult(final BelreNoManager.IPreloadCallback callback) {
        if (callback != null) {
            callback.preloadSuccess(statePreload.getCallbackType(), statePreload.getPlayerPreloadData());
        }
    }

    @Override
    public boolean isPreloadSuccess(final PreloadParams preloadParams) {
        return true;
    }

}

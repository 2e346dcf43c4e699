/*
 * Default behaviour for the preload states: cancel returns false, success is false and preload is
 * ignored, each state overriding only what differs. It keeps the owning AbsStatePreload so states
 * can switch it.
 */
package org.teldetix.video.playerpreload.state;

import org.teldetix.video.playerpreload.PreloadParams;

public abstract class AbsPreloadState implements IPreloadState {

    protected final AbsStatePreload statePreload;

    protected AbsPreloadState(final AbsStatePreload statePreload) {
        this.statePreload = statePreload;
    }

    @Override
    public boolean cancelPreload() {
        return false;
    }

    @Override
    public boolean isPreloadSuccess(final PreloadParams preloadParams) {
        return false;
    }

    @Override
    public void preload(final PreloadParams params) {

    }
}

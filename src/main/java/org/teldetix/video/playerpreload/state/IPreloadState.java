/*
 * Operations each preload state handles; AbsStatePreload forwards its public calls to whichever
 * implementation is current.
 */
package org.teldetix.video.playerpreload.state;

import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;

public interface IPreloadState {
    void watchPreloadResult(final BelreNoManager.IPreloadCallback callback);
    boolean isPreloadSuccess(final PreloadParams preloadParams);
    void preload(final PreloadParams params);
    boolean cancelPreload();
}

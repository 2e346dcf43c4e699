/*
 * Exposes one video preload through the IPlayerPreload interface by handing each lifecycle call to
 * a PlayerBelreNo built over a PlayerPreloadData this object creates. Results are read back
 * through getPlayerPreloadData, which hides the data object until it reports itself valid.
 */
package org.teldetix.video.playerpreload.videoplayer;

import org.teldetix.video.playerpreload.IPlayerPreload;
import org.teldetix.video.playerpreload.PlayerPreloadData;
import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;
import org.teldetix.video.playerpreload.state.AbsStatePreload;
import org.teldetix.video.playerpreload.videoplayer.video.PlayerBelreNo;

public class PlayerPreload implements IPlayerPreload {
    /**
     * Typed as the abstract state preload and created in the constructor over mPlayerPreloadData,
     * so the wrapper and the state object share one data instance.
     */
    private final AbsStatePreload mPlayerBelreNo;
    private final PlayerPreloadData mPlayerPreloadData = new PlayerPreloadData();   //数据核心

    public PlayerPreload(PreloadParams params) {
        mPlayerBelreNo = new PlayerBelreNo(mPlayerPreloadData, params);
    }

    @Override
    public boolean isPreloadSuccess(final PreloadParams params) {
        return mPlayerBelreNo.isPreloadSuccess(params);
    }

    @Override
    public void preload(PreloadParams params) {
        mPlayerBelreNo.preload(params);
    }

    @Override
    public void watchPreloadResult(BelreNoManager.IPreloadCallback preloadCallback) {

    }

    @Override
    public boolean canRetry() {
        return mPlayerBelreNo.needRetry();
    }

    @Override
    public boolean cancelPreload() {
        return mPlayerBelreNo.cancelPreload();
    }

    @Override
    public void onPreloadConsumed() {
        mPlayerBelreNo.onPreloadConsumed();
    }

    @Override
    public void release() {
        // Releases the state object while the data it was built over is still intact, and only
        // then clears the shared data.
        mPlayerBelreNo.release();
        mPlayerPreloadData.release();
    }

    @Override
    public PlayerPreloadData getPlayerPreloadData() {
        // Callers get null until the data reports itself valid, so every caller must handle a null
        // result.
        if (mPlayerPreloadData.isValid()) {
            return mPlayerPreloadData;
        }
        return null;
    }
}

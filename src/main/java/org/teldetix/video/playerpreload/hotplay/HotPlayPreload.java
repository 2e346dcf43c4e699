/*
 * Adapts one hot-play card preload to the IPlayerPreload interface by forwarding retry checks,
 * preload, cancel, success checks and result watching to a HotPlayCardPreload built around this
 * object's own PlayerPreloadData. The card preload writes the loaded page into that shared data
 * object, and this class hands it out only once it reports valid.
 */
package org.teldetix.video.playerpreload.hotplay;

import org.teldetix.video.playerpreload.IPlayerPreload;
import org.teldetix.video.playerpreload.PlayerPreloadData;
import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;
import org.teldetix.video.playerpreload.hotplay.card.HotPlayCardPreload;
import org.teldetix.video.playerpreload.state.AbsStatePreload;

public class HotPlayPreload implements IPlayerPreload {

    private final PreloadParams params;
    private final PlayerPreloadData mPlayerPreloadData;
    private final AbsStatePreload mHotPlayCardPreload;

    public HotPlayPreload(PreloadParams params) {
        this.params = params;
        this.mPlayerPreloadData = new PlayerPreloadData();
        this.mHotPlayCardPreload = new HotPlayCardPreload(mPlayerPreloadData);
    }

    @Override
    public boolean canRetry() {
        // True only while the card preload is idle, which covers a preload not yet started and a
        // run that ended without a page.
        return mHotPlayCardPreload.needRetry();
    }

    @Override
    public boolean cancelPreload() {
        return this.mHotPlayCardPreload.cancelPreload();
    }

    @Override
    public PlayerPreloadData getPlayerPreloadData() {
        // Callers get the shared data only once it is valid, and null before that.
        if (mPlayerPreloadData.isValid()) {
            return mPlayerPreloadData;
        }
        return null;
    }

    @Override
    public boolean isPreloadSuccess(final PreloadParams params) {
        return mHotPlayCardPreload.isPreloadSuccess(params);
    }

    @Override
    public void onPreloadConsumed() {

    }

    @Override
    public void preload(PreloadParams params) {
        mHotPlayCardPreload.preload(params);
    }

    @Override
    public void release() {
        mHotPlayCardPreload.release();
        mPlayerPreloadData.release();
    }

    @Override
    public void watchPreloadResult(final BelreNoManager.IPreloadCallback callback) {
        mHotPlayCardPreload.watchPreloadResult(callback);
    }

}

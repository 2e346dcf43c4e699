/*
 * Holds mask layer data in plain fields: each save overwrites its field and each get returns it as
 * stored. Saving a V2 error also pushes it into a PlayerErrorHolder created on that first save;
 * getmPlayerNetStatus returns this holder and is null before then. App-download tip data is never
 * kept: the setter ignores its argument and the getter returns null.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.teldetix.video.data.PlayerError;

import app.player2.AdListenerBridge;
import app.player2.PlayerError2;
import app.player2.PlayerErrorHolder;

public class MaskLayerDataRepository implements IMaskLayerDataSource {

    private AdListenerBridge mAppDownloadTipLayerData;

    /**
     * 0 until saveEpisodeMessageType is first called.
     */
    private int mEpisodeMessageType;

    private EPGLiveData mEPGLiveData = null;

    /**
     * 播放器错误信息
     */
    private PlayerError mPlayerError;

    private PlayerError2 mPlayerErrorV2;

    private PlayerErrorHolder mPlayerNetStatus;

    @Override
    public int getEpisodeMessageType() {
        return mEpisodeMessageType;
    }

    @Override
    public void saveEpisodeMessageType(int type) {
        this.mEpisodeMessageType = type;
    }

    @Override
    public EPGLiveData getEpgLiveData() {
        return mEPGLiveData;
    }

    @Override
    public void saveEpgLiveData(EPGLiveData epgLiveData) {
        this.mEPGLiveData = epgLiveData;
    }

    @Override
    public PlayerError getPlayerErrorData() {
        return mPlayerError;
    }

    @Override
    public void savePlayerErrorData(PlayerError errorData) {
        this.mPlayerError = errorData;
    }

    @Override
    public PlayerError2 getPlayerErrorV2Data() {
        return mPlayerErrorV2;
    }

    /**
     * The holder is created once and reused. A null errorData still creates it and is passed on to
     * setError.
     */
    @Override
    public void savePlayerErrorV2Data(PlayerError2 errorData) {
        this.mPlayerErrorV2 = errorData;
        if (mPlayerNetStatus == null) {
            mPlayerNetStatus = new PlayerErrorHolder();
        }
        if (mPlayerNetStatus != null) {
            mPlayerNetStatus.setError(errorData);
        }
    }


    @Override
    public PlayerErrorHolder getmPlayerNetStatus() {
        return mPlayerNetStatus;
    }

    @Override
    public AdListenerBridge getAppDownloadTipLayerData() {
        return null;
    }

    @Override
    public void setAppDownloadTipLayerData(AdListenerBridge ad) {

    }
}

/*
 * Contract for the mask layers' shared data: paired save and get methods for the episode message
 * type, live EPG data and both player error forms. It also has a get-only network status holder
 * and get/set methods for app-download tip data.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.teldetix.video.data.PlayerError;

import app.player2.AdListenerBridge;
import app.player2.PlayerError2;
import app.player2.PlayerErrorHolder;

public interface IMaskLayerDataSource {

    int getEpisodeMessageType();

    void saveEpisodeMessageType(int type);

    EPGLiveData getEpgLiveData();

    void saveEpgLiveData(EPGLiveData epgLiveData);

    PlayerError getPlayerErrorData();

    void savePlayerErrorData(PlayerError errorData);

    PlayerError2 getPlayerErrorV2Data();

    void savePlayerErrorV2Data(PlayerError2 errorData);

    PlayerErrorHolder getmPlayerNetStatus();

    AdListenerBridge getAppDownloadTipLayerData();

    void setAppDownloadTipLayerData(AdListenerBridge ad);

}

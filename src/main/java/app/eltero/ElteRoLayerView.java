package app.eltero;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

/**
 * The live-tip layer as its presenter drives it: the reservation state and live programme
 * messages.
 */
public interface ElteRoLayerView {
    void setReserveState(int reserveState);

    void onEpisodeMessage(int type, EPGLiveData epgLiveData);
}

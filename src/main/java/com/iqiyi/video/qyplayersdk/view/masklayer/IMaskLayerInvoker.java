package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerliveugc.LiveHostInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;

/**
 * Data of the playing video that the mask layers read.
 */
public interface IMaskLayerInvoker {
    PlayerInfo getPlayerInfo();
    void setPlayerInfo(PlayerInfo playerInfo);
    UgcCircle getUgcCircle();
    default LiveHostInfo getLiveHostInfo() {
    return null;
}
}

/*
 * Holds the PlayerInfo that mask layers read through IMaskLayerInvoker: setPlayerInfo replaces it,
 * and getPlayerInfo returns the last value set, or null before the first call. The live host and
 * UGC circle lookups always return null.
 */
package com.iqiyi.videoview.masklayer;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerInvoker;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerliveugc.LiveHostInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;

public class MaskLayerInvoker implements IMaskLayerInvoker {
    private static final String TAG = "QYVideoView_MaskLayerInvoker";

    private PlayerInfo mPlayerInfo;

    public MaskLayerInvoker() {
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    @Override
    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.mPlayerInfo = playerInfo;
    }


    @Override
    public LiveHostInfo getLiveHostInfo() {
        return null;
    }

    @Override
    public UgcCircle getUgcCircle() {
        return null;
    }
}

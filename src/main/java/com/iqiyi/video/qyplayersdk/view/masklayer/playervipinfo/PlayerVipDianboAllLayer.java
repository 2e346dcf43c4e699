package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.ViewGroup;

/**
 * The buy layer of an on-demand video that every user (VIP or not) has to buy. It shows the same
 * buy information and buttons as the on-demand layer.
 */
public class PlayerVipDianboAllLayer extends PlayerVipDianboLayer {

    public PlayerVipDianboAllLayer(ViewGroup viewGroup, ILandScapePolicy landScapePolicy) {
        super(viewGroup, landScapePolicy);
    }
}

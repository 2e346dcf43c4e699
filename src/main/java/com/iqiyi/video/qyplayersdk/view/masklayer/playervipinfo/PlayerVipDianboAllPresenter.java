package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;

/**
 * Presenter of {@link PlayerVipDianboAllLayer}: the on-demand buy layer for every user, driven
 * like the on-demand layer.
 */
public class PlayerVipDianboAllPresenter extends PlayerVipDianboPresenter {

    public PlayerVipDianboAllPresenter(AbsPlayerMaskLayer maskView, QYVideoView videoView) {
        super(maskView, videoView);
    }
}

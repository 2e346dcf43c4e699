/*
 * Bridges a VIP tip mask layer and the video view. It registers itself as the layer's delegate and
 * answers player-info and short-video queries from the QYVideoView. It forwards the layer's button
 * actions to the MaskLayerListener, and turns show and hide into the layer's refresh and
 * prepareView. release detaches the layer if it is showing and drops the listener and the video
 * view.
 */
package playerui;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

/**
 * 会员付费提示浮层控制器
 */
public class VipTipPresenter extends MaskLayerWrapper<PlayerHost> implements PlayerHost {

    private MaskLayerListener controller;
    private QYVideoView videoView;

    /**
     * Registers itself as the layer's delegate, so the layer's createView() resolves to this
     * PlayerHost. Both arguments must be non-null.
     */
    public VipTipPresenter(AbsPlayerMaskLayer abstractView, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(abstractView, "View cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        this.layer.setDelegate(this);
    }

    @Override
    public void onLayoutReady() {
        // Empty
    }

    @Override
    public void onSeek(int action) {
        // Forwards the action code the view sends on a click. setInteractListener must have run,
        // and release must not have run yet, because controller is used without a check.
        controller.onInteractChanged(action);
    }

    @Override
    public void setInteractListener(MaskLayerListener callback) {
        this.controller = callback;
    }

    @Override
    public PlayerHost createView() {
        return this;
    }

    /**
     * 获取当前播放器信息
     */
    @Override
    public PlayerInfo getPlayerInfo() {
        // Null after release, or when the player has no info.
        return videoView != null ? videoView.getNullablePlayerInfo() : null;
    }

    /**
     * 隐藏VIP付费提示浮层
     */
    @Override
    public void hide() {
        if (layer != null) {
            // For VipTipView, prepareView stops the tip audio and removes the overlay, so it
            // serves as hide.
            layer.prepareView();
        }
    }

    /**
     * VIP付费提示浮层是否正在显示
     */
    @Override
    public boolean isShowing() {
        return layer != null && layer.isDisplayable();
    }

    /**
     * 播放当前的视频是否是短视频
     */
    @Override
    public boolean isShortVideo() {
        // Short means a duration below 600000 (10 × 60 × 1000): 599999 counts as short, 600000
        // does not. After release this is always false.
        return videoView != null && videoView.getDuration() < (10 * 60 * 1000);
    }

    /**
     * 释放VIP付费提示浮层资源
     */
    @Override
    public void release() {
        if (layer != null && layer.isDisplayable()) {
            layer.prepareView();
        }

        // After this, getPlayerInfo returns null and isShortVideo returns false.
        this.controller = null;
        this.videoView = null;
    }

    /**
     * 展示VIP付费提示浮层
     */
    @Override
    public void show() {
        if (layer != null) {
            // For VipTipView, refresh attaches the overlay, sets the tip text and starts the
            // audio.
            layer.refresh();
        }
    }
}

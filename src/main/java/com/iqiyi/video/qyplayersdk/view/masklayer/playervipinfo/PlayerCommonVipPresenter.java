/*
 * Presenter for the common VIP mask layer. It passes custom views on to vipView and passes
 * cast-button visibility on to the layer.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;

public class PlayerCommonVipPresenter extends AbsPlayerVipMaskPresenter {
    public PlayerCommonVipPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        super(maskLayer, videoView);
    }

    /**
     * 设置自定义视图
     */
    @Override
    public void addCustomView(View customView, RelativeLayout.LayoutParams params) {
        // When vipView is null, the custom view is silently not added.
        if (vipView != null) {
            vipView.addCustomView(customView, params);
        }
    }


    //更新投屏按钮的显示状态
    public void updateCastIcon(boolean isShow) {
        // Does nothing unless maskLayer is a PlayerCommonVipLayer, since that class declares
        // updateCastIcon.
        if (maskLayer == null || !(maskLayer instanceof PlayerCommonVipLayer)) {
            return;
        }
        ((PlayerCommonVipLayer) maskLayer).updateCastIcon(isShow);
    }
}

/*
 * Presenter for the VIP coupon mask layer; beyond its base class, it only passes custom views on
 * to vipView.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;

public class PlayerVipCouponPresenter extends AbsPlayerVipMaskPresenter {
    public PlayerVipCouponPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        super(maskLayer, videoView);
    }

    /**
     * 设置自定义视图
     */
    @Override
    public void addCustomView(View customView, RelativeLayout.LayoutParams params) {
        // A null vipView drops the custom view instead of throwing.
        if (vipView != null) {
            vipView.addCustomView(customView, params);
        }
    }
}

/*
 * Presenter for the mask shown by PlayerVipDianboLayer. It passes custom views to the VIP view and
 * forwards cast icon visibility to the layer only when the mask layer is a PlayerVipDianboLayer;
 * otherwise it does nothing.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;

/**
 *
 * VIP 视频 展示
 */
public class PlayerVipDianboPresenter extends AbsPlayerVipMaskPresenter {
	public PlayerVipDianboPresenter(AbsPlayerMaskLayer maskView, QYVideoView videoView) {
		super(maskView, videoView);
	}

	@Override
	public void addCustomView(View view, RelativeLayout.LayoutParams params) {
		if(vipView != null){
			vipView.addCustomView(view,params);
		}
	}

	public void updateCastIcon(boolean isAvaliable) {
		if (maskLayer == null || !(maskLayer instanceof PlayerVipDianboLayer)) {
			return;
		}
		((PlayerVipDianboLayer) maskLayer).updateCastIcon(isAvaliable);
	}
	
	
}

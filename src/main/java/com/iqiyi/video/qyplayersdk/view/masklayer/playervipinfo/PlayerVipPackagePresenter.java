/*
 * Presenter for the package mask. Beyond the base presenter, it only passes custom views on to the
 * VIP view and ignores them while that view is null.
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
public class PlayerVipPackagePresenter extends AbsPlayerVipMaskPresenter {
	
	public PlayerVipPackagePresenter(AbsPlayerMaskLayer maskView, QYVideoView videoView) {
		super(maskView, videoView);
	}

	@Override
	public void addCustomView(View view, RelativeLayout.LayoutParams params) {
		if(vipView != null){
			vipView.addCustomView(view,params);
		}
	}


	
}

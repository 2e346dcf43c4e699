/*
 * Full-screen mask shown when an offline cached video can be replayed. It inflates its layout,
 * consumes all touches, and sends back and replay clicks to the presenter as integer event codes.
 * setPresenter also keeps a typed replay-presenter reference that subclasses use. show and hide
 * attach the layout to the parent view or detach it, and mIsShowing tracks which of the two is
 * true.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

public class OfflineReplayLayer extends AbsPlayerMaskLayer<OfflineReplayContract.IView> implements OfflineReplayContract.IView {

    /**
     * Receives the button click codes from this layer and its subclasses.
     */
    protected AbsPlayerMaskPresenter mPresenter;

    /**
     * Set only when the presenter's getIPresenter implements OfflineReplayContract.IPresenter;
     * otherwise it stays null, and the cover lookup in HotPlayReplayLayer is skipped.
     */
    protected OfflineReplayContract.IPresenter replayPresenter;

    public OfflineReplayLayer(ViewGroup parentView) {
        //离线观看回放无播放控制配置
        super(parentView, null);
    }

    @Override
    public void initView() {
        // Without a context, parentLayout stays null and show returns immediately.
        if (mContext == null) {
            return;
        }
        this.parentLayout = (RelativeLayout) LayoutInflater.from(mContext)
            .inflate(R.layout.qiyi_sdk_player_mask_layer_offline_replay, null);
        this.mBackImg = (ImageView) this.parentLayout
            .findViewById(R.id.player_msg_layer_loading_info_back);
        ImageView replayBtn = (ImageView) this.parentLayout.findViewById(R.id.replay);
        this.parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //离线缓存播放页无操作
                return true;
            }
        });
        this.mBackImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPresenter.onClickEvent(1);
            }
        });
        replayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPresenter.onClickEvent(31);
            }
        });
    }

    @Override
    public OfflineReplayContract.IView getIView() {
        return this;
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
        // The instanceof check leaves replayPresenter untouched when the presenter is null or is
        // of another kind.
        if (mPresenter != null && mPresenter.getIPresenter() instanceof OfflineReplayContract.IPresenter) {
            replayPresenter = (OfflineReplayContract.IPresenter) mPresenter.getIPresenter();
        }
    }

    @Override
    public void show() {
        if (this.parentLayout == null) {
            return;
        }
        // Detaches any attached copy, runs the base show, and then re-adds the layout at full
        // size.
        hide();
        super.show();
        // The getParent check stops addView from throwing when the layout still has a parent that
        // hide did not remove.
        if (mParentView != null && this.parentLayout.getParent() == null) {
            mParentView.addView(this.parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(this.parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 子类负责显示pip播放的遮罩提示文案
     *
     */
    @Override
    public void onInPipShow() {
        // Runs the base PiP handling first, then sets the offline replay tip when pipInfoText is
        // present.
        super.onInPipShow();
        if (pipInfoText != null) {
            pipInfoText.setText(R.string.player_pip_offine_replay_tips);
        }
    }
}

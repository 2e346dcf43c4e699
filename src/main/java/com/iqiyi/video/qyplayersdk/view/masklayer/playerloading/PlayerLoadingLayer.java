package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

/**
 * The loading layer over the player: a black cover with a spinning progress in its middle,
 * shown while the video is being prepared.
 */
public class PlayerLoadingLayer extends AbsPlayerMaskLayer<PlayerLoadingContract.IView>
        implements PlayerLoadingContract.IView {

    private RelativeLayout mLoadingView;
    private AbsPlayerMaskPresenter mPresenter;

    public PlayerLoadingLayer(ViewGroup parent, QYPlayerMaskLayerConfig config) {
        super(parent, config);
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mLoadingView = new RelativeLayout(mContext);
        mLoadingView.setBackgroundColor(Color.BLACK);
        mLoadingView.setClickable(true);
        ProgressBar progress = new ProgressBar(mContext);
        progress.setIndeterminate(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadingView.addView(progress, params);
    }

    @Override
    public PlayerLoadingContract.IView getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mParentView == null || mLoadingView == null || mIsShowing) {
            return;
        }
        super.show();
        mParentView.addView(mLoadingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIsShowing = true;
    }

    @Override
    public void hide() {
        if (mParentView != null && mLoadingView != null && mIsShowing) {
            mParentView.removeView(mLoadingView);
        }
        mIsShowing = false;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
    }
}

package com.iqiyi.videoview.bottomtip;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;

/**
 * The bottom tips of the player: one tip at a time in a line at the bottom of the anchor, shown
 * for the bean's duration, and a buffering line. Tips give way to ads and VR mode.
 */
public class PiecePanelPresenter implements PiecePanelContract.IPresenter {

    private final Activity mActivity;
    private final IVideoPlayerContract.Presenter mParent;
    private final IVideoPlayerModel mVideoPlayerModel;
    private final ViewGroup mAnchor;
    private IPiecePanelInvoker mInvoker;
    private TextView mTipView;
    private TextView mBufferView;
    private boolean mAdShowing;
    private boolean mVRMode;
    private final Runnable mHideTip = new Runnable() {
        @Override
        public void run() {
            hideTip();
        }
    };

    public PiecePanelPresenter(Activity activity, IVideoPlayerContract.Presenter parent,
                               IVideoPlayerModel videoPlayerModel, ViewGroup anchor) {
        mActivity = activity;
        mParent = parent;
        mVideoPlayerModel = videoPlayerModel;
        mAnchor = anchor;
    }

    @Override
    public void setPiecePanelInvoker(IPiecePanelInvoker invoker) {
        mInvoker = invoker;
    }

    private TextView newLine(int bottomMarginPx) {
        TextView view = new TextView(mActivity);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        view.setPadding(24, 12, 24, 12);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        params.bottomMargin = bottomMarginPx;
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        mAnchor.addView(view);
        return view;
    }

    /** The text of a tip, from what its bean says. */
    private static String textOf(IPanelPieceBean.IBottomTipsBean bean) {
        if (bean instanceof IPanelPieceBean.IBottomTipsDefault) {
            return ((IPanelPieceBean.IBottomTipsDefault) bean).getDefaultTipText();
        }
        if (bean instanceof IPanelPieceBean.IBottomTipsChangeRate) {
            IPanelPieceBean.IBottomTipsChangeRate rate = (IPanelPieceBean.IBottomTipsChangeRate) bean;
            return rate.isRateChanging() ? "正在切换到" + rate.getCodeRateName() : "已切换到" + rate.getCodeRateName();
        }
        if (bean instanceof IPanelPieceBean.IBottomTipsSubtitle) {
            return "字幕：" + ((IPanelPieceBean.IBottomTipsSubtitle) bean).getSubtitleName();
        }
        if (bean instanceof IPanelPieceBean.AbsBottomTipsSpeed) {
            return "倍速：" + ((IPanelPieceBean.AbsBottomTipsSpeed) bean).getCurrentSpeed() / 100f + "X";
        }
        if (bean instanceof IPanelPieceBean.AbsBottomTipsSolveVia) {
            return ((IPanelPieceBean.AbsBottomTipsSolveVia) bean).getVideoTitle();
        }
        return null;
    }

    @Override
    public void showBottomTips(IPanelPieceBean.IBottomTipsBean bean) {
        if (bean == null || mAnchor == null || mAdShowing || mVRMode) {
            return;
        }
        String text = textOf(bean);
        if (text == null) {
            return;
        }
        if (mTipView == null) {
            mTipView = newLine(96);
        }
        mTipView.setText(text);
        mTipView.setVisibility(View.VISIBLE);
        mTipView.removeCallbacks(mHideTip);
        if (bean.showDuration() > 0) {
            mTipView.postDelayed(mHideTip, bean.showDuration());
        }
    }

    @Override
    public void updateBottomTips(IPanelPieceBean.IBottomTipsBean bean) {
        showBottomTips(bean);
    }

    private void hideTip() {
        if (mTipView != null) {
            mTipView.removeCallbacks(mHideTip);
            mTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrHideBufferTip(boolean show) {
        if (mAnchor == null) {
            return;
        }
        if (show && mBufferView == null) {
            mBufferView = newLine(24);
            mBufferView.setText("正在缓冲…");
        }
        if (mBufferView != null) {
            mBufferView.setVisibility(show && !mAdShowing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updatePanelByPrepared() {
        showOrHideBufferTip(false);
    }

    @Override
    public void onControllerViewShow(boolean show) {
    }

    @Override
    public void onAdStartOrEnd(boolean adStart) {
        mAdShowing = adStart;
        if (adStart) {
            hideTip();
            showOrHideBufferTip(false);
        }
    }

    @Override
    public void onVRModeChange(boolean vrMode) {
        mVRMode = vrMode;
        if (vrMode) {
            hideTip();
        }
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
        hideTip();
        if (mAnchor != null) {
            if (mTipView != null) {
                mAnchor.removeView(mTipView);
            }
            if (mBufferView != null) {
                mAnchor.removeView(mBufferView);
            }
        }
        mTipView = null;
        mBufferView = null;
    }
}

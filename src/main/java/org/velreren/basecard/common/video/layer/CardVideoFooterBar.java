/*
 * Abstract bottom control bar for a card video. It holds a play/pause button, made of a Lottie
 * animation view and a static selector image, a draggable progress bar, and an optional thin line
 * progress bar. Player state events and layer events are forwarded to both progress bars first,
 * then mapped to pause, play, error, ad and orientation handling. The bar is shown or hidden by
 * sending layer action 10 or 12 to the video view. onVideoLayerEvent slides the control layout in
 * on 10 and out on 3, 7, 28 or 12. While playing, a 5-second MSG_HIDE_FOOTER message hides it
 * again. Subclasses supply the selector image state and the Lottie animation file.
 */
package org.velreren.basecard.common.video.layer;

import android.animation.Animator;
import android.content.Context;
import android.os.Message;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.constants.CardVideoDanmakuSetting;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;

/**
 * 视频底部操作栏,有播放/暂停按钮,拖动圆点按钮.
 */
public abstract class CardVideoFooterBar extends AbsVideoLayerView implements View.OnClickListener {

    /**
     * Message code handled in onHandleMessage to hide the footer after the 5-second delay.
     */
    protected static final int MSG_HIDE_FOOTER = 110;

    /**
     * True between a pause state and the next playing state. It chooses the direction of the
     * button animation and the pause or resume event code.
     */
    protected boolean isPause = false;

    /**
     * While true, setViewVisibility keeps the whole layer GONE.
     */
    protected boolean mIsAdShow = false;

    //主layout!
    protected View mControlLayout;
    //进度条布局
    protected View mProgressBarLayout;
    /**
     * 播放暂停按钮,LottieAnimationView
     */
    protected LottieAnimationView mBtnPlayOrPause;
    /***
     * 映射到播放暂停键
     */
    protected ImageView mBtnPlayOrPauseSelector;
    /**
     * 播放和暂停的控制,有可能为null
     */
    protected ViewGroup mBtnPauseGroup;

    protected CardVideoProgressBar mProgressBar;
    protected ICardVideoViewLayer mLineProgressBar;

    public CardVideoFooterBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * A line progress bar is used only when the current video's policy has ability 16. It is false
     * when there is no video view or no data.
     */
    private boolean hasLineProgress() {
        if (mVideoView != null) {
            CardVideoData videoData = mVideoView.getVideoData();
            if (videoData != null) {
                return videoData.policy.hasAbility(16);
            }
        }

        return false;
    }

    @Override
    protected void initViews(View convertView) {
        mControlLayout = convertView.findViewById(R.id.control_layout);
        mProgressBarLayout = convertView.findViewById(R.id.progress_bar_layout);
        mLineProgressBar = (ICardVideoViewLayer) convertView.findViewById(R.id.line_progress_bar);
        mBtnPauseGroup = (ViewGroup) convertView.findViewById(R.id.play_layout);
        ViewStub btnPlayOrPauseStub = (ViewStub) convertView.findViewById(R.id.btn_player_or_pause_lottie_sub);
        if (null != btnPlayOrPauseStub) {
            mBtnPlayOrPause = (LottieAnimationView) btnPlayOrPauseStub.inflate();
        }
        if (mBtnPlayOrPause != null) {
            mBtnPlayOrPause.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mBtnPlayOrPause.setVisibility(View.GONE);
                    mBtnPlayOrPauseSelector.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mBtnPlayOrPause.setOnClickListener(this);
        }

        mProgressBar = (CardVideoProgressBar) convertView.findViewById(R.id.progress_bar);
        mBtnPlayOrPauseSelector = (ImageView) convertView.findViewById(R.id.btn_player_or_pause_selector);
        if (mBtnPlayOrPauseSelector != null) {
            mBtnPlayOrPauseSelector.setOnClickListener(this);
        }

        if (mProgressBar != null) {
            // Each progress bar is inflated, initialised and bound here. mVideoView may not be set
            // yet, so setCardVideoView binds them again later.
            mProgressBar.inflateContentView();
            mProgressBar.initContentView();
            mProgressBar.setCardVideoView(mVideoView);
        }

        if (mLineProgressBar != null) {
            mLineProgressBar.inflateContentView();
            mLineProgressBar.initContentView();
            mLineProgressBar.setCardVideoView(mVideoView);
        }
    }

    protected void onAdEnd() {
        mIsAdShow = false;
    }

    /**
     * Hides the root view directly. mIsAdShow also makes every later setViewVisibility keep it
     * hidden until onAdEnd clears the flag.
     */
    protected void onAdShow() {
        mIsAdShow = true;
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if ((mBtnPlayOrPause != null && v.getId() == mBtnPlayOrPause.getId())
                || v.getId() == mBtnPlayOrPauseSelector.getId()) {
            pauseOrResumeVideo(v);
        }
    }

    protected void onError() {
        setVisibility(View.GONE);
        hideFooterBar();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_FOOTER:
                if (mVideoView == null) {
                    return;
                }
                hideFooterBar();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the button. Unless an ad is showing or freezeByPauseAction says otherwise, the
     * footer is shown and the auto-hide is cancelled, so it stays while paused.
     */
    protected void onPause(CardVideoPlayerAction action) {
        isPause = true;
        changePlayBtnSelector();
        changePlayBtnAnimation();
        if (!mIsAdShow && !freezeByPauseAction(action)) {
            mHandler.removeMessages(MSG_HIDE_FOOTER);
            showFooterBar();
        }
    }

    /**
     * After a pause, the Lottie animation runs backwards to the playing state. Without a prior
     * pause, the static selector image is shown directly.
     */
    protected void onPlaying() {
        if (isPause) {
            isPause = false;
            changePlayBtnAnimation();
        } else {
            if (mBtnPlayOrPause != null && mBtnPlayOrPauseSelector != null) {
                mBtnPlayOrPause.setVisibility(View.GONE);
                mBtnPlayOrPauseSelector.setVisibility(View.VISIBLE);
            }
        }
        changePlayBtnSelector();
    }

    @Override
    public boolean onSingleTap(View view) {
        if (getViewVisibility() == View.VISIBLE) {
            hideFooterBar();
        } else {
            showFooterBar();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the recommend layer is visible, the footer is forced visible at full alpha and zero
        // offset, so it is not left mid-slide.
        if (mVideoView instanceof AbsCardVideoView) {
            AbsCardVideoView absCardVideoView = (AbsCardVideoView) mVideoView;
            ICardVideoViewLayer recommendLayer = absCardVideoView.getRecommendLayer();
            if (recommendLayer instanceof View) {
                View view = (View) recommendLayer;
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    setViewVisibility(View.VISIBLE);
                    getAnimViewFootView().setAlpha(1.0f);
                    getAnimViewFootView().setTranslationY(0e0f);
                }
            }
        }
    }

    /**
     * 竖屏的设置visible方案
     *
     * @param visible true显示，否则反之
     */
    protected void performSwitchVisible(boolean visible) {
        if (visible) {
            setViewVisibility(View.VISIBLE);
            setAlpha(1.0f);
            animBottomTranslationY(getAnimViewFootView(), true,
                    null);
        } else {
            animBottomTranslationY(getAnimViewFootView(), false, mAnimListener);
        }
    }

    /**
     * 竖屏的visibility播放动画
     */
    protected ViewPropertyAnimatorListener mAnimListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            setViewVisibility(View.GONE);
            if (mVideoView != null) {
                mVideoView.sendVideoLayerEvent(CardVideoFooterBar.this,
                        view, getLayerAction(33));
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }

    };

    /**
     * @return 得到需要做动画的视图,如果超过2个或者1个需要子类重新覆写
     */
    protected View getAnimViewFootView() {
        return mControlLayout;
    }

    /**
     * 重置按钮的状态
     */
    protected void resetButtons() {

    }

    /**
     * Reports the control layout's visibility, not the root view's, which setViewVisibility keeps
     * visible outside ads.
     */
    @Override
    public int getViewVisibility() {
        return mControlLayout.getVisibility();
    }

    /**
     * 移除延迟隐藏任务
     */
    public void removeDelayHideTask() {
        mHandler.removeMessages(MSG_HIDE_FOOTER);
    }

    /**
     * Restarts the 5-second auto-hide, but not while the player is paused.
     */
    public void resetDelayHideTask() {
        ICardVideoPlayer videoPlayer = getVideoPlayer();
        if (videoPlayer != null && videoPlayer.isPaused()) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_FOOTER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, 5 * 1000);
    }

    /**
     * Rebinds both progress bars, because they were bound in initViews with whatever video view
     * existed then.
     */
    @Override
    public void setCardVideoView(ICardVideoView videoView) {
        super.setCardVideoView(videoView);
        if (mProgressBar != null) {
            mProgressBar.setCardVideoView(videoView);
        }
        if (mLineProgressBar != null) {
            mLineProgressBar.setCardVideoView(videoView);
        }
    }

    @Override
    public void init() {
        if (hasLineProgress()) {
            if (mLineProgressBar == null) {
                mLineProgressBar = (ICardVideoViewLayer) findViewById(R.id.line_progress_bar);
            }
        } else {
            mLineProgressBar = null;
        }
        mIsAdShow = false;
        isPause = false;
        if (mProgressBar != null) {
            mProgressBar.init();
        }
        if (mLineProgressBar != null) {
            mLineProgressBar.init();
        }
        if (null != mBtnPlayOrPause) {
            mBtnPlayOrPause.setProgress(0);
        }
        changePlayBtnSelector();
        changPlayBtnAnimationJsonFile();
        resetButtons();
        setAlpha(1.0f);
        setViewVisibility(View.GONE);
        getAnimViewFootView().setTranslationY(0);
        getAnimViewFootView().setAlpha(1.0f);

        if (mVideoView instanceof AbsCardVideoView) {
            AbsCardVideoView absCardVideoView = (AbsCardVideoView) mVideoView;
            ICardVideoViewLayer recommendLayer = absCardVideoView.getRecommendLayer();
            if (recommendLayer instanceof View) {
                View view = (View) recommendLayer;
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    setViewVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * 显示footer
     */
    protected void showFooterBar() {
        setAlpha(1.0f);
        if (getViewVisibility() != View.VISIBLE) {
            changeDanmakuAlpha(true);
            if (mVideoView != null) {
                mVideoView.sendVideoLayerEvent(
                        this, CardVideoFooterBar.this, getLayerAction(10));
            }
        }
    }

    /**
     * 去掉footer
     */
    protected void hideFooterBar() {
        changeDanmakuAlpha(false);
        if (mVideoView != null) {
            mVideoView.sendVideoLayerEvent(
                    this, CardVideoFooterBar.this, getLayerAction(12));
        }
    }

    /**
     * 修改弹幕的透明度
     *
     * @param value 透明度
     */
    protected void changeDanmakuAlpha(boolean value) {
        ICardVideoPlayer videoPlayer = getVideoPlayer();
        if (videoPlayer == null) {
            return;
        }
        CardVideoDanmakuSetting danmakuSetting = new CardVideoDanmakuSetting();
        danmakuSetting.setRule(1);
        danmakuSetting.setTransparency(value);
        videoPlayer.configDanmakuSetting(danmakuSetting);
    }

    /**
     * 延时5s隐藏footer
     */
    protected void hideFooterBarDelay() {
        if (getViewVisibility() != View.VISIBLE) return;
        if (mHandler == null) return;
        mHandler.removeMessages(MSG_HIDE_FOOTER);

        mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, 5 * 1000);
    }

    /**
     * 修改播放按钮状态为非播放状态
     */
    protected abstract void changePlayBtnSelector();

    /**
     * 更新播放按钮动画执行动作
     */
    protected void changePlayBtnAnimation() {
        // The animation runs only when both button views and the pause group exist and the group
        // is not GONE. Otherwise the control layout is hidden. The speed sign comes from isPause:
        // a speed of 1.5 becomes 1.5 with playAnimation from the start when pausing, and -1.5 with
        // resumeAnimation backwards from the current frame when resuming. Math.abs keeps the sign
        // left by the previous call from flipping this.
        if (mBtnPlayOrPause != null && mBtnPlayOrPauseSelector != null && mBtnPauseGroup != null &&
                mBtnPauseGroup.getVisibility() != View.GONE) {
            mBtnPlayOrPauseSelector.setVisibility(View.GONE);
            mBtnPlayOrPause.setVisibility(View.VISIBLE);
            float speed = mBtnPlayOrPause.getSpeed();
            speed = Math.abs(speed);
            mBtnPlayOrPause.setSpeed(isPause ? speed : -speed);
            if (isPause) {
                mBtnPlayOrPause.playAnimation();
            } else {
                mBtnPlayOrPause.resumeAnimation();
            }
        } else {
            setViewVisibility(View.GONE);
        }
    }

    /**
     * 更新播放按钮资源文件
     */
    protected abstract void changPlayBtnAnimationJsonFile();

    /**
     * 实现暂停或继续播放逻辑
     */
    protected void pauseOrResumeVideo(View v) {
        if (mVideoView == null) {
            return;
        }
        ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
        if (videoEventListener == null) {
            return;
        }
        CardVideoEventData data = createBaseEventData(isPause ? 1174 : 1173);
        if (data != null) {
            data.arg1 = 7004;
            videoEventListener.onVideoEvent(mVideoView, v, data);
        }
    }

    /**
     * 重设view的状态
     *
     * @param visibility 可见性
     */
    @Override
    public void setViewVisibility(int visibility) {
        // The root view is made visible whenever no ad is showing. The control layout and the line
        // progress bar are mutually exclusive: showing controls hides the line, and hiding
        // controls shows the line and cancels the pending auto-hide.
        setVisibility(mIsAdShow ? View.GONE : View.VISIBLE);
        setAlpha(1.0f);
        if (visibility == View.VISIBLE) {
            mControlLayout.setVisibility(visibility);
            if (mLineProgressBar != null) {
                mLineProgressBar.setViewVisibility(View.GONE);
            }
        } else {
            mControlLayout.setVisibility(View.GONE);
            if (mLineProgressBar != null) {
                mLineProgressBar.setViewVisibility(View.VISIBLE);
            }
            mHandler.removeMessages(MSG_HIDE_FOOTER);
        }
    }

    /**
     * 横竖屏切换后footerbar状态要有所改变
     */
    protected void afterOrientationChanged(CardVideoPlayerAction action) {
        setViewVisibility(View.GONE);
        //reset the play state.
        resetButtons();
    }

    /**
     * 切换播放状态
     *
     * @param state 播放状态
     */
    @Override
    public void onVideoStateEvent(CardVideoPlayerAction state) {
        // The base class and both progress bars see every state first. Then 7611 maps to
        // onPlaying, 7610 to onPause, 76101 to onError, 7615, 7617 and 7619 hide the bar, 76104
        // maps to afterOrientationChanged, and 767 and 768 start and end ad mode.
        super.onVideoStateEvent(state);
        if (mProgressBar != null) {
            mProgressBar.onVideoStateEvent(state);
        }

        if (mLineProgressBar != null) {
            mLineProgressBar.onVideoStateEvent(state);
        }


        switch (state.what) {
            case 7611:
                onPlaying();
                break;
            case 7610:
                onPause(state);
                break;
            case 76101:
                onError();
                break;
            case 7615:
            case 7617:
            case 7619:
                setViewVisibility(View.GONE);
                break;
            case 76104:
                afterOrientationChanged(state);
                break;
            case 767:
                onAdShow();
                break;
            case 768:
                onAdEnd();
                break;

            default:
                break;
        }

    }


    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer parent, View view, CardVideoLayerAction event) {
        // Both progress bars receive every layer event before the footer handles it.
        if (mLineProgressBar != null) {
            mLineProgressBar.onVideoLayerEvent(parent, view, event);
        }

        if (mProgressBar != null) {
            mProgressBar.onVideoLayerEvent(parent, view, event);
        }

        // Events 3, 7, 28 and 12 slide the bar out. Event 10 slides it in and starts the 5-second
        // hide unless paused. Events 18 and 13 cancel the hide while visible. Event 27 delays the
        // hide. Events 31 and 32 restart the hide and animate out or in. Event 16 restarts the
        // hide only when visible and playing. Any other event is ignored.
        if (event.what != 3 &&
                event.what != 7 &&
                event.what != 28 &&
                event.what != 12) {
            if (event.what == 10) {
                performSwitchVisible(true);
                ICardVideoPlayer videoPlayer = getVideoPlayer();
                if (videoPlayer != null && videoPlayer.isPaused()) {
                    return;
                }
            } else if (event.what == 18 ||
                    event.what == 13) {
                if(getViewVisibility()==View.VISIBLE){
                    mHandler.removeMessages(MSG_HIDE_FOOTER);
                }
                return;
            } else if (event.what == 27) {
                hideFooterBarDelay();
                return;
            } else if (event.what == 31) {
                resetDelayHideTask();
                animationInOrOut(this, false);
                return;
            } else if (event.what == 32) {
                resetDelayHideTask();
                animationInOrOut(this, true);
                return;
            } else if (event.what == 16) {
                if (getViewVisibility() == View.GONE) {
                    return;
                }
                ICardVideoPlayer videoPlayer = getVideoPlayer();
                if (videoPlayer != null && videoPlayer.isPaused()) {
                    return;
                }
            } else {
                return;
            }
            // Reached only by event 10 or event 16 when playing. A footer shown by event 10 during
            // playback hides itself 5000 ms later through MSG_HIDE_FOOTER.
            mHandler.removeMessages(MSG_HIDE_FOOTER);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, 5 * 1000);
        } else {
            performSwitchVisible(false);
        }
    }
}

/*
 * Builds and drives the portrait bottom bar, which holds a play/pause button with a Lottie
 * transition, current time, seek bar, duration, a switch-to-landscape button and a background view
 * behind them. initComponent must run first: it filters the long config through verifyConfig,
 * inflates the layout into the parent, and then calls the overridable initCustomComponent and
 * reLayoutComponent hooks. Config bits decide which child views are visible. Seek-bar and click
 * events go to the bound presenter and, when one is set, to the click listener under a portrait
 * component spec; show pulls play state, position and duration back from the presenter.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.videoview.DimenResIds;
import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.ResourceUtils;
import com.iqiyi.videoview.util.ViewFinder;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.videoview.widgets.QYVideoViewSeekBar;
import org.teldetix.video.tools.SeekBarHandler;
import com.velreren.baselib.utils.StringUtils2;

import app.lookup.ResLookup;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.ViewPoint;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 公共区域的底层组件，即手势区域以下的UI视图
 *
 */
public class PortraitBaseBottomComponent
        implements IPortraitComponentContract.IPortraitBottomComponent<IPortraitComponentContract.IPortraitBottomPresenter>,
        View.OnClickListener {

    private static final String TAG = "{" + PortraitBaseBottomComponent.class.getSimpleName() + "}";
    /**
     * image button for play starts, pause
     */
    protected ImageButton mPauseBtn;
    /**
     * image button for changing to landscape screen
     */
    protected ImageView mChangeToLandscapeImg;
    protected TextView mCurrentPositionTxt;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected TextView mDurationTxt;
    protected RelativeLayout mComponentLayout;
    protected VideoViewPropertyConfig mPropertyConfig;
    protected Context mContext;
    /**
     * 底层组件背景
     */
    protected View mBackground;
    /**
     * Bound through setPresenter. It must be non-null before show, clicks or seek callbacks,
     * because these call it without a check.
     */
    private IPortraitComponentContract.IPortraitBottomPresenter mBottomPresenter;
    private RelativeLayout mParent;
    /**
     * Holds the component bits after verifyConfig. modifyConfig compares against it to skip
     * relayouts, and release resets it to 0.
     */
    private long mComponentConfig;
    /**
     * 是否允许拉动进度条
     */
    private boolean mEnableSeek = true;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    private LottieAnimationView mLottiePause;
    private SeekBarHandler mSeekBarHandler;
    /**
     * Seek-bar progress captured when a drag starts; the drag end compares against it to pick the
     * event direction.
     */
    private int mStartSeekPostion;
    /**
     * first time to show the componment
     */
    private boolean mIsFirstShowComponent = true;
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // When seeking is disabled the callback returns at once, so user changes do not reach
            // the presenter and the secondary progress is not refreshed.
            if (!mEnableSeek) {
                return;
            }
            if (fromUser) {
                //操作UI的铺满缓冲 如果是用户操作seekbar
                mBottomPresenter.onChangeProgressFromUser(progress);
            }

            // Secondary progress is the position plus the buffered length, each cast to int first;
            // for example, position 30000 and buffer 5000 give 35000. It is recomputed on every
            // progress change, whether it comes from the user or from updateProgress.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() +
                    (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mStartSeekPostion = seekBar.getProgress();
            // Clears the buffered overlay while the drag lasts; onStopTrackingTouch clears it
            // again, and the next onProgressChanged restores it.
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStartToSeek(mStartSeekPostion);
            // Posts a message, delayed by 60 ms, to the SeekBarHandler built around this seek bar
            // in initBaseComponent.
            Message message = new Message();
            message.what = 0;
            message.arg1 = 1;
            mSeekBarHandler.sendMessageDelayed(message, 60L);
            //监听滑动的最左和最右端
            if (mPlayerComponentClickListener != null) {
                int progress = seekBar.getProgress();
                SeekEvent event = new SeekEvent(0, 3, progress);
                // Reported under the portrait spec for bit 8, the same bit that controls whether
                // the seek bar is visible in layoutBaseComponent.
                long component = ComponentSpec.makePortraitComponentSpec(8L);
                mPlayerComponentClickListener.onPlayerComponentClicked(component, event);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStopToSeek(seekBar.getProgress());
            Message message = new Message();
            message.what = 1;
            message.arg1 = 4;
            mSeekBarHandler.sendMessageDelayed(message, 60L);
            //监听滑动的最左和最右端
            if (mPlayerComponentClickListener != null) {
                int progress = seekBar.getProgress();
                int progressState = 0;
                // A stop at or past the start position counts as forward (first SeekEvent argument
                // 1), and anything else gives 2. For example, start 10000 and stop 8000 give 2,
                // and a drag that ends where it began gives 1.
                if (progress >= mStartSeekPostion) {
                    progressState = 1;
                }
                SeekEvent event = new SeekEvent(progressState == 0 ? 2 : 1, 4, progress);
                long component = ComponentSpec.makePortraitComponentSpec(8L);
                mPlayerComponentClickListener.onPlayerComponentClicked(component, event);
            }
        }
    };

    /**
     * Only stores the context and the parent; no child view exists until initComponent runs.
     */
    public PortraitBaseBottomComponent(Context context, RelativeLayout parent) {
        this.mContext = context;
        mParent = parent;
    }

    /**
     * init the bottom component
     */
    private void initBaseComponent() {
        // The background is resolved before inflation, so a newly created background is added to
        // the parent ahead of the bottom layout.
        initBottomComponentBackground();
        mComponentLayout = (RelativeLayout) ViewFinder.findViewByName(mParent, "bottomLayout");
        // Removes an earlier bottomLayout so that running init again does not leave two copies in
        // the parent.
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(ResLookup.getLayoutId("player_portrait_bottom_view"), mParent, true);
        mComponentLayout = (RelativeLayout) ViewFinder.findViewByName(mParent, "bottomLayout");
        // If the inflated layout has no bottomLayout, init stops here with the child view fields
        // unassigned, and neither onInitBaseComponent nor layoutBaseComponent runs.
        if (mComponentLayout == null) {
            return;
        }
        mPauseBtn = (ImageButton) ViewFinder.findViewByName(mParent, "btn_pause");

        mLottiePause = (LottieAnimationView) ViewFinder.findViewByName(mParent, "lottie_pause");
        mLottiePause.setAnimation("qiyi_player_default_pause_to_play_anim_vertical.json");
        mCurrentPositionTxt = (TextView) ViewFinder.findViewByName(mParent, "currentTime");
        mChangeToLandscapeImg = (ImageView) ViewFinder.findViewByName(mParent, "btn_tolandscape");
        mChangeToLandscapeImg.setOnClickListener(this);
        mDurationTxt = (TextView) ViewFinder.findViewByName(mParent, "durationTime");
        mProgressSkBar = (QYVideoViewSeekBar) ViewFinder.findViewByName(mParent, "play_progress");
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mSeekBarHandler = new SeekBarHandler(mProgressSkBar);
        // Runs before layoutBaseComponent and can be overridden; the base version hides the layout
        // when a property config is present and disabled.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    /**
     * Each child is visible only when its config bit is set: 2048 for current time, 8192 for the
     * landscape button, 4096 for duration and 8 for the seek bar. layoutPause handles the pause
     * button with bit 2.
     */
    private void layoutBaseComponent() {
        layoutPause();
        boolean showCurrentTime = ComponentsHelper.isEnable(mComponentConfig, 2048L);
        mCurrentPositionTxt.setVisibility(showCurrentTime ? View.VISIBLE : View.GONE);
        boolean showToLandscape = ComponentsHelper.isEnable(mComponentConfig, 8192L);
        mChangeToLandscapeImg.setVisibility(showToLandscape ? View.VISIBLE : View.GONE);
        boolean showDurationTime = ComponentsHelper.isEnable(mComponentConfig, 4096L);
        mDurationTxt.setVisibility(showDurationTime ? View.VISIBLE : View.GONE);
        boolean showProgressBar = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
    }

    private void layoutPause() {
        // With bit 2 set, the button gets this click listener and the Lottie view gets a listener
        // that swaps the two views. During the animation the button is INVISIBLE and the Lottie
        // view is shown; at the end the drawable is refreshed from isPlaying and the button comes
        // back. With bit 2 clear the button is GONE, and in both cases the Lottie view starts
        // hidden.
        if (ComponentsHelper.isEnable(mComponentConfig, 2L)) {
            mPauseBtn.setOnClickListener(this);
            mLottiePause.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end callback does nothing once release has cleared the presenter.
                    if (mBottomPresenter != null) {
                        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
                        mPauseBtn.setVisibility(View.VISIBLE);
                        mLottiePause.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    mPauseBtn.setVisibility(View.INVISIBLE);
                    mLottiePause.setVisibility(View.VISIBLE);
                }
            });
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
        mLottiePause.setVisibility(View.GONE);
    }

    private void performPauseBtnClick() {
        // The flag sent to playOrPause is the negation of isPlaying, and the same flag goes to the
        // listener under the spec for bit 2.
        boolean isToPause = !mBottomPresenter.isPlaying();
        mBottomPresenter.playOrPause(isToPause);
        if (mPlayerComponentClickListener != null) {
            long component = ComponentSpec.makePortraitComponentSpec(2L);
            mPlayerComponentClickListener.onPlayerComponentClicked(component, isToPause);
        }
    }

    private long verifyConfig(long componentConfig) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(componentConfig));
        }
        long component = componentConfig;
        // A config whose type part is non-zero is replaced by PortraitBottomConfigBuilder.DEFAULT;
        // in both cases only the component part is kept.
        if (ComponentSpec.getType(componentConfig) != 0L) {
            component = PortraitBottomConfigBuilder.DEFAULT;
        }
        return ComponentSpec.getComponent(component);
    }

    @Override
    public void enableSeek(boolean enableDrag) {
        // Stored before the null check, so the flag holds even if this is called before init, and
        // onProgressChanged follows it.
        mEnableSeek = enableDrag;
        if (mProgressSkBar != null) {
            mProgressSkBar.setEnableDrag(enableDrag);
        }
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    protected void initBottomComponentBackground() {
        // Reuses a background view already in the parent. Otherwise it creates one at full width,
        // with the height from DimenResIds, aligned to the parent's bottom and given the shared
        // background drawable and id.
        mBackground = (View) ViewFinder.findViewByName(mParent, "player_bottom_backgroud");
        if (mBackground == null) {
            mBackground = new View(mContext);
            int dimenBottomHeight = DimenResIds.bottomBackgroundHeight;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dimenBottomHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParent.addView(mBackground, params);

            mBackground.setBackgroundDrawable(mContext.getResources().getDrawable(DrawableResIds.bottomBackground));
            mBackground.setId(IdResIds.playerBottomBackground);
        }
    }

    @Override
    public void initComponent(long componentConfig) {
        //init the view tree
        this.mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    protected void initCustomComponent() {
    }

    protected void reLayoutComponent() {
    }

    protected boolean isComponentVisibilityUpdatable() {
        // With a disabled property config, the first show after init or onVideoChanged keeps the
        // bar hidden and later shows display it; with no config, or an enabled one, every show
        // displays it.
        if (mPropertyConfig != null && !mPropertyConfig.isEnabled()) {
            return !mIsFirstShowComponent;
        }
        return true;
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long componentConfig) {
        long verifyConfig = verifyConfig(componentConfig);
        // An unchanged verified config skips the relayout. Otherwise the base visibility and the
        // reLayoutComponent hook are run again, but initCustomComponent is not.
        if (mComponentConfig == verifyConfig) {
            return;
        }
        mComponentConfig = verifyConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View v) {
        if (v == mPauseBtn) {
            performPauseBtnClick();
        } else if (v == mChangeToLandscapeImg) {
            mBottomPresenter.changeToLandscape();
            if (mPlayerComponentClickListener != null) {
                long component = ComponentSpec.makePortraitComponentSpec(8192L);
                mPlayerComponentClickListener.onPlayerComponentClicked(component, null);
            }
        }
    }

    protected void onInitBaseComponent() {
        if (mPropertyConfig != null && !mPropertyConfig.isEnabled()) {
            mComponentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoChanged() {
        mIsFirstShowComponent = true;
    }

    @Override
    public void release() {
        // Clears only the context, presenter and config; views and listeners stay attached, so
        // setPresenter is needed again before show or any click.
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener) {
        mPlayerComponentClickListener = playerComponentClickListener;
    }

    @Override
    public void setPropertyConfig(VideoViewPropertyConfig config) {
        mPropertyConfig = config;
    }

    @Override
    public void show() {
        if (isComponentVisibilityUpdatable()) {
            mComponentLayout.setVisibility(View.VISIBLE);
            mBackground.setVisibility(View.VISIBLE);
        } else {
            mComponentLayout.setVisibility(View.GONE);
            mBackground.setVisibility(View.GONE);
        }
        // Visibility is decided first, and then play state, position and duration are always
        // refreshed from the presenter, even when the bar stays hidden.
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        updateProgress(mBottomPresenter.getCurrentPosition());
        // The duration is truncated to int and used both as the seek bar maximum and for the
        // duration text, in the same unit as getCurrentPosition.
        int duration = (int) mBottomPresenter.getDuration();
        mDurationTxt.setText(StringUtils2.stringForTime(duration));
        mProgressSkBar.setMax(duration);
        // Records that the first show has happened, so isComponentVisibilityUpdatable allows the
        // next one.
        mIsFirstShowComponent = false;
    }

    @Override
    public void updateLanneDorProgress(List<ViewPoint> viewPoints) {
        if (viewPoints != null) {
            List<QYVideoViewSeekBar.ExtTimeRange> extTimeRanges = new ArrayList<>();
            for (ViewPoint viewPoint : viewPoints) {

                // Start and end are scaled by 1000; for example, a point with start 12 and end 20
                // becomes the range 12000 to 20000.
                QYVideoViewSeekBar.ExtTimeRange extTimeRange = new QYVideoViewSeekBar.ExtTimeRange(
                        viewPoint.getSp() * 1000, viewPoint.getEp() * 1000);

                extTimeRanges.add(extTimeRange);
            }
            mProgressSkBar.setExtTime(extTimeRanges);
        } else {
            mProgressSkBar.clearExtTime();
        }
        mProgressSkBar.requestLayout();
        mProgressSkBar.invalidate();
    }

    @Override
    public void updatePlayBtnState(boolean isPause) {
        // When Lottie can load, the sign of the speed picks the direction: true sets a negative
        // speed and resumes, false sets a positive speed and calls playAnimation. The listener
        // added in layoutPause swaps the views around the animation.
        if (PlayTools.canLoadLottie()) {
            try {
                float speed = Math.abs(mLottiePause.getSpeed());
                mLottiePause.setSpeed(isPause ? -speed : speed);
                if (isPause) {
                    mLottiePause.resumeAnimation();
                } else {
                    mLottiePause.playAnimation();
                }
            } catch (Exception e) {
                updatePlayOrPauseStateDrawable(isPause);
            }
        } else {
            updatePlayOrPauseStateDrawable(isPause);
        }
    }

    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        Drawable drawable;
        // true shows the pause drawable and false shows the play drawable.
        if (isPlaying) {
            drawable = ResourceUtils.getDrawable("player_pause_default");
        } else {
            drawable = ResourceUtils.getDrawable("player_play_default");
        }
        mPauseBtn.setImageDrawable(drawable);
    }

    @Override
    public void updateProgress(long progress) {
        // The text and the bar both take the position truncated to int. When the value changes,
        // setProgress also triggers onProgressChanged, which refreshes the secondary progress.
        mCurrentPositionTxt.setText(StringUtils2.stringForTime((int) progress));
        mProgressSkBar.setProgress((int) progress);
    }

    @Override
    public IPortraitComponentContract.IPortraitBottomPresenter getPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void setPresenter(IPortraitComponentContract.IPortraitBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }

}

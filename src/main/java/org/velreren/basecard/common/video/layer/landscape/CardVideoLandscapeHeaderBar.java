/*
 * Drives the header row of the player in landscape. It shows the title, back, share, operator
 * logo, scale toggle and danmaku switch, plus a clock and battery indicator fed by broadcast
 * receivers. initViews binds the views and registers both receivers, and onDestroy unregisters
 * them. Player state events (onVideoStateEvent) and events from sibling layers (onVideoLayerEvent)
 * drive visibility, the slide animation, alpha dimming and the refresh of the buttons from
 * mVideoView's data and abilities. Clicks become window changes, layer events and listener events;
 * the scale type and danmaku flag are stored through CardVideoDataUtils, so the button images can
 * be rebuilt from them later.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.receiver.BatteryChangedReceiver;
import org.velreren.basecard.common.video.receiver.IBatteryListener;
import org.velreren.basecard.common.video.receiver.ITimeListener;
import org.velreren.basecard.common.video.receiver.TimeChangeReceiver;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;

/**
 * 横屏播放器标题层
 */

public class CardVideoLandscapeHeaderBar extends AbsVideoLayerView implements View.OnClickListener {
    protected TextView mTitleView;
    protected ImageView backBtn;
    protected ImageView operatorLogo;
    protected ImageView fullScreenBtn;
    protected ImageView shareBtn;
    protected TextView danmakuSwitch;
    /**
     * Last title read from the video data; it is empty when the view has no data.
     */
    protected String mTitle = "";
    /**
     * Created on the first hide action and reused after that; its end callback hides the header
     * once the slide-out animation finishes.
     */
    protected ViewPropertyAnimatorListener mAnimListener;
    private ProgressBar mBatteryBar;
    private ImageView mBatteryChargingImg;
    private TextView mTimeTxt;
    private TimeChangeReceiver mTimeChangeReceiver;
    private BatteryChangedReceiver mBatteryChangedReceiver;
    /**
     * Rebuilt by changeDateFormat from the system 12/24-hour setting and shared by the first clock
     * text and the time receiver.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public CardVideoLandscapeHeaderBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * Hides the header and rebuilds its contents, so it stays hidden until a later event shows it
     * again.
     */
    private void afterOrientationChanged() {
        setViewVisibility(GONE);
        updateHeaderViews();
    }

    /**
     * Mirrors the stored danmaku flag in both the background drawable and the selected state of
     * the switch.
     */
    private void changeDanmakuSwitchBg() {
        if (CardVideoDataUtils.getVideoDanmakuSwitch(getContext())) {
            danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_land_open);
            danmakuSwitch.setSelected(true);
        } else {
            danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_land_close);
            danmakuSwitch.setSelected(false);
        }
    }

    /**
     * An unset or empty TIME_12_24 value and "12" both give h:mm, so 14:05 shows as 2:05; "24"
     * gives HH:mm, which shows 14:05. Any other value leaves mSimpleDateFormat as it was.
     */
    private void changeDateFormat() {
        String timeformat = Settings.System.getString(getContext().getContentResolver(), Settings.System.TIME_12_24);
        if (TextUtils.isEmpty(timeformat)) {
            mSimpleDateFormat = new SimpleDateFormat("h:mm");
        } else if (timeformat.equals("12")) {
            mSimpleDateFormat = new SimpleDateFormat("h:mm");
        } else if (timeformat.equals("24")) {
            mSimpleDateFormat = new SimpleDateFormat("HH:mm");
        }
    }

    /**
     * Scale type 3 shows the close image and any other value shows the open image; onClick and
     * layer actions 37 and 38 switch between 3 and 0.
     */
    private void changeFullScreenSwitch() {
        if (CardVideoDataUtils.getVideoScaleType(getContext()) == 3) {
            this.fullScreenBtn.setImageResource(R.drawable.card_video_fullscreen_land_close);
        } else {
            this.fullScreenBtn.setImageResource(R.drawable.card_video_fullscreen_land_open);
        }
    }

    /**
     * Handles state event 76112. The switch is shown only when video data exists and both
     * isDanmakuEnable and getSingleDanmakuSupport are true; unlike updateHeaderViews, this does
     * not refresh its background.
     */
    private void onVideoVplayBack() {
        if (mVideoView != null && mVideoView.getVideoData() != null
                && mVideoView.getVideoData().isDanmakuEnable()
                && mVideoView.getVideoData().getSingleDanmakuSupport()) {
            visibileView(danmakuSwitch);
        } else {
            goneView(danmakuSwitch);
        }
    }

    /**
     * Must run after initViews has found mTimeTxt and the battery views, because both listeners
     * write to them.
     */
    private void registerListener() {
        changeDateFormat();
        // The clock is set once here because ACTION_TIME_TICK only arrives at the next minute
        // boundary.
        mTimeTxt.setText(mSimpleDateFormat.format(new Date()));
        mBatteryChangedReceiver = new BatteryChangedReceiver(new IBatteryListener() {

            @Override
            public void onBatteryLevelChanged(int level) {
                mBatteryBar.setProgress(level);
            }

            @Override
            public void onBatteryStatusChanged(boolean isCharging) {
                mBatteryChargingImg.setVisibility(isCharging ? VISIBLE : GONE);
            }
        });
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state at once.
        getContext().registerReceiver(mBatteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        mTimeChangeReceiver = new TimeChangeReceiver(new ITimeListener() {
            @Override
            public void onTimeChanged() {
                mTimeTxt.setText(mSimpleDateFormat.format(new Date()));
            }

            @Override
            public void onTimeFormatChanged() {
                // The pattern is rebuilt before onTimeChanged formats the time, so a new 12/24
                // setting shows at once.
                changeDateFormat();
                onTimeChanged();
            }
        });
        // TIME_TICK fires each minute, while TIME_CHANGED and TIMEZONE_CHANGED cover manual clock
        // and zone changes; all three go to one receiver.
        IntentFilter timeZoneChangeFilter = new IntentFilter();
        timeZoneChangeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeZoneChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeZoneChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(mTimeChangeReceiver, timeZoneChangeFilter);
    }

    /**
     * Called from onDestroy; each receiver is unregistered only if registerListener created it.
     */
    private void unregisterListener() {
        if (mBatteryChangedReceiver != null) {
            getContext().unregisterReceiver(mBatteryChangedReceiver);
        }
        if (mTimeChangeReceiver != null) {
            getContext().unregisterReceiver(mTimeChangeReceiver);
        }
    }

    /**
     * Returns without change when the logo view is missing or no resource name exists for the
     * window mode; otherwise it resolves the name to a drawable id through mResourcesTool and
     * shows the logo.
     */
    protected void showOperatorLogo(CardVideoWindowMode windowMode) {
        if (operatorLogo == null) {
            return;
        }

        String resId = CardVideoDataUtils.getOperatorLogoResId(getContext(), windowMode);
        if (TextUtils.isEmpty(resId)) {
            return;
        }

        operatorLogo.setImageResource(mResourcesTool.getResourceIdForDrawable(resId));
        operatorLogo.setVisibility(VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_header_default;
    }

    /**
     * Resets the header to opaque, hidden and untranslated, then makes it visible again only when
     * the recommend layer of an AbsCardVideoView is a View that is currently visible.
     */
    @Override
    public void init() {
        setAlpha(1);
        setViewVisibility(GONE);
        setTranslationY(0);
        if (mVideoView instanceof AbsCardVideoView) {
            ICardVideoViewLayer layer = ((AbsCardVideoView) mVideoView).getRecommendLayer();
            if (!(layer instanceof View)) {
                return;
            }

            if (((View) layer).getVisibility() == VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * registerListener is called last because its listeners write to the clock and battery views
     * found here.
     */
    @Override
    protected void initViews(View root) {
        mTitleView = (TextView) root.findViewById(R.id.video_title);
        backBtn = (ImageView) root.findViewById(R.id.video_header_back_btn);
        operatorLogo = (ImageView) root.findViewById(R.id.operator_logo);
        fullScreenBtn = (ImageView) root.findViewById(R.id.btn_full_screen);
        shareBtn = (ImageView) root.findViewById(R.id.video_header_share_btn);
        danmakuSwitch = (TextView) root.findViewById(R.id.danmaku_switch);
        mBatteryBar = (ProgressBar) root.findViewById(R.id.battery_view);
        mBatteryChargingImg = (ImageView) root.findViewById(R.id.battery_charing_view);
        mTimeTxt = (TextView) root.findViewById(R.id.time_sys);

        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        operatorLogo.setOnClickListener(this);
        fullScreenBtn.setOnClickListener(this);
        danmakuSwitch.setOnClickListener(this);
        registerListener();
    }

    /**
     * The logo is hidden first, so each early return below leaves it hidden; it is shown only when
     * all four checks pass.
     */
    protected void updateOperatorLogo() {
        operatorLogo.setVisibility(GONE);
        if (mVideoView == null) {
            return;
        }

        //不是移动数据网络状态需要隐藏运营商图标
        if (!NetworkUtils.isMobileNetwork(CardContext.currentNetwork())) {
            return;
        }

        //播放本地视频不显示运营商入口
        if (CardVideoDataUtils.isPlayingLocalVideo(mVideoView)) {
            return;
        }

        //不满足子条件需要隐藏运营商图标
        if (CardVideoDataUtils.unSupportSubCondition(getVideoPlayer())) {
            return;
        }

        //不购买cp流量包不显示运营商开量入口
        if (!CardVideoDataUtils.hasBuyCPDataFlow()) {
            return;
        }

        showOperatorLogo(mVideoView.getVideoWindowMode());
    }

    /**
     * Rebuilds the title, share button, scale image and danmaku switch from mVideoView; without
     * video data the title is empty, which hides the title view.
     */
    protected void updateHeaderViews() {
        if (mVideoView == null) {
            return;
        }

        CardVideoData videoData = mVideoView.getVideoData();
        mTitle = videoData != null ? videoData.getVideoTitle() : "";
        // The title shows only with ability 10 and non-empty text; the text is still set when
        // hidden, so the view holds the latest title.
        if (mVideoView.hasAbility(10) && !TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
            mTitleView.setVisibility(VISIBLE);
        } else {
            mTitleView.setVisibility(GONE);
            mTitleView.setText(mTitle);
        }

        if (mVideoView.hasAbility(15)) {
            shareBtn.setVisibility(VISIBLE);
        } else {
            shareBtn.setVisibility(GONE);
        }
        changeFullScreenSwitch();

        // Same condition as onVideoVplayBack, but here the background is refreshed from the stored
        // flag before the switch is shown.
        if (mVideoView.getVideoData() != null &&
                mVideoView.getVideoData().isDanmakuEnable() &&
                mVideoView.getVideoData().getSingleDanmakuSupport()) {
            changeDanmakuSwitchBg();
            visibileView(danmakuSwitch);
        } else {
            goneView(danmakuSwitch);
        }
    }

    /**
     * Dispatches by view id. Back asks for PORTRAIT mode, share sends layer action 7 and event
     * 11722, and the operator logo sends layer action 20.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == backBtn.getId()) {
            if (mVideoView != null) {
                mVideoView.requestChangeWindow(CardVideoWindowMode.PORTRAIT, v, 1);
            }
        } else if (v.getId() == shareBtn.getId()) {
            if (mVideoView != null) {
                mVideoView.sendVideoLayerEvent(this, v, getLayerAction(7));

                ICardVideoEventListener eventListener = mVideoView.getVideoEventListener();
                if (eventListener != null) {
                    CardVideoEventData eventData = createBaseEventData(11722);
                    if (eventData != null) {
                        eventListener.onVideoEvent(mVideoView, v, eventData);
                    }
                }
            }
        } else if (v.getId() == operatorLogo.getId()) {
            if (mVideoView == null) {
                return;
            }
            mVideoView.sendVideoLayerEvent(this, null, getLayerAction(20));
        } else if (v.getId() == fullScreenBtn.getId()) {
            if (mVideoView == null) {
                return;
            }
            // For example, a stored 3 becomes 0 with the open image and layer event 38; any other
            // value becomes 3 with the close image and event 37.
            if (CardVideoDataUtils.getVideoScaleType(getContext()) == 3) {
                CardVideoDataUtils.setVideoScaleType(getContext(), 0);
                fullScreenBtn.setImageResource(R.drawable.card_video_fullscreen_land_open);
                if (mVideoView == null) {
                    return;
                }
                mVideoView.sendVideoLayerEvent(this, v, 38);
            } else {
                CardVideoDataUtils.setVideoScaleType(getContext(), 3);
                fullScreenBtn.setImageResource(R.drawable.card_video_fullscreen_land_close);
                if (mVideoView == null) {
                    return;
                }
                mVideoView.sendVideoLayerEvent(this, v, 37);
            }
        } else if (v.getId() == danmakuSwitch.getId()) {
            if (mVideoView == null) {
                return;
            }
            // Toggles from the stored flag, not from the view's selected state. Stored true turns
            // the switch off and sends event 11741 and holder action 25; stored false turns it on
            // and sends 11740 and 24.
            if (CardVideoDataUtils.getVideoDanmakuSwitch(getContext())) {
                danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_land_close);
                danmakuSwitch.setSelected(false);
                CardVideoDataUtils.setVideoDanmakuSwitch(getContext(), false);
                ICardVideoEventListener eventListener = mVideoView.getVideoEventListener();
                if (eventListener != null) {
                    CardVideoEventData eventData = createBaseEventData(11741);
                    eventListener.onVideoEvent(mVideoView, null, eventData);
                }
                ICardVideoViewHolder viewHolder = mVideoView.getVideoViewHolder();
                if (viewHolder != null) {
                    viewHolder.onVideoViewLayerEvent(v, this, getLayerAction(25));
                }
            } else {
                danmakuSwitch.setBackgroundResource(R.drawable.card_video_danmaku_land_open);
                danmakuSwitch.setSelected(true);
                CardVideoDataUtils.setVideoDanmakuSwitch(getContext(), true);
                ICardVideoEventListener eventListener = mVideoView.getVideoEventListener();
                if (eventListener != null) {
                    CardVideoEventData eventData = createBaseEventData(11740);
                    eventListener.onVideoEvent(mVideoView, null, eventData);
                }
                ICardVideoViewHolder viewHolder = mVideoView.getVideoViewHolder();
                if (viewHolder != null) {
                    viewHolder.onVideoViewLayerEvent(v, this, getLayerAction(24));
                }
            }

            // Sent after either branch, once the new flag is stored.
            mVideoView.sendVideoLayerEvent(this, null, getLayerAction(23));
        }
    }

    /**
     * Unregisters the receivers that initViews registered on this view's context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }

    /**
     * Runs on state event 7611 to resync the buttons with the stored settings; the danmaku
     * background is updated only while the switch is not GONE.
     */
    protected void onResume() {
        changeFullScreenSwitch();
        if (danmakuSwitch.getVisibility() != GONE) {
            changeDanmakuSwitchBg();
        }
    }

    /**
     * Shows the header at rest when the recommend layer is visible, then refreshes its contents
     * either way.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mVideoView instanceof AbsCardVideoView) {
            ICardVideoViewLayer layer = ((AbsCardVideoView) mVideoView).getRecommendLayer();
            if (layer instanceof View && ((View) layer).getVisibility() == VISIBLE) {
                setViewVisibility(VISIBLE);
                setTranslationY(0);
            }
        }
        updateHeaderViews();
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer triggerLayer, View clickView, CardVideoLayerAction action) {
        // Actions 3, 28, 7 and 12 slide the header out, and the listener hides it when the
        // animation ends.
        if (action.what == 3 ||
                action.what == 28 ||
                action.what == 7 ||
                action.what == 12) {

            // Built once and kept, so repeated hide actions reuse the same callback.
            if (mAnimListener == null) {
                mAnimListener = new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        setViewVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                };
            }
            animTopTranslationY(this, false, mAnimListener);
        } else if (action.what == 10) {
            setViewVisibility(VISIBLE);
            animTopTranslationY(this, true, null);
        } else if (action.what == 15 ||
                action.what == 14) {
            // Dims to 0.8 only a visible, fully opaque header; a hidden or already dimmed one is
            // left as it is.
            if (getViewVisibility() != VISIBLE || getAlpha() != 1f) {
                return;
            }
            setAlpha(0.8f);
        } else if (action.what == 16) {
            if (getAlpha() == 1f) {
                return;
            }
            setAlpha(1f);
        } else if (action.what == 38) {
            // Layer actions 37 and 38 store scale type 3 or 0, as onClick does, then redraw the
            // button from the stored value.
            CardVideoDataUtils.setVideoScaleType(getContext(), 0);
            changeFullScreenSwitch();
        } else if (action.what == 37) {
            CardVideoDataUtils.setVideoScaleType(getContext(), 3);
            changeFullScreenSwitch();
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // The base handling runs first. Then 76105 and 769 recheck the operator logo, 76104 calls
        // afterOrientationChanged, 7611 resyncs the buttons, 767, 768, 7615 and 7619 hide the
        // header, and 76112 updates the danmaku switch.
        super.onVideoStateEvent(action);
        switch (action.what) {
            case 76105:
            case 769:
                updateOperatorLogo();
                break;
            case 76104:
                afterOrientationChanged();
                break;
            case 7611:
                onResume();
                break;
            case 767:
            case 768:
            case 7615:
            case 7619:
                setViewVisibility(GONE);
                break;
            case 76112:
                onVideoVplayBack();
                break;
            default:
                break;
        }
    }
}

/*
 * Drives the radio station player's control panel: it binds the panel's buttons, the volume seek
 * bar, the timer label and the bitrate-change tip to views inside the given container. Clicks are
 * turned into calls on the presenter, such as resize, side-panel requests and previous or next
 * video. Mute and seek changes write the device volume directly through Utility. The presenter
 * pushes state back through the IView callbacks, so isHalfScreen and isShowPanelView change only
 * when onVideoViewResize and onControllerViewShow run. setPresenter must be called before any
 * click reaches onClick, because most branches call mPresenter without a null check.
 */
package com.iqiyi.videoview.radiostation.panel;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.util.ResourceUtils;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.utils.Utility;

/**
 * Click and seek listeners are attached once in the constructor, and layout state lives only in
 * the two boolean flags below.
 */
public class RadioStationPanelView implements View.OnClickListener, IRadioStationPanelContract.IView {
    private Activity mActivity;
    private View mContainer;
    private View mExpandButton;   // 横竖切换
    private TextView mCodeRateButton;    // 清晰度
    private View mStationSelectionButton; // 选集
    private View mScreenSizeButton;
    private View mVoiceButton;
    private View mPreviewVideoButton;
    private View mNextVideoButton;
    private View mBackButton;
    private SeekBar mVoiceSeek;
    private View mCodeView;
    private View mTimerSetButton;
    private TextView mTimerText;
    private View mLoadingTipsView;
    private View mButtonBackground;
    private ImageView mVipIcon;
    private TextView mTips;
    private ImageView mCloseImg;

    /**
     * Starts true, so the panel assumes half screen until the presenter's first onVideoViewResize
     * call.
     */
    private boolean isHalfScreen = true;
    private boolean isShowPanelView = true;

    private IRadioStationPanelContract.IPresenter mPresenter;

    /**
     * The container must already hold every id looked up in initView, because the views are cast
     * and given listeners without null checks.
     */
    public RadioStationPanelView(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
        initView();
    }

    private void initView() {
        mExpandButton = mContainer.findViewById(R.id.player_to_land_half);
        mCodeRateButton = (TextView) mContainer.findViewById(R.id.player_landscape_coderateTx);
        mStationSelectionButton = mContainer.findViewById(R.id.player_landscape_btn_station);
        mScreenSizeButton = mContainer.findViewById(R.id.player_landscape_size);
        mVoiceButton = mContainer.findViewById(R.id.player_landscape_sonud);
        mPreviewVideoButton = mContainer.findViewById(R.id.previous_video);
        mNextVideoButton = mContainer.findViewById(R.id.next_video);
        mBackButton = mContainer.findViewById(R.id.back);
        mVoiceSeek = (SeekBar) mContainer.findViewById(R.id.player_landscape_sound_progress);
        mButtonBackground = mContainer.findViewById(R.id.button_background);
        mTimerSetButton = mContainer.findViewById(R.id.timer_button);
        mTimerText = (TextView) mContainer.findViewById(R.id.timer_text);
        mCodeView = mContainer.findViewById(R.id.code_view);
        mVipIcon = (ImageView) mContainer.findViewById(R.id.vipIconRateChangeTips);
        mTips = (TextView) mContainer.findViewById(R.id.textRateChangeTips);
        mCloseImg = (ImageView) mContainer.findViewById(R.id.closeImgRateChangeTips);

        mCloseImg.setOnClickListener(this);
        mExpandButton.setOnClickListener(this);
        mCodeRateButton.setOnClickListener(this);
        mStationSelectionButton.setOnClickListener(this);
        mScreenSizeButton.setOnClickListener(this);
        mVoiceButton.setOnClickListener(this);
        mPreviewVideoButton.setOnClickListener(this);
        mNextVideoButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mTimerSetButton.setOnClickListener(this);
        mTimerText.setOnClickListener(this);
        mVoiceSeek.setOnSeekBarChangeListener(mSeekListener);

        // Syncs the mute icon and the seek bar with the device volume as it stands when the panel
        // is built.
        updateVoiceSeekView();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The resize request asks for the opposite of the current flag, but the flag itself
        // changes only when the presenter calls back onVideoViewResize.
        if (viewId == R.id.player_to_land_half) {
            mPresenter.onResizeVideoView(!isHalfScreen);
        } else if (viewId == R.id.player_landscape_sonud) {
            onMuteSwitch();
        } else if (viewId == R.id.player_landscape_coderateTx) {
            // Side-panel requests pass an integer id to the presenter. The timer button and the
            // timer text below share one id, so both open the same panel.
            mPresenter.showRightPanel(1);
        } else if (viewId == R.id.player_landscape_size) {
            mPresenter.showRightPanel(15);
        } else if (viewId == R.id.back) {
            onBackClick();
        } else if (viewId == R.id.timer_button || viewId == R.id.timer_text) {
            mPresenter.showRightPanel(17);
        } else if (viewId == R.id.player_landscape_btn_station) {
            mPresenter.showRightPanel(16);
        } else if (viewId == R.id.next_video) {
            mPresenter.playNextVideo();
        } else if (viewId == R.id.previous_video) {
            mPresenter.playPreVideo();
        } else if (viewId == R.id.closeImgRateChangeTips) {
            // The close icon on the bitrate tip hides the tip view here without telling the
            // presenter.
            mCodeView.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles between silence and 15 on the 0..100 scale that setVoiceValue uses. Setting the seek
     * bar afterwards only moves the bar, since the listener writes back user changes alone.
     */
    private void onMuteSwitch() {
        int toVolume = Utility.getCurrentVolume(mActivity) == 0 ? 15 : 0;
        setVoiceValue(toVolume);
        mVoiceSeek.setProgress(toVolume);
    }

    /**
     * 设置播放器音量
     *
     * @param value 百分比基数
     */
    private void setVoiceValue(int value) {
        try {
            if (Utility.getCurrentVolume(mActivity) != value) {
                // Scales the 0..100 value to the device range with integer division. For example,
                // a maximum of 15 and a value of 50 give 15 * 50 / 100 = 7.
                Utility.setVolume(mActivity, PlayTools.getmMaxVolume(mActivity) * value / 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The icon follows the requested value even when the volume call above threw and was
        // swallowed.
        mVoiceButton.setBackgroundResource(value == 0 ? R.drawable.radio_station_btn_mute_normal : R.drawable.radio_station_btn_volume_normal);
    }

    private void showRateChangingTip(PlayerRate rate) {
        if (rate == null) {
            return;
        }

        rate.getRate();
        final String rateDescription = rate.getDescription();
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        // VIP streams tint the whole message and then overlay a second color and bold on the rate
        // description, while other streams color only the description.
        if (rate.isVipBitStream) {
            mVipIcon.setVisibility(View.VISIBLE);
            mCloseImg.setImageDrawable(ResourceUtils.getDrawable("player_bottom_tips_close_vip"));
            String highlightingPart = rateDescription;
            String tips = ResourceUtils.getFormattedString("code_vip_rate_changing_info", highlightingPart);
            spannable.append(tips);

            ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(ResourceUtils.getColor("vip_gold_color"));
            ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(ResourceUtils.getColor("vip_gold_color_e2bc81"));
            // The description is located by its first occurrence in the formatted text, so the
            // spans cover exactly that substring.
            int changingStartPos = tips.indexOf(highlightingPart);
            int changingEndPos = changingStartPos + highlightingPart.length();
            // This whole-text span is set first, so the narrower span on the description overrides
            // its color inside that range.
            spannable.setSpan(grayColorSpan, 0, tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(blueColorSpan, changingStartPos, changingEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), changingStartPos, changingEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            mVipIcon.setVisibility(View.GONE);
            mCloseImg.setImageDrawable(ResourceUtils.getDrawable("player_bottom_tips_close"));
            String highlightingPart = rateDescription;
            String tips = ResourceUtils.getFormattedString("code_rate_tip_changing_info", highlightingPart);
            spannable.append(tips);

            ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(ResourceUtils.getColor("player_default_green"));
            int changingStartPos = tips.indexOf(highlightingPart);
            int changingEndPos = changingStartPos + highlightingPart.length();
            spannable.setSpan(blueColorSpan, changingStartPos, changingEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTips.setText(spannable);
    }

    @Override
    public boolean isHalfScreen() {
        return isHalfScreen;
    }

    @Override
    public void onVideoViewResize(boolean isHalfScreen) {
        // Half screen hides every control that is only for full screen. The expand button stays
        // visible and only swaps its icon.
        mTimerSetButton.setVisibility(isHalfScreen ? View.GONE : View.VISIBLE);
        mTimerText.setVisibility(isHalfScreen ? View.GONE : View.VISIBLE);
        mCodeRateButton.setVisibility(isHalfScreen ? View.GONE : View.VISIBLE);
        mStationSelectionButton.setVisibility(isHalfScreen ? View.GONE : View.VISIBLE);
        mScreenSizeButton.setVisibility(isHalfScreen ? View.GONE : View.VISIBLE);
        mBackButton.setVisibility(isHalfScreen ? View.GONE : View.VISIBLE);
        mButtonBackground.setVisibility(isHalfScreen ? View.GONE : View.VISIBLE);
        mExpandButton.setBackgroundResource(isHalfScreen ? R.drawable.radio_station_btn_toland_normal : R.drawable.radio_station_btn_tohalf_normal);
        // The flag is stored last, after the views have been updated, so isHalfScreen reports the
        // new layout once this returns.
        this.isHalfScreen = isHalfScreen;
    }

    @Override
    public void onControllerViewShow(boolean isShow) {
        isShowPanelView = isShow;
        // Hides or shows the whole container, not single buttons, and the flag is kept for
        // isShowControlPanel.
        mContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isShowControlPanel() {
        return isShowPanelView;
    }

    /**
     * Makes the tip visible before filling its text, and a null rate leaves whatever text was
     * shown before.
     */
    public void showCodeView(PlayerRate rate) {
        mCodeView.setVisibility(View.VISIBLE);
        showRateChangingTip(rate);
    }

    public void hideCodeView(PlayerRate rate) {
        mCodeView.setVisibility(View.GONE);
        // Hiding the tip also relabels the bitrate button, because the change has finished.
        onCodeRateChanged(rate);
    }

    /**
     * 清晰度切换完成之后的界面更新
     */
    @Override
    public void onCodeRateChanged(PlayerRate currentCode) {
        if (currentCode != null) {
            mCodeRateButton.setText(currentCode.getDescription());
        }
    }

    @Override
    public void onTimerCountEvent(long remainingTime) {
        if (mTimerText == null) {
            return;
        }
        // A zero count hides the label, but its text is still rewritten below.
        if (remainingTime == 0) {
            mTimerText.setVisibility(View.GONE);
        } else {
            mTimerText.setVisibility(View.VISIBLE);
        }
        // Splits the count by 60 into a quotient and a remainder. For example, 125 gives 2 and 5,
        // which show as "2:5".
        long minute = remainingTime / 60;
        long second = remainingTime % 60;
        mTimerText.setText(minute + ":" + second);
    }

    @Override
    public void showBottomTips() {

    }

    @Override
    public void hideBottomTips() {

    }

    @Override
    public void setPresenter(IRadioStationPanelContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void onBackClick() {
        // In half screen back does nothing here. In full screen the negation below is true, so it
        // asks the presenter for half screen.
        if (isHalfScreen) {
            return;
        }
        mPresenter.onResizeVideoView(!isHalfScreen);
    }

    /**
     * 更新音量seekbar
     */
    public void updateVoiceSeekView() {
        int currentVolume = Utility.getCurrentVolume(mActivity);
        mVoiceButton.setBackgroundResource(currentVolume == 0 ? R.drawable.radio_station_btn_mute_normal : R.drawable.radio_station_btn_volume_normal);
        // Converts the device volume to the 0..100 scale used by the seek bar. For example, 7 of a
        // maximum of 15 gives 700 / 15 = 46.
        int progress = currentVolume * 100 / PlayTools.getmMaxVolume(mActivity);
        // Setting the progress can fire onProgressChanged, which does not write this value back,
        // since it is not a user change.
        mVoiceSeek.setProgress(progress);
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This runs for programmatic progress changes too, but only user changes are written
            // to the device volume. mPresenter can be null on the first call from initView.
            if (fromUser) {
                setVoiceValue(progress);
            }
            if (null != mPresenter) {
                // The presenter is notified on every progress change, not only on a user's, and
                // not just when tracking stops.
                mPresenter.onVolumeSeekEnd();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}

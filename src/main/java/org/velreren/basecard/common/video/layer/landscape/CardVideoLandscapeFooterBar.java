/*
 * Extends the base card video footer bar for landscape: it adds speed, rate and directional-flow
 * buttons and a landscape seek bar, and swaps in landscape play/pause drawables and animation.
 * initViews must run before clicks or events arrive, because onClick and the label refresh methods
 * use the views it finds. Clicks become layer events or video events through mVideoView.
 * resetButtons decides which extra buttons show, using abilities, the data policy and a buy-button
 * check. Player events refresh the speed and rate labels after the base class has handled them.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.CardVideoFooterBar;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoSpeed;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoLandscapeFooterBar extends CardVideoFooterBar {

    protected TextView mBtnDirectionalFlow;
    protected SeekBar mSeekBar;
    protected TextView mBtnChangeRate;
    private TextView mChangeSpeed;

    public CardVideoLandscapeFooterBar(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected void changePlayBtnSelector() {
        // With no selector view there is nothing to update; while paused it shows the play
        // drawable, otherwise the pause drawable.
        if (mBtnPlayOrPauseSelector == null) {
            return;
        }
        mBtnPlayOrPauseSelector.setBackgroundResource(isPause ? R.drawable.video_player_footer_btn_play_land :
                R.drawable.video_player_footer_btn_pause_land);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_footer_two_progress_landscape;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        mChangeSpeed = (TextView) contentView.findViewById(R.id.btn_change_speed);
        mBtnChangeRate = (TextView) contentView.findViewById(R.id.btn_change_rate);
        mBtnDirectionalFlow = (TextView) contentView.findViewById(R.id.btn_directional_flow);
        mSeekBar = (SeekBar) contentView.findViewById(R.id.play_progress_landscape);
        // The directional-flow label comes from CardVideoDataUtils, not from the layout.
        mBtnDirectionalFlow.setText(CardVideoDataUtils.showControlBtnText());
        // The landscape seek bar is handed to the progress bar as its outer seek bar only when
        // both views exist.
        if (mProgressBar != null && mSeekBar != null) {
            mProgressBar.setOutSeekBar(mSeekBar);
        }
        mBtnChangeRate.setOnClickListener(this);
        mChangeSpeed.setOnClickListener(this);
        mBtnDirectionalFlow.setOnClickListener(this);
    }

    @Override
    protected void changPlayBtnAnimationJsonFile() {
        if (mBtnPlayOrPause == null) {
            return;
        }
        mBtnPlayOrPause.setAnimation("qiyi_player_default_pause_to_play_anim_landscape.json");
    }

    /**
     * Sets the rate button label from the current rate; missing data, invalid data or an empty
     * short description leave the previous label in place.
     */
    protected void onChangeVideoRate() {

        CardVideoRate cardVideoRate = null;
        if (mVideoView != null && mVideoView.getVideoData() != null) {
            cardVideoRate = mVideoView.getVideoData().getCardVideoRate();
        }

        if (cardVideoRate == null) return;
        CardVideoRate.CardVideoRateData currentVideoRateData = cardVideoRate.getCurrentVideoRateData();
        if (currentVideoRateData == null || !currentVideoRateData.valid()) return;
        String rateSimpleDesc = CardVideoDataUtils.getVideoRateSimpleDesc(getContext(), mResourcesTool, currentVideoRateData);
        if (TextUtils.isEmpty(rateSimpleDesc)) {
            return;
        }
        mBtnChangeRate.setText(rateSimpleDesc);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; the branches below compare ids, so all
        // three landscape buttons must have been found in initViews.
        super.onClick(v);
        if (v.getId() == mBtnDirectionalFlow.getId()) {
            if (mVideoView == null) return;
            ICardVideoEventListener eventLister = mVideoView.getVideoEventListener();
            if (eventLister == null) return;
            CardVideoEventData cardVideoEventData = createBaseEventData(11726);
            // A null result from createBaseEventData ends the click; otherwise the event carries
            // the rseat and rpage params and the flow order page URL in obj.
            if (cardVideoEventData == null) return;
            cardVideoEventData.addParams("rseat", "full_data");
            cardVideoEventData.addParams("rpage", "full_ply");
            cardVideoEventData.obj = CardVideoDataUtils.getFlowOrderPageUrl();
            eventLister.onVideoEvent(mVideoView, v, cardVideoEventData);
        } else if (v.getId() == mBtnChangeRate.getId()) {
            if (mVideoView != null) {
                // A rate click raises only a layer event, while a speed click raises both a layer
                // action and a video event.
                mVideoView.sendVideoLayerEvent(this, v, 3);
            }
        } else if (v.getId() == mChangeSpeed.getId()) {
            if (mVideoView != null) {
                mVideoView.sendVideoLayerEvent(this, v, getLayerAction(28));
                mVideoView.onVideoEvent(v, createBaseEventData(11751));
            }
        }
    }

    @Override
    protected void resetButtons() {
        super.resetButtons();

        // Each extra button and the pause group is set to VISIBLE or GONE on every reset, so a
        // reset after data or abilities change updates all of them.
        if (CardVideoDataUtils.isShowControlBuyBtn(getContext())) {
            mBtnDirectionalFlow.setVisibility(VISIBLE);
        } else {
            mBtnDirectionalFlow.setVisibility(GONE);
        }

        if (mVideoView.hasAbility(5)) {
            mBtnChangeRate.setVisibility(VISIBLE);
        } else {
            mBtnChangeRate.setVisibility(GONE);
        }

        if (mVideoView.hasAbility(1)) {
            mBtnPauseGroup.setVisibility(VISIBLE);
        } else {
            mBtnPauseGroup.setVisibility(GONE);
        }

        // The speed button needs video data whose policy allows speed play; without data it is
        // hidden.
        if (mVideoView != null && mVideoView.getVideoData() != null && mVideoView.getVideoData().policy.supportSpeedPlay()) {
            mChangeSpeed.setVisibility(VISIBLE);
        } else {
            mChangeSpeed.setVisibility(GONE);
        }
    }


    /**
     * When speed play is unsupported the label is left as it is; when the data has no speed object
     * or no current speed, the label falls back to getSpeedText with 0.
     */
    private void onChangeVideoSpeed() {
        if (mVideoView == null || mVideoView.getVideoData() == null || !mVideoView.getVideoData().policy.supportSpeedPlay())
            return;
        String simpleDesc = CardVideoDataUtils.getSpeedText(getContext(), 0);
        CardVideoSpeed cardVideoSpeed = mVideoView.getVideoData().getCardVideoSpeed();
        if (cardVideoSpeed == null) {
            mChangeSpeed.setText(simpleDesc);
            return;
        }
        CardVideoSpeed.CardVideoSpeedData currentSpeedData = cardVideoSpeed.getCurrentSpeedData();
        if (currentSpeedData == null) {
            mChangeSpeed.setText(simpleDesc);
            return;
        }
        mChangeSpeed.setText(currentSpeedData.getDesc());
    }

    @Override
    protected void onPlaying() {
        super.onPlaying();
        // The auto-hide is scheduled only in LANDSCAPE window mode, after the base class has
        // handled the playing state.
        if (mVideoView != null && mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            hideFooterBarDelay();
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layerListener, View v, CardVideoLayerAction layerAction) {
        super.onVideoLayerEvent(layerListener, v, layerAction);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        // The base handling runs first; then 769 and 76120 refresh the speed label, 76119
        // refreshes the rate label, and other codes do nothing more here.
        super.onVideoStateEvent(playerAction);
        switch (playerAction.what) {
            case 769:
            case 76120:
                onChangeVideoSpeed();
                return;
            case 76119:
                onChangeVideoRate();
                return;
        }

    }

}

/*
 * Shows one line of tip text with a close button at the bottom of the landscape player, for
 * pending and finished rate switches, speed changes and a completed play job. Layer and player
 * events lead into the show methods, and each fills tipText and makes the view visible. The speed,
 * changed-rate and play-job tips then call closeTipDelay, which posts a CLOSE_TIP message to a
 * main-looper CloseHandler; that handler calls hideTip three seconds later. isSelfShow records
 * that this layer made itself visible, so other layer events can hide it and restore it. Player
 * events set and clear cardPriveMex, and while it is set its text is put in front of rate tips.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.ad.CardPriveMex;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoSpeed;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoLandscapeBottomTipsLayer extends AbsVideoLayerView implements View.OnClickListener {

    protected TextView tipText;
    protected View closeView;
    /**
     * True from any setViewVisibility(VISIBLE) until hideTip or init runs; hiding with GONE
     * through setViewVisibility leaves it set, which is what lets a later layer event restore the
     * tip.
     */
    private boolean isSelfShow;
    /**
     * Source of extra text for rate tips; while null, rate tips carry no prefix and no marquee.
     */
    private CardPriveMex cardPriveMex;

    public CardVideoLandscapeBottomTipsLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLandscapeBottomTipsLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardVideoLandscapeBottomTipsLayer(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected Handler getLayerHandler() {
        // The handler holds the layer only through a weak reference, so a queued close message
        // does not keep a discarded layer reachable.
        return new CloseHandler(Looper.getMainLooper(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_rate_tip;
    }

    @Override
    public void init() {
        setViewVisibility(GONE);
        cardPriveMex = null;
        isSelfShow = false;
    }

    @Override
    protected void initViews(View contentView) {
        tipText = (TextView) contentView.findViewById(R.id.card_layer_rate_tip);
        closeView = contentView.findViewById(R.id.card_layer_rate_tip_close);
        closeView.setOnClickListener(this);
    }

    /**
     * Clears isSelfShow as well as hiding, unlike a plain setViewVisibility(GONE), so later layer
     * events cannot bring the tip back.
     */
    protected void hideTip() {
        setViewVisibility(GONE);
        isSelfShow = false;
    }

    @Override
    public void onClick(View v) {
        hideTip();
    }

    private void afterOrientationChanged() {
        hideTip();
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layerListener, View v, CardVideoLayerAction layerAction) {
        switch (layerAction.what) {
            case 5:
                // Rate events act only when obj is a CardVideoRate; any other obj is ignored.
                if (layerAction.obj instanceof CardVideoRate) {
                    showPendingRateTip((CardVideoRate) layerAction.obj);
                }
                break;
            case 6:
                if (layerAction.obj instanceof CardVideoRate) {
                    // A positive arg1 is read as a switch the user made.
                    boolean isUserAction = layerAction.arg1 > 0;
                    showChangedRateTip((CardVideoRate) layerAction.obj, isUserAction);
                }
                break;
            case 29:
                onVideoSpeedChanged();
                break;
            // Codes 10 and 12 change visibility only when this layer showed itself, and hiding
            // here leaves isSelfShow set so that the later event can show the same tip again.
            case 10:
                if (isSelfShow) {
                    setViewVisibility(GONE);
                }
                break;
            case 12:
                if (isSelfShow) {
                    setViewVisibility(VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        // 7623 stores or clears the rate prefix source, 7615 drops it, 76104 and 767 hide the tip,
        // and 76114 shows a completion text.
        if (playerAction.what == 7623) {
            setRateAd(playerAction);
        } else if (playerAction.what == 7615) {
            cardPriveMex = null;
        } else if (playerAction.what == 76104) {
            afterOrientationChanged();
        } else if (playerAction.what == 767) {
            hideTip();
        } else if (playerAction.what == 76114) {
            showPlayJobCompleteTip(playerAction);
        }
    }

    private void showPlayJobCompleteTip(CardVideoPlayerAction playerAction) {
        // The tip appears only when obj is a String and the player is in LANDSCAPE window mode;
        // otherwise the event changes nothing.
        if (playerAction != null
                && playerAction.obj instanceof String
                && mVideoView != null && mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            setViewVisibility(VISIBLE);
            String des = (String) playerAction.obj;
            tipText.setText(des);
            closeTipDelay();
        }
    }

    private void onVideoSpeedChanged() {
        if (mVideoView == null || mVideoView.getVideoData() == null) return;
        CardVideoSpeed cardVideoSpeed = mVideoView.getVideoData().getCardVideoSpeed();
        if (cardVideoSpeed == null) return;
        CardVideoSpeed.CardVideoSpeedData currentSpeedData = cardVideoSpeed.getCurrentSpeedData();
        if (currentSpeedData == null) return;
        // A speed of exactly 100 picks the normal-speed string resource and any other value picks
        // the general speed tip; both results are parsed as HTML.
        if (100 == currentSpeedData.getSpeed()) {
            tipText.setText(Html.fromHtml(getContext().getString(R.string.player_normal_speed_tip, CardVideoDataUtils.getSpeedTipText(getContext(), currentSpeedData.getSpeed()))));
        } else {
            tipText.setText(Html.fromHtml(getContext().getString(R.string.player_speed_tip, CardVideoDataUtils.getSpeedTipText(getContext(), currentSpeedData.getSpeed()))));
        }
        // An empty result leaves visibility as it was and schedules no close, although the empty
        // text has already been set.
        if (TextUtils.isEmpty(tipText.getText())) {
            return;
        }
        setViewVisibility(VISIBLE);
        closeTipDelay();
    }

    private void setRateAd(CardVideoPlayerAction playerAction) {
        // Reset first, so a player event whose obj is not a CardPriveMex clears an earlier prefix
        // instead of keeping it.
        cardPriveMex = null;
        if (playerAction != null && playerAction.obj instanceof CardPriveMex) {
            cardPriveMex = (CardPriveMex) playerAction.obj;
        }
    }

    protected void showPendingRateTip(CardVideoRate videoRate) {
        if (videoRate == null) return;
        CardVideoRate.CardVideoRateData data = videoRate.getPendingVideoRateData();
        if (data == null) return;
        String rateSimpleDesc = CardVideoDataUtils.getVideoRateDesc(getContext(), mResourcesTool, data);
        // An empty description returns before the view is made visible.
        if (TextUtils.isEmpty(rateSimpleDesc)) {
            return;
        }

        // No close is scheduled in this method; the tip stays until hideTip runs on another path
        // or a close message that is already queued fires.
        setViewVisibility(VISIBLE);
        String rateTips = CardVideoDataUtils.getChangingRateString(getContext(), mResourcesTool, data.rate, rateSimpleDesc);

        if (cardPriveMex != null) {
            // The prefix goes in front, so the span below must be found in the final string; with
            // a 4-character prefix and the description at index 10 of the base text, the span
            // starts at 14.
            rateTips = cardPriveMex.rateChagingTip + rateTips;
            ViewUtils.textMarquee(tipText);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(rateTips);
        // indexOf finds the first occurrence, so the span covers the description itself only if
        // the same text does not appear earlier in the prefix.
        int rateTextStart = rateTips.indexOf(rateSimpleDesc);
        // A fully opaque ARGB colour applied to the rate description alone.
        ssb.setSpan(new ForegroundColorSpan(0xFF20BC22), rateTextStart, rateTextStart + rateSimpleDesc.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(ssb);
    }

    protected void showChangedRateTip(CardVideoRate videoRate, boolean isUserAction) {
        if (videoRate == null) return;
        CardVideoRate.CardVideoRateData data = videoRate.getCurrentVideoRateData();
        String rateSimpleDesc = CardVideoDataUtils.getVideoRateDesc(getContext(), mResourcesTool, data);
        if (TextUtils.isEmpty(rateSimpleDesc)) {
            return;
        }

        String rateTips = CardVideoDataUtils.getChangedRateString(getContext(), mResourcesTool, data.rate, rateSimpleDesc);
        if (cardPriveMex != null) {
            rateTips = cardPriveMex.rateChangedTip + rateTips;
            ViewUtils.textMarquee(tipText);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(rateTips);
        int rateTextStart = rateTips.indexOf(rateSimpleDesc);
        ssb.setSpan(new ForegroundColorSpan(0xFF20BC22), rateTextStart, rateTextStart + rateSimpleDesc.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(ssb);
        closeTipDelay();
    }

    private void closeTipDelay() {
        // Removing any queued CLOSE_TIP first restarts the countdown: a tip at 0 s followed by
        // another at 2 s hides at 5 s, not at 3 s.
        mHandler.removeMessages(CloseHandler.CLOSE_TIP);
        Message message = Message.obtain();
        message.what = CloseHandler.CLOSE_TIP;
        mHandler.sendMessageDelayed(message, 3 * 1000);
    }

    static class CloseHandler extends Handler {

        static final int CLOSE_TIP = 100;
        private WeakReference<CardVideoLandscapeBottomTipsLayer> tipRefs;

        public CloseHandler(Looper looper, CardVideoLandscapeBottomTipsLayer view) {
            super(looper);
            tipRefs = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLOSE_TIP) {
                // If the layer has already been garbage collected, the message is dropped.
                CardVideoLandscapeBottomTipsLayer cardVideoLandscapeTipLayer = tipRefs.get();
                if (cardVideoLandscapeTipLayer != null) {
                    cardVideoLandscapeTipLayer.hideTip();
                }
            }
        }
    }

    @Override
    public void setViewVisibility(int visibility) {
        // Only VISIBLE sets isSelfShow; other values pass through without clearing it, which is
        // why hideTip clears it separately.
        if (visibility == VISIBLE) {
            isSelfShow = true;
        }
        super.setViewVisibility(visibility);
    }

}

/*
 * Shows a short floating tip over the video and fades it out after a fixed delay. Three kinds of
 * text can appear: a size hint for a pending rate change, an operator data-flow tip, and a
 * data-flow-unsupported notice. Every path puts text into tipTextView and then calls
 * showOrHideToast, which makes the layer visible and schedules a single MSG_HIDE message. When the
 * weakly held handler receives that message, it runs hideAnimator, which fades mContentView and
 * then sets the layer to GONE.
 */
package org.velreren.basecard.common.video.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.context.utils.OperatorUtil;

/***
 * 简朴的提示view
 */
public class CardVideoFloatTipBar extends AbsVideoLayerView implements ICardVideoViewLayer {

    /**
     * How long, in milliseconds, operator tips stay before the fade starts.
     */
    private static final String TAG = "CardVideoFloatTipBar";
    /**
     * How long, in milliseconds, the video-size tip stays before the fade starts.
     */
    private static final int TIP_TIME = 3 * 1000;
    /**
     * Message code that AsyncHandler turns into startHideAnimation.
     */
    private static final int FLOW_TOAST_TIME = 2 * 1000;
    private static final int MSG_HIDE = 10001;

    /**
     * 用来显示提示信息
     */
    protected TextView tipTextView;
    /**
     * 隐藏的动画
     */
    protected ValueAnimator hideAnimator;

    public CardVideoFloatTipBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * The animator fades the content view's alpha from 1 to 0. No duration is set, so the
     * ValueAnimator default applies.
     */
    @Override
    protected void initViews(View convertView) {
        // Starts hidden, so nothing shows until a tip has text and is scheduled.
        setViewVisibility(GONE);
        tipTextView = (TextView) convertView.findViewById(R.id.player_network_tip);
        hideAnimator = new ValueAnimator();
        hideAnimator.setFloatValues(1, 0);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mContentView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha goes back to 1 after hiding, so the next tip does not appear fully
                // transparent.
                setViewVisibility(GONE);
                mContentView.setAlpha(1);
                CardLog.d(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade restores alpha but leaves visibility alone, so the tip stays on
                // screen fully opaque.
                mContentView.setAlpha(1);
                CardLog.d(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Each call builds a new main-looper handler. Delayed hide messages are handled there, on the
     * UI thread.
     */
    @Override
    protected Handler getLayerHandler() {
        return new AsyncHandler(Looper.getMainLooper(), this);
    }

    /**
     * Holds the tip bar only through a WeakReference, so a pending delayed message does not keep
     * the layer reachable. If the layer has been collected, the message is dropped.
     */
    private static class AsyncHandler extends Handler {
        private WeakReference<CardVideoFloatTipBar> mWeakReference;

        AsyncHandler(Looper looper, CardVideoFloatTipBar tipBar) {
            super(looper);
            mWeakReference = new WeakReference<>(tipBar);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference.get() == null) {
                return;
            }
            CardVideoFloatTipBar tipBar = mWeakReference.get();
            if (MSG_HIDE == msg.what) {
                tipBar.startHideAnimation();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_float_tip_default;
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer parent, View view, CardVideoLayerAction event) {
        // Layer event 5 carries a CardVideoRate. The size tip is skipped off mobile networks, and
        // also when a data-flow package is bought and the player meets the sub condition. A
        // non-rate payload is ignored too.
        if (event.what == 5) {
            if (!NetworkUtils.isMobileNetwork(CardContext.currentNetwork())) {
                return;
            }
            if (CardVideoDataUtils.hasBuyCPDataFlow() &&
                    !CardVideoDataUtils.unSupportSubCondition(getVideoPlayer())) {
                return;
            }
            if (!(event.obj instanceof CardVideoRate)) {
                return;
            }
            final CardVideoRate rate = (CardVideoRate) event.obj;
            // Posting defers the tip to the handler's main looper. init clears this pending
            // runnable along with the hide messages.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showRateTip(rate.getPendingVideoRateData(), null);
                }
            });
        } else if (event.what == 20) {
            showCpTip();
        } else if (event.what == 22) {
            mHandler.removeMessages(MSG_HIDE);
            setViewVisibility(GONE);
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Player state 769 triggers the data-flow check in showDataFlowTip.
        if (action.what == 769) {
            showDataFlowTip();
        }
    }

    /**
     * Removes every pending message and posted runnable, so no stale tip or fade fires after a
     * reset.
     */
    @Override
    public void init() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        setViewVisibility(GONE);
    }

    /**
     * 显示视频大小提示
     *
     * @return 显示与否
     */
    protected boolean showRateTip(CardVideoRate.CardVideoRateData videoRateData,
                                  CardVideoData data) {
        String videoSize = "";
        if (videoRateData != null) {
            if (!StringUtils.isEmptyStr(videoRateData.getSizeText())) {
                videoSize = videoRateData.getSizeText();
            } else if (videoRateData.defalutVideoSize > 0) {
                videoSize = CardVideoRate.buildSizeText(videoRateData.defalutVideoSize);
            }
            return buildAndShowTip(videoSize);
        } else if (data != null) {
            videoSize = CardVideoDataUtils.getVideoSizeStr(data);
            return buildAndShowTip(videoSize);
        }
        return false;
    }

    /**
     * 构建文本内容发送
     *
     * @param videoSize 视频大小
     * @return true构建成功;否则反之
     */
    private boolean buildAndShowTip(String videoSize) {
        if (!StringUtils.isEmptyStr(videoSize)) {
            String markTextStart = getStringResource(R.string.card_video_network_flow_size_toast);
            String markTextEnd = getStringResource(R.string.card_video_network_tip7);
            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableString spannableStringEnd = new SpannableString(markTextStart);
            spannableStringEnd.setSpan(new ForegroundColorSpan(0xffe7e7e7), 0, markTextStart.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableStringEnd);

            SpannableString spannableString = new SpannableString(videoSize);
            spannableString.setSpan(new ForegroundColorSpan(0xff0bbe06), 0, videoSize.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);

            spannableStringEnd = new SpannableString(markTextEnd);
            spannableStringEnd.setSpan(new ForegroundColorSpan(0xffe7e7e7), 0, markTextEnd.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableStringEnd);


            tipTextView.setText(builder);
            // The size tip uses the shorter 2000 ms timeout.
            showOrHideToast(FLOW_TOAST_TIME);
            return true;
        }
        return false;
    }

    /**
     * 显示Toast
     *
     * @param dur Toast 显示时间
     */
    private void showOrHideToast(int dur) {
        if (tipTextView != null && TextUtils.isEmpty(tipTextView.getText())) {
            return;
        }
        setViewVisibility(VISIBLE);
        mHandler.removeMessages(MSG_HIDE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE, dur);
    }

    /**
     * 显示流量提示
     */
    protected void showDataFlowTip() {
        // Local playback and non-mobile networks never get a data-flow tip.
        if (CardVideoDataUtils.isPlayingLocalVideo(mVideoView)) {
            return;
        }

        if (!NetworkUtils.isMobileNetwork(CardContext.currentNetwork())) {
            return;
        }

        // The unsupported notice is shown only when a package is bought and the player falls under
        // unSupportSubCondition, the opposite of the check in event 5.
        if (CardVideoDataUtils.hasBuyCPDataFlow() &&
                CardVideoDataUtils.unSupportSubCondition(getVideoPlayer())) {
            String text = CardVideoDataUtils.getDataFlowUnsupportedText();
            tipTextView.setText(text);
            showCpTip();
        }
    }

    /**
     * 显示运营商Toast
     */
    protected void showCpTip() {
        if (CardVideoDataUtils.getCPId(getContext()) == OperatorUtil.OPERATOR.China_Mobile) {
            tipTextView.setText(R.string.china_mobile_tip);
        } else {
            String cpName = CardVideoDataUtils.getCPName(getContext());
            if (!TextUtils.isEmpty(cpName)) {
                tipTextView.setText(getStringResource(R.string.card_video_network_tip_toast, cpName));
            }
        }

        showOrHideToast(TIP_TIME);
    }

    /**
     * 执行隐藏动画
     */
    protected void startHideAnimation() {
        hideAnimator.start();
        CardLog.d(TAG, "hideTip   mHideAnimation.start() ");
    }

}

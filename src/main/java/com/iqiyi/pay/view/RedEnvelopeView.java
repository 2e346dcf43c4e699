/*
 * Shows a red-envelope popup. show stores the data and the listener, keeps the view hidden and
 * loads the background bitmap. Once the bitmap arrives the view becomes visible and bindData fills
 * in the texts and the gradients. If the end time is still ahead, bindData also starts a
 * per-second countdown, then starts a periodic timer on a main-looper handler. The popup closes
 * when the countdown ends, when the handler receives message 4096, or when either button is
 * clicked. Closing and errors both hide the view, stop all timers and then notify the listener.
 */
package com.iqiyi.pay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.timer.PeriodicTimer;

import app.resourceids.LayoutIds;
import app.resourceids.StringIds;
import app.resourceids.ViewIds;

import app.vipinfo.CardItem;
import app.vipinfo.PlayerConfig;

import com.velreren.video.speaker.galroto.CardFontFamily;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.speaker.util.DrawableUtils;
import org.velreren.speaker.util.StringUtils2;

import vip2.PriceFormatter;

/**
 * 红包弹窗
 */
public class RedEnvelopeView extends RelativeLayout implements View.OnClickListener {

    /**
     * 红包视图事件
     */
    public interface RedEnvelopeListener {

        /**
         * 加载红包失败
         */
        void onShowError();

        /**
         * 已开启展示，开始进入倒计时
         */
        void onShown(CardItem channelInfo);

        /**
         * 点击了图片按钮
         */
        void onOpenClick(CardItem channelInfo);

        /**
         * 点击了文字按钮
         */
        void onDetailClick(CardItem channelInfo);

        /**
         * 关闭了红包
         */
        void onClosed();
    }

    private ImageView closeButton;
    private TextView openButton;
    private View backgroundView;// 背景图
    private View rootView;//根布局
    private PlayerConfig envelopeData;
    private CardItem channelInfo;

    private TextView amountText;
    private TextView hourText;//倒计时时
    private TextView minuteText;//倒计时分
    private TextView secondText;//倒计时秒

    private TextView amountIntegerText;//红包金额整数
    private TextView amountDecimalText;//红包金额小数

    private TextView titleText;//标题
    private TextView fontTargetText;
    private LinearLayout countdownLayout;
    private TextView countdownLabel;
    private View leftDecor;
    private View rightDecor;

    private CountDownTimer countDownTimer;
    private boolean isShowing = false;

    private String TAG = "RedEnvelopeView";

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message with code 4096 closes the popup, cancelling the countdown and the periodic
            // timer first.
            if (msg.what == 4096) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                PeriodicTimer.stopPeriodTimer();
                closeRedEnvelope(listener);
            }
        }
    };

    private RedEnvelopeListener listener;

    public RedEnvelopeView(Context context) {
        super(context);
        initViews();
    }

    public RedEnvelopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RedEnvelopeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 关闭红包
     */
    private void closeRedEnvelope(RedEnvelopeListener redEnvelopeListener) {
        // Hides the view and stops all timers before calling onClosed, so the listener sees a
        // finished state.
        DebugLog.i(TAG, "RedEnvelopeView.closeRed");
        setVisibility(GONE);
        isShowing = false;
        stopCountDown();
        PeriodicTimer.stopPeriodTimer();
        if (redEnvelopeListener != null) {
            redEnvelopeListener.onClosed();
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.redEnvelopeView, this);
        backgroundView = rootView.findViewById(ViewIds.redEnvelopeBackground);
        closeButton = rootView.findViewById(ViewIds.redEnvelopeCloseButton);
        openButton = rootView.findViewById(ViewIds.redEnvelopeOpenButton);
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        // setOnClickListener makes the root clickable even with a null listener, so taps on empty
        // areas are consumed and do not reach views underneath.
        rootView.setOnClickListener(null);
        amountText = rootView.findViewById(ViewIds.redEnvelopeAmountText);
        hourText = rootView.findViewById(ViewIds.redEnvelopeHourText);
        minuteText = rootView.findViewById(ViewIds.redEnvelopeMinuteText);
        secondText = rootView.findViewById(ViewIds.redEnvelopeSecondText);

        amountIntegerText = rootView.findViewById(ViewIds.redEnvelopeAmountInteger);
        amountDecimalText = rootView.findViewById(ViewIds.redEnvelopeAmountDecimal);

        titleText = rootView.findViewById(ViewIds.redEnvelopeTitleText);
        fontTargetText = rootView.findViewById(ViewIds.redEnvelopeFontTarget);
        countdownLayout = rootView.findViewById(ViewIds.redEnvelopeCountdownLayout);
        countdownLabel = rootView.findViewById(ViewIds.redEnvelopeCountdownLabel);
        leftDecor = rootView.findViewById(ViewIds.redEnvelopeLeftDecor);
        rightDecor = rootView.findViewById(ViewIds.redEnvelopeRightDecor);

        // The amount digits and the font-target text share one typeface loaded under the name
        // "impact".
        Typeface mTypeface = CardFontFamily.getTypeFace(getContext(), "impact");
        amountIntegerText.setTypeface(mTypeface);
        amountDecimalText.setTypeface(mTypeface);
        fontTargetText.setTypeface(mTypeface);
        isShowing = false;
    }

    private void showError() {
        DebugLog.i(TAG, "RedEnvelopeView.redShowError");
        setVisibility(GONE);
        isShowing = false;
        stopCountDown();
        PeriodicTimer.stopPeriodTimer();
        if (listener != null) {
            listener.onShowError();
        }
    }

    private void bindData() {
        // Missing data or a handler already dropped by stopCountDown sends the popup down the
        // error path and binds nothing.
        if (envelopeData == null || channelInfo == null || handler == null) {
            showError();
            return;
        }
        amountText.setText(envelopeData.url);
        // The gradient goes on the TextView's paint, so it stays in effect for later text changes.
        applyGradient(amountText, -22161, -697552);
        //红包标题
        titleText.setText(envelopeData.album);
        applyGradient(titleText, -22161, -697552);
        //倒计时标签文案
        applyGradient(countdownLabel, -22161, -697552);
        //装饰视图渐变背景
        DrawableUtils.setHorizontalGradientBackground(leftDecor, 16238409, -563394);
        DrawableUtils.setHorizontalGradientBackground(rightDecor, -563394, 16238409);

        //设置红包金额数字
        String amount = PriceFormatter.format(envelopeData.type);
        // The formatted amount is split on a literal dot: "12.50" becomes "12" and ".50", while
        // "12" hides the decimal view. With three or more parts neither branch runs and both views
        // keep their earlier text.
        String[] array = amount.split("\\.");
        if (array.length == 1) {
            amountIntegerText.setText(array[0]);
            amountDecimalText.setVisibility(GONE);
        } else if (array.length == 2) {
            amountDecimalText.setVisibility(VISIBLE);
            amountIntegerText.setText(array[0]);
            amountDecimalText.setText("." + array[1]);
        }

        long now = System.currentTimeMillis();
        // duration is compared with the current epoch milliseconds, so it acts as an end time; the
        // countdown is shown only if it lies in the future.
        if (envelopeData.autoPlay && envelopeData.duration > now) {
            countdownLayout.setVisibility(VISIBLE);
            //如果时间仍然在有用期内
            String tileTxt = StringUtils2.isEmptyString(envelopeData.tag) ? getContext().getResources().getString(StringIds.redEnvelopeCountdownTitle) : envelopeData.tag;
            countdownLabel.setText(tileTxt);
            //计算倒计时剩余毫秒数
            long lastTimes = (envelopeData.duration - now);
            // Cancels any earlier countdown so that only one timer updates the digits.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Fills the digits at once, so they are not blank before the timer starts.
            updateCountdown(lastTimes / 1000);
            countDownTimer = new CountDownTimer(lastTimes, 1000) {
                @Override
                public void onTick(long millisLeft) {
                    // For example, 3661500 ms left gives 3661 s, shown as 01:01:01.
                    long seconds=millisLeft / 1000;
                    updateCountdown(seconds);
                }

                @Override
                public void onFinish() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    PeriodicTimer.stopPeriodTimer();
                    // The countdown reaching zero closes the popup the same way a close click
                    // does.
                    closeRedEnvelope(listener);
                }
            };
            countDownTimer.start();

            //数字渐变背景
            DrawableUtils.setCornerGradientBackgroundWithOrientation(hourText, -22161, -628418,
                    4, 4, 4, 4, GradientDrawable.Orientation.TOP_BOTTOM);
            DrawableUtils.setCornerGradientBackgroundWithOrientation(minuteText, -22161, -628418,
                    4, 4, 4, 4, GradientDrawable.Orientation.TOP_BOTTOM);
            DrawableUtils.setCornerGradientBackgroundWithOrientation(secondText, -22161, -628418,
                    4, 4, 4, 4, GradientDrawable.Orientation.TOP_BOTTOM);
            countdownLayout.setVisibility(VISIBLE);
        } else {
            countdownLayout.setVisibility(GONE);
            countdownLabel.setText(envelopeData.channel);
        }

        if (handler != null) {
            // Clears pending messages before the periodic timer starts, so a stale 4096 message
            // cannot close the new popup.
            handler.removeCallbacksAndMessages(null);
            PeriodicTimer.startPeriodTimer(10 * 1000, 10 * 1000, 0, handler);
        }

        if (listener != null) {
            // onShown runs only after binding succeeds, not when show is called.
            listener.onShown(channelInfo);
        }
    }

    /**
     * The gradient is vertical over one line height, so on multi-line text the lines below the
     * first are clamped to the end colour.
     */
    private void applyGradient(TextView textView, int startColor, int endColor) {
        int[] colors = {startColor, endColor}; // 渐变颜色数组
        float[] positions = {0f, 1f}; // 颜色位置数组

        LinearGradient gradient = new LinearGradient(
                0, 0, 0, textView.getLineHeight(),
                colors, positions,
                Shader.TileMode.CLAMP);

        textView.getPaint().setShader(gradient);
        textView.invalidate();
    }

    /**
     * Each field is zero-padded to two digits. For example, 3725 s gives hour 1, minute 62 % 60 =
     * 2 and second 5, shown as 01:02:05. Hours do not wrap, so 100 h is shown as 100.
     */
    private void updateCountdown(long lastSeconds) {
        long hour = lastSeconds / 3600;
        long minute = lastSeconds / 60 % 60;
        long second = lastSeconds % 60;

        if (hour >= 10) {
            hourText.setText(hour + "");
        } else {
            hourText.setText("0" + hour);
        }

        if (minute >= 10) {
            minuteText.setText(minute + "");
        } else {
            minuteText.setText("0" + minute);
        }

        if (second >= 10) {
            secondText.setText(second + "");
        } else {
            secondText.setText("0" + second);
        }
    }

    //加载背景图
    public void loadBackground() {
        DebugLog.i(TAG, "loadBackGroundImage");
        // An error goes to showError. A successful but null bitmap does nothing, which leaves the
        // view hidden with no listener call.
        ImageLoader.getBitmapRawData(getContext(), "http://images.example/red_envelope_bg.webp", true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int errorType) {
                DebugLog.i(TAG, "loadBackGroundImage failed: " + errorType);
                showError();
            }

            @Override
            public void onSuccessResponse(Bitmap response, String imgUrl) {
                DebugLog.i(TAG, "loadBackGroundImage success");
                if (response != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(response);
                    backgroundView.setBackground(bitmapDrawable);
                    //显示红包视图
                    setVisibility(VISIBLE);
                    //这里绑定数据
                    bindData();
                }
            }
        });
    }

    /**
     * 显示红包
     *
     * @param activity         显示红包的Activity
     * @param redEnvelopeData  红包数据
     * @param channelInfo      频道数据
     * @param redEnvelopeListener 回调接口
     */
    public void show(Activity activity, PlayerConfig redEnvelopeData, CardItem channelInfo, RedEnvelopeListener redEnvelopeListener) {
        DebugLog.i(TAG, "VipRedEnvelopeView.show");
        this.envelopeData = redEnvelopeData;
        this.channelInfo = channelInfo;
        listener = redEnvelopeListener;
        // The popup stays hidden until the background loads, while isShowing is set at once.
        setVisibility(GONE);
        loadBackground();//先加载背景图 成功后再显示红包部分
        isShowing = true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons report the channel to the listener first and then close the popup.
        if (v.getId() == ViewIds.redEnvelopeCloseButton) {
            if (listener != null) {
                listener.onOpenClick(channelInfo);
            }
            closeRedEnvelope(listener);
        } else if (v.getId() == ViewIds.redEnvelopeOpenButton) {
            if (listener != null) {
                listener.onDetailClick(channelInfo);
            }
            closeRedEnvelope(listener);
        }
    }

    /**
     * Cancels and clears the countdown, stops the periodic timer, drops pending messages and then
     * nulls the handler.
     */
    public void stopCountDown() {
        DebugLog.i(TAG, "shutDownCountDownTimer");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        PeriodicTimer.stopPeriodTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}

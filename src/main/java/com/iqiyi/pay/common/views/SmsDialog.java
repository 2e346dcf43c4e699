/*
 * Shows a bottom pop-up where the user types an SMS code that was sent to a masked phone number,
 * with a resend countdown driven by TimerTaskManager. Each constructor inflates the layout and
 * caches its views through init. Show then animates the view in if it was hidden, wires the close,
 * resend, input and submit listeners, starts the countdown and clears the input. The countdown
 * timer is shared through TimerTaskManager's static calls, and both reaching zero and dismiss stop
 * it. Input leaves only through IOnVerifySmsCallback, onRetry for resend and onFinish with the
 * typed code, so a callback must be set before the user can tap either one.
 */
package com.iqiyi.pay.common.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.timer.TimerTaskManager;
import com.iqiyi.basepay.util.BaseCoreUtil;

import org.velreren.android.video.pay.R;

public class SmsDialog extends BasePopDialog {
    private View rootView;
    private View transparent_layout;
    private ImageView closeImg;//关闭按钮
    private TextView dialogSubTitle;//发送短信提示
    private TextView timeTitle;//重新发送
    private EditText editView; // 短信验证码
    private TextView submitBtn;// 提交短信验证码按钮
    private IOnVerifySmsCallback mOnVerifySmsCallback;

    public SmsDialog(Context context) {
        super(context);
        init();
    }

    public SmsDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmsDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmsDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void initTimer() {
        // The handler is bound to the main looper, so the label is updated on the UI thread from
        // whichever thread the timer posts. Each message carries the remaining count as an
        // Integer, and any other payload is ignored.
        TimerTaskManager.startTimer(1000, 1000, 60, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof Integer) {
                    String showTimeStr = String.valueOf(msg.obj);
                    // At "0" the resend label is enabled again and the timer is stopped. Any other
                    // count, such as 42, is shown through p_time_show, and the label stays
                    // disabled so resend can't be tapped mid-countdown.
                    if (BaseCoreUtil.isEmpty(showTimeStr) || showTimeStr.equals("0")) {
                        timeTitle.setText(getContext().getString(R.string.p_retry));
                        timeTitle.setEnabled(true);
                        TimerTaskManager.stopPeriodTimer();
                        timeTitle.setTextColor(Color.parseColor("#e2b167"));
                    } else {
                        timeTitle.setText(getContext().getString(R.string.p_time_show, showTimeStr));
                        timeTitle.setEnabled(false);
                        timeTitle.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        });
    }

    /**
     * Enabling and styling are done together so the button's look matches whether it accepts taps.
     * A call made before init has set submitBtn does nothing.
     */
    private void setSubmitEnable(boolean flag) {
        if (submitBtn == null) {
            return;
        }
        submitBtn.setEnabled(flag);
        if (flag) {
            submitBtn.setTextColor(Color.parseColor("#5e3b20"));
            submitBtn.setBackgroundResource(R.drawable.p_draw_f0d19e_e7bb78);
        } else {
            submitBtn.setTextColor(Color.parseColor("#665e3b20"));
            submitBtn.setBackgroundResource(R.drawable.p_draw_66f0d19e_66e7bb78);
        }
    }

    public void dismiss() {
        // Stopping the timer keeps the handler from changing the label after the dialog has gone.
        setVisibility(GONE);
        // 开始消失动画
        startDismissAnimation(transparent_layout, rootView);
        //Timer清空
        TimerTaskManager.stopPeriodTimer();
    }

    public void init() {
        // Because a root is given, inflate attaches the layout to this view and returns this view.
        // So rootView is the dialog itself, and the show and dismiss animations move the whole
        // dialog.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_sms_code_dialog, this);
        transparent_layout = rootView.findViewById(R.id.transparent_layout);
        closeImg = rootView.findViewById(R.id.closeImg);
        dialogSubTitle = rootView.findViewById(R.id.dialogSubTitle);
        timeTitle = rootView.findViewById(R.id.timeTitle);
        editView = rootView.findViewById(R.id.editView);
        submitBtn = rootView.findViewById(R.id.submitBtn);
    }

    public void setOnVerifySmsCallback(IOnVerifySmsCallback callback) {
        mOnVerifySmsCallback = callback;
    }

    public void show(String phoneNumberStr) {
        // Only a hidden dialog is animated in. Calling show again while it is visible re-binds the
        // listeners and restarts the countdown, with no second animation.
        if (getVisibility() == View.GONE) {
            setVisibility(VISIBLE);
            //动画弹出
            startShowAnimation(transparent_layout, rootView);
        }
        // 关闭按钮
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //显示打码后的电话号码
        if (!BaseCoreUtil.isEmpty(phoneNumberStr)) {
            // Keeps the first three characters and everything from index 7 on, so "13812345678"
            // becomes "138****5678". An empty number leaves the subtitle as the layout sets it.
            dialogSubTitle.setText(getContext().getString(R.string.p_send_msg_code,
                    phoneNumberStr.substring(0, 3) + "****" + phoneNumberStr.substring(7, phoneNumberStr.length())));
        }

        // initTimer
        initTimer();
        // Resend asks the caller for a new code, restarts the countdown and empties the input, and
        // the text watcher then disables submit again.
        timeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnVerifySmsCallback.onRetry();
                // initTimer
                initTimer();
                //清空文本
                if (editView != null) {
                    editView.requestFocus();
                    editView.setText("");
                }
            }
        });
        //键盘监听输入事件
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled whenever the field holds any text.
                boolean isEnable = BaseCoreUtil.isEmpty(editView.getText().toString()) ? false : true;
                setSubmitEnable(isEnable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // initEditView
        if (editView != null) {
            // The input starts empty and focused each time show runs, and submit starts disabled
            // to match.
            editView.requestFocus();
            editView.setText("");
        }
        setSubmitEnable(false);
        // SubmitBtn Listener
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editView != null) {
                    // Sends the field's current text as the code.
                    mOnVerifySmsCallback.onFinish(editView.getText().toString());
                }
            }
        });
    }

    public interface IOnVerifySmsCallback {
        void onRetry();

        void onFinish(String code);
    }
}

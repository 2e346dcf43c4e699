/*
 * Half-screen panel where the user types the SMS verification code for a phone payment. show()
 * makes it visible and starts a countdown on the timer label; while it runs the label is disabled,
 * and when it ends the label becomes a retry control whose click asks the listener for a new code
 * and restarts the countdown. The submit button is enabled only while the input holds text, and it
 * passes that text to the IInputListener. dismiss() hides the panel, cancels the countdown and
 * clears the input, and the owner reacts to close and resend clicks through the other two listener
 * interfaces.
 */
package com.iqiyi.pay.qidouphone.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.TimeUtil;

import org.velreren.android.video.pay.R;

public class QiDouTelPayHalfScreenPayView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTel;

    private TextView mTimer;
    /**
     * Current countdown, or null when none is running, so stopTimer and startTimer can tell
     * whether one must be cancelled.
     */
    private CountDownTimer mCountDownTimer;
    private IClickCloseImgListener mIClickCloseImgListener;
    private IGetMsgCodeListener mIGetMsgCodeListener;

    private EditText editView;
    private TextView submitBtn;

    /**
     * Set by show and cleared by dismiss; it follows those calls, not the view's actual
     * visibility.
     */
    private boolean isShowing;
    /**
     * Countdown length in seconds; startTimer(context, time) overwrites it with any non-negative
     * time, so later default starts reuse that value.
     */
    private int timeLong = 60;
    private IInputListener mIInputListener;


    public QiDouTelPayHalfScreenPayView(@Nullable Context context) {
        super(context);
        initView(context);
    }

    public QiDouTelPayHalfScreenPayView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QiDouTelPayHalfScreenPayView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search the layout inflated inside it.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.p_qd_tel_half_screen_pay_layout, this,true);
        ImageView mClose = (ImageView) mView.findViewById(R.id.p_title_close);
        mClose.setOnClickListener(this);
        mTel = (TextView) mView.findViewById(R.id.p_tel_num);

        editView = (EditText) mView.findViewById(R.id.editView);
        submitBtn = (TextView) mView.findViewById(R.id.submitBtn);
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-evaluates the button, so it stays enabled exactly while
                // BaseCoreUtil.isEmpty reports the text as non-empty.
                setSubmitEnable(!BaseCoreUtil.isEmpty(editView.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (editView != null) {
            editView.requestFocus();
            editView.setText("");
        }
        // Starts disabled because the input was just cleared.
        setSubmitEnable(false);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editView != null && mIInputListener != null) {
                    // This button always passes true as the first argument.
                    mIInputListener.onTextInput(true, editView.getText().toString());
                }
            }
        });
        mTimer = (TextView) mView.findViewById(R.id.p_timer);
        mTimer.setOnClickListener(this);
    }

    private void setSubmitEnable(boolean enable) {
        if (submitBtn != null) {
            submitBtn.setEnabled(enable);
            // The disabled colour is the same RGB with alpha 0x80, about half opacity, in the
            // #AARRGGBB form that Color.parseColor accepts.
            submitBtn.setBackgroundColor(Color.parseColor(enable ? "#ff7e00" : "#80ff7e00"));
        }
    }

    private void stopTimer() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void dismiss() {
        isShowing = false;
        stopTimer();
        // Clearing the text also fires the watcher, which disables submit before the next show.
        editView.setText("");
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.p_title_close) {
            if (mIClickCloseImgListener != null) {
                mIClickCloseImgListener.onClick(v);
            }
        } else if (viewId == R.id.p_timer) {
            // The listener receives the resend click first; the countdown restarts only when a
            // listener is set, so without one the label just moves focus to the input.
            editView.requestFocus();
            if (mIGetMsgCodeListener != null) {
                mIGetMsgCodeListener.onClick(v);
                startTimer(mContext);
            }
        }
    }

    public void setIClickCloseImgListener(IClickCloseImgListener listener) {
        mIClickCloseImgListener = listener;
    }

    public void setIGetMsgCodeListener(IGetMsgCodeListener listener) {
        mIGetMsgCodeListener = listener;
    }

    public void setIInputListener(IInputListener listener) {
        mIInputListener = listener;
    }

    public void setTel(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            // Masks the middle digits: for 12345678901 it keeps the characters at indexes 0 to 2
            // and from index 7 on, giving 123****8901. The input must be at least 7 characters
            // long for substring(7).
            String phoneNum = tel.substring(0, 3) + "****" + tel.substring(7);
            mTel.setText(getResources().getString(R.string.p_have_send_msg_to, phoneNum));
        }
    }

    public void show() {
        isShowing = true;
        setVisibility(VISIBLE);
        startTimer(mContext);
    }

    public void startTimer(Context mContext) {
        startTimer(mContext, timeLong);
    }

    public void startTimer(Context context, int time) {
        // Every start clears the input, so a resend discards any code typed earlier.
        editView.setText("");
        if (time >= 0) {
            timeLong = time;
        }
        // Any running countdown is cancelled first, so two timers never update the label at once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Ticks about once a second for timeLong seconds; with the default 60 the timer runs for
        // 60000 ms.
        mCountDownTimer = new CountDownTimer(timeLong * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                String timeFormat = TimeUtil.toTimeStyle(context, millisUntilFinished);
                updateTimerInfo(timeFormat, false);
            }

            public void onFinish() {
                // Drops the finished timer so the field reads null again.
                stopTimer();
                updateTimerInfo("", true);
            }
        };
        mCountDownTimer.start();
    }

    public void updateTimerInfo(String timerInfo, boolean isFinish) {
        if (null == mTimer) {
            return;
        }
        // Finishing re-enables the label with the retry text; each tick disables it, so no new
        // code can be requested until the countdown ends.
        if (isFinish) {
            mTimer.setText(getResources().getString(R.string.p_retry));
            mTimer.setEnabled(true);
        } else {
            // An empty formatted time leaves the label blank instead of filling the template with
            // an empty value.
            String text = "";
            if (!TextUtils.isEmpty(timerInfo)) {
                text = mContext.getString(R.string.p_time_show, timerInfo);
            }
            mTimer.setText(text);
            mTimer.setEnabled(false);
        }
    }

    public interface IClickCloseImgListener {
        void onClick(View v);
    }

    public interface IGetMsgCodeListener {
        void onClick(View v);
    }

    public interface IInputListener {
        void onTextInput(boolean isShow, @Nullable String content);
    }

}

/*
 * Shows a countdown as two-digit day, hour, minute and second fields, inflated from a layout found
 * by resource name, plus an optional caption. A TimeTick registers the box through onListen, which
 * keeps only a weak reference and first releases the box from any earlier, different tick; mute
 * releases it from the current one. Each onTick stores the new values and posts one update that
 * always refreshes seconds but refreshes minutes, hours and days only when they differ from the
 * stored values.
 */
package com.velreren.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardResourcesTool;
import org.velreren.basecard.common.tricks.ITimeTickListener;
import org.velreren.basecard.common.tricks.TimeTick;
import org.velreren.basecore.card.trick.SecondTimeTick;

/**
 * 精简版的倒计时盒子
 */
public class SimpleTimeBox extends RelativeLayout implements ITimeTickListener<SecondTimeTick.TimeData> {

    protected TextView mNote;
    protected TextView mDayBox;
    protected TextView mHourBox;
    protected TextView mMinuteBox;
    protected TextView mSecondBox;
    protected View mDayDivider;
    protected View mRootView;

    protected int mDay;
    protected int mHour;
    protected int mMinute;
    protected int mSecond;

    /**
     * The day field is refreshed only while this is true.
     */
    protected boolean mDayVisible = false;

    /**
     * Weak, so this box does not keep the tick alive; once the reference is cleared, mute does
     * nothing.
     */
    protected WeakReference<TimeTick> mTimeTickRef;

    CardResourcesTool mResourceTool;

    public SimpleTimeBox(Context context) {
        super(context);
        init(context);
    }

    public SimpleTimeBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleTimeBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 由上层来决定什么时候解除
     */
    private void mute(TimeTick timeTick) {
        if (timeTick != null) {
            timeTick.releaseListener(this);
        }
    }

    private void updateText(final TextView textView, int time) {
        // Pads single digits: 7 gives "07", while 12 and 123 are shown as they are.
        String timeString = time < 10
                ? "0" + String.valueOf(time)
                : String.valueOf(time);
        textView.setText(timeString);
    }

    private void updateTimeBox(boolean isCahngedMinute, boolean isChangedHour, boolean isChangedDay) {
        // post runs the update on the view's UI-thread queue. The Runnable reads mSecond and the
        // other fields when it runs, so it shows the latest stored values.
        post(new Runnable() {
            @Override
            public void run() {
                updateText(mSecondBox, mSecond);
                if (isCahngedMinute) {
                    updateText(mMinuteBox, mMinute);
                }
                if (isChangedHour) {
                    updateText(mHourBox, mHour);
                }
                if (isChangedDay && mDayVisible) {
                    updateText(mDayBox, mDay);
                }
            }
        });
    }

    protected void init(Context context) {
        mResourceTool = new CardResourcesTool(context);
        String viewName = "widget_time_box";
        int timeBoxId = mResourceTool.getResourceIdForLayout(viewName);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root the layout is attached to this box and inflate returns the box, so
        // mRootView is the box itself; an id missing from the layout leaves its field null.
        mRootView = inflater.inflate(timeBoxId, this);
        if (mRootView != null) {
            mNote = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("note"));
            mDayBox = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("day_box"));
            mHourBox = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("hour_box"));
            mMinuteBox = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("minute_box"));
            mSecondBox = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("second_box"));
            mDayDivider = mRootView.findViewById(mResourceTool.getResourceIdForID("day_divider"));
        }
    }

    @Override
    public void mute() {
        if (mTimeTickRef != null) {
            mute(mTimeTickRef.get());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onListen(TimeTick timeTick) {
        //换了新的TimeTick时，先从旧的TimeTick上解除监听
        if ((mTimeTickRef != null) && (mTimeTickRef.get() != null)) {
            TimeTick currTick = mTimeTickRef.get();
            // The same tick again keeps its registration; a different one is released first, so
            // only one tick drives this box.
            if (currTick != null && !currTick.equals(timeTick)) {
                currTick.releaseListener(this);
            }
        }

        mTimeTickRef = new WeakReference<TimeTick>(timeTick);
    }

    @Override
    public void onTick(SecondTimeTick.TimeData data) {
        if (data != null) {
            //真假条件是这个时间盒子覆盖的天数，小时数和分钟数是否是变化的
            boolean isChangedDay = data.days != mDay;
            boolean isChangedHour = data.hours != mHour;
            boolean isChangedMinute = data.minutes != mMinute;
            mDay = data.days;
            mHour = data.hours;
            mMinute = data.minutes;
            mSecond = data.seconds;
            updateTimeBox(isChangedMinute, isChangedHour, isChangedDay);
        }
    }

    public void setTimeBoxName(String mTimeBoxName) {
        // A null or empty name hides the caption entirely.
        if (TextUtils.isEmpty(mTimeBoxName)) {
            mNote.setVisibility(GONE);
        } else {
            mNote.setVisibility(VISIBLE);
            mNote.setText(mTimeBoxName);
        }
    }
}

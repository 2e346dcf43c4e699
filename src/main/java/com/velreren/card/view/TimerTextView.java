/*
 * A `TextView` that shows a countdown as a prefix, an orange time part and a suffix, redrawn on
 * every tick of a `SecondTimeTick`. `onListen` records the current tick source weakly and detaches
 * the view from any different earlier source. `onTick` passes the time fields to
 * `updateTimerText`, which builds the styled text on the view's message queue. The prefix, suffix
 * and hour labels are loaded from host string resources the first time they are needed.
 */
package com.velreren.card.view;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.tricks.ITimeTickListener;
import org.velreren.basecard.common.tricks.TimeTick;
import org.velreren.basecore.card.trick.SecondTimeTick;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TimerTextView extends TextView implements ITimeTickListener<SecondTimeTick.TimeData>  {
    /**
     * These label fields act as caches: each is loaded on first use and kept once it is non-empty.
     */
    private String mTimerPrefix = "";
    private String mTimerSuffix = "";
    private String mTimerHour = "";

    private static int COLOR_ORANGE = 0xffff6000;
    private static int COLOR_DEFAULT = 0xff333333;

    /**
     * Held weakly so that this view does not keep the tick source reachable.
     */
    protected WeakReference<TimeTick> mTimeTickRef;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Detaches this view from the given tick; a null tick, such as a cleared weak reference, is
     * ignored.
     */
    private void mute(TimeTick tick) {
        if (tick != null) {
            tick.releaseListener(this);
        }
    }

    private void updateTimerText(int seconds, int minutes, int hours) {
        // The text is built and set inside `post`, so `setText` runs on the thread that owns this
        // view.
        post(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                Context context = getContext();
                ResourcesToolForPlugin rtfp = ContextUtils.getHostResourceTool(context);

                if (TextUtils.isEmpty(mTimerPrefix)) {
                    mTimerPrefix = context.getResources().getString(rtfp.getResourceIdForString("ticket_order_timer_prefix"));
                }

                if (TextUtils.isEmpty(mTimerSuffix)) {
                    mTimerSuffix = context.getResources().getString(rtfp.getResourceIdForString("ticket_order_timer_suffix"));
                }

                // Without both a prefix and a suffix the current text is left unchanged.
                if (TextUtils.isEmpty(mTimerPrefix)) {
                    return;
                }

                if (TextUtils.isEmpty(mTimerSuffix)) {
                    return;
                }

                if (hours > 0) {
                    if (TextUtils.isEmpty(mTimerHour)) {
                        mTimerHour = context.getResources().getString(rtfp.getResourceIdForString("ticket_order_timer_hour"));
                    }
                    sb.append(hours).append(mTimerHour);
                }

                // Minutes are written when positive, or as 0 when hours are shown, so 1 h 0 m 5 s
                // gives the hour label, then 0, then 5 seconds. Seconds are written only when
                // positive, so with all three at zero the time part is empty.
                if (minutes > 0 || (minutes == 0 && hours > 0)) {
                    sb.append(minutes).append("分");
                }

                if (seconds > 0) {
                    sb.append(seconds).append("秒");
                }

                // Example: a prefix of length 3 and a time part of "12分5秒" (length 5) colour
                // indexes 0..3 default, 3..8 orange and 8..end default.
                int timerLen = sb.length();
                int prefixLen = mTimerPrefix.length();
                sb.insert(0, mTimerPrefix);
                sb.append(mTimerSuffix);
                SpannableString str = new SpannableString(sb.toString());
                str.setSpan(new ForegroundColorSpan(COLOR_DEFAULT), 0, prefixLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(COLOR_ORANGE), prefixLen, prefixLen + timerLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(COLOR_DEFAULT), prefixLen + timerLen, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(str);
            }
        });

    }

    @Override
    public void mute() {
        if (mTimeTickRef != null) {
            mute(mTimeTickRef.get());
        }
    }

    @Override
    public void onListen(TimeTick tick) {
        if (mTimeTickRef != null
                && mTimeTickRef.get() != null) {
            TimeTick timeTick = mTimeTickRef.get();
            if (timeTick != null && !timeTick.equals(tick)) {

                timeTick.releaseListener(this);
            }
        }

        mTimeTickRef = new WeakReference<>(tick);
    }

    @Override
    public void onTick(SecondTimeTick.TimeData data) {
        if (data != null) {
            updateTimerText(data.seconds, data.minutes, data.hours);
        }
    }
}

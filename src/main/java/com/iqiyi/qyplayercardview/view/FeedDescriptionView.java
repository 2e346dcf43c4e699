/*
 * TextView that handles taps on clickable spans itself while still passing each touch to the
 * normal TextView handling. On touch down it highlights the span under the finger. On touch up it
 * calls that span's onClick, unless the press lasted longer than the long-press timeout. A touch
 * that lands on a span is reported as consumed; any other touch returns what the base class
 * returned.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 获取feed流父View的点击事件，使其可以点击内容子部分也可以获取到
 */
public class FeedDescriptionView extends TextView {
    /**
     * Uptime of the last ACTION_DOWN, used to tell a tap from a long press.
     */
    private long mLastTouchDownTime;

    public FeedDescriptionView(Context context) {
        super(context);
    }

    public FeedDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedDescriptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean res = false;
        if (action == MotionEvent.ACTION_DOWN) {
            mLastTouchDownTime = SystemClock.uptimeMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            // Example: if the timeout were 500 ms, a release 650 ms after the down would set res,
            // and the span's onClick would be skipped.
            if (SystemClock.uptimeMillis() - mLastTouchDownTime > ViewConfiguration
                    .getLongPressTimeout())
                res = true;
        }
        boolean parentRes = super.onTouchEvent(event);
        CharSequence text = getText();
        // Spans are looked up, and the selection highlight is set or cleared, in a Spannable built
        // from the current text.
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts the touch point to text coordinates by removing padding and adding the
            // scroll offset, so that the line and character offset below match the laid-out text.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (res == false && action == MotionEvent.ACTION_UP) {
                    /* 处理点击事件 */
                    link[0].onClick(this);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    /* 设置选中的背景 由于ClickableSpan 不能设置背景色 这是个变通的方法 */
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                /* 这里事件被拦截 自己手动去改变事件 或者自己手动去实现事件的分发 */
                return true;
            } else {
                /* 清除背景色 */
                Selection.removeSelection(buffer);
            }
        }
        return parentRes;
    }

}

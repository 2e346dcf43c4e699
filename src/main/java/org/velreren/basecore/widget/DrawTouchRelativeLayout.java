/*
 * RelativeLayout that draws a ScribbleTouchListener's path over its children and lets that helper
 * take touches while drawing is enabled. Setting a long-click listener replaces the touch listener
 * with its own handler. A press must then be held for the system long-press timeout plus 1500 ms
 * before the listener fires after a short vibration, and an earlier release performs a normal
 * click. Passing null restores the drawing helper as the touch listener. Both setDrawTouch and
 * setOnLongClickListener set the single touch listener, so whichever is called last decides how
 * touches are handled.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class DrawTouchRelativeLayout extends RelativeLayout {
    public DrawTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ScribbleTouchListener drawTouchHelper = new ScribbleTouchListener(this);
    
    private LottieAnimation lottieAnimation;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The path is drawn after the children so that strokes appear on top of them.
        drawTouchHelper.drawPath(canvas);
    }

    public void setDrawTouch(boolean drawTouch) {
        drawTouchHelper.setDrawingEnabled(drawTouch);
        // Disabling removes the touch listener entirely, which also drops any long-press handler
        // installed earlier.
        setOnTouchListener(drawTouch ? drawTouchHelper : null);
    }

    public void setInteractiveListener(ScribbleTouchListener.ScribbleListener listener) {
        drawTouchHelper.setScribbleListener(listener);
    }

    /**
     * 动画cancel后不进入跳转
     */
    public void setNoJumpAfterCancelAni(boolean noJumpAfterCancel) {
        this.noJumpAfterCancel = noJumpAfterCancel;
    }

    private View.OnLongClickListener longClickListener;

    private boolean longPressing = false;

    private Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private boolean noJumpAfterCancel;

    private float downX;

    private float downY;

    private long pressTime;

    private Runnable longPressRunnable;

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Null clears the press time and puts the drawing helper back as the touch listener; the
        // previously stored long-click listener field is left as it was.
        if (l == null) {
            pressTime = 0;
            setOnTouchListener(drawTouchHelper);
        } else {
            longClickListener = l;
            // This runs only if the finger is still down when the delay ends, because both
            // ACTION_UP and ACTION_CANCEL remove it.
            longPressRunnable = new Runnable() {

                @Override
                public void run() {
                    // The helper vibrates for 100 ms before the listener is told.
                    drawTouchHelper.vibrate(100L);
                    if (longClickListener != null) {
                        longClickListener.onLongClick(DrawTouchRelativeLayout.this);
                    }
                }
            };
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Both callbacks are posted to the view's queue; for example, with a 500
                        // ms long-press timeout the long-press callback is due after 2000 ms.
                        postDelayed(pressRunnable, ViewConfiguration.getLongPressTimeout());
                        postDelayed(longPressRunnable,
                                ViewConfiguration.getLongPressTimeout() + 1500);
                        // The press time is wall-clock milliseconds, compared on ACTION_UP against
                        // the same clock.
                        pressTime = System.currentTimeMillis();
                        downX = event.getX();
                        downY = event.getY();
                        // Returning true on down is what makes this listener receive the later up
                        // and cancel events.
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        longPressing = false;
                        removeCallbacks(pressRunnable);
                        removeCallbacks(longPressRunnable);
                        // A release before the same threshold counts as a click. For example,
                        // lifting after 800 ms with a 500 ms timeout is under 2000 ms, so
                        // performClick runs, and the long-press callback has just been removed.
                        if (System.currentTimeMillis() - pressTime < ViewConfiguration
                                .getLongPressTimeout() + 1500) {
                            return performClick();
                        } else if (pressTime == 0) {
                            return performClick();
                        }
                        // The press was held past the threshold, when the long-press callback was
                        // due, so the up event is consumed without a click.
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        longPressing = false;
                        removeCallbacks(pressRunnable);
                        removeCallbacks(longPressRunnable);
                        // Cancel removes both pending callbacks so that no long click fires, and
                        // it reports the event as unhandled.
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    public void setOnLottieAnimation(LottieAnimation animation) {
        this.lottieAnimation = animation;
    }

    public interface LottieAnimation {

    }
}

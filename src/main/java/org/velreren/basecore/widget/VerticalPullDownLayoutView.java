/*
 * A FrameLayout that lets the user drag a target view downward by changing its Y translation, then
 * on release either animates it fully down and notifies a TriggerListener or springs it back to
 * zero. onInterceptTouchEvent records the press and claims the gesture once a move is mostly
 * vertical and past the touch slop. onTouchEvent then adds each move delta through setOffset,
 * which clamps the translation. On ACTION_UP or ACTION_CANCEL, onRelease compares the offset with
 * triggerPoint and animates. lastY is shared between the two touch methods so deltas continue from
 * the intercept point.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewConfigurationCompat;

import com.velreren.baselib.utils.ui.UIUtils;

public class VerticalPullDownLayoutView extends FrameLayout {
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private float lastY;

    /**
     * Default pull threshold of 150 dp in pixels; field initializers run after the super
     * constructor, so getContext() is already available here.
     */
    private int triggerPoint = UIUtils.dip2px(getContext(), 150f);

    private View targetView;

    private TriggerListener triggerListener;

    private ValueAnimator offsetAnimator;

    /**
     * Paging touch slop in pixels, set in init and used only to decide interception.
     */
    private float touchSlop;

    public VerticalPullDownLayoutView(Context context) {
        super(context);
        init();
    }

    public VerticalPullDownLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalPullDownLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Keeps the offset within 0 to the target's height, e.g. with a 600 px target 700 becomes 600
     * and -20 becomes 0; getMaxOffset reads targetView, so a target must be set.
     */
    private float clampOffset(float offset) {
        if (offset > getMaxOffset()) {
            offset = getMaxOffset();
        } else if (offset < 0.0f) {
            offset = 0;
        }
        return offset;
    }


    private void init() {
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    public float getCurrentOffset() {
        return targetView != null ? targetView.getTranslationY() : 0;
    }

    /**
     * Pulling fully down moves the target by its own height.
     */
    public float getMaxOffset() {
        return targetView.getHeight();
    }

    public int getTriggerPoint() {
        return triggerPoint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A target given through setTargetView before inflation finishes is kept; otherwise the
        // first child is used.
        if (targetView == null) {
            targetView = getChildAt(0);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the target's translation does not change
                // them.
                downX = ev.getRawX();
                lastY = downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getRawX();
                moveY = ev.getRawY();
                float dx = moveX - downX;
                // With a 16 px slop, dy 30 and dx 10 intercept because 15 is not below 10, while
                // dx 20 does not.
                float dy = moveY - downY;
                // intercept only a mostly vertical drag beyond the touch slop
                if (Math.abs(dy) < touchSlop || Math.abs(dy * 0.5) < Math.abs(dx)) {
                    break;
                }
                // Resetting lastY here makes the first drag delta start at the intercept point, so
                // the view does not jump by the slop distance.
                lastY = moveY;
                return true;

            default:
                super.onInterceptTouchEvent(ev);

        }
        return super.onInterceptTouchEvent(ev);
    }


    public void onRelease() {
        // With triggerPoint 450 px, an offset of 500 animates to the full height and fires the
        // listener, while 300 returns to 0.
        boolean triggered = Math.abs(getCurrentOffset()) >= triggerPoint;

        offsetAnimator = ValueAnimator.ofFloat(getCurrentOffset(), triggered ? getMaxOffset() : 0)
                .setDuration(200);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values pass through setOffset, so they are clamped like drag offsets.
                float value = (Float) animation.getAnimatedValue();
                setOffset(value);
            }
        });
        offsetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (triggerListener != null && triggered) {
                    triggerListener.onTrigger();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        offsetAnimator.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this view receiving the rest of the gesture after it claims it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                float dy = moveY - lastY;
                // Finger travel is amplified by 1.2, so a 10 px move shifts the target 12 px
                // before clamping.
                setOffset(getCurrentOffset() + dy * 1.2f);
                lastY = moveY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease();
                break;
        }
        return true;
    }


    public void setOffset(float offset) {
        offset = clampOffset(offset);
        if (targetView != null) {
            targetView.setTranslationY(offset);

        }
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setTriggerListener(TriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }


    /**
     * Called once a release past triggerPoint has finished animating to the full offset.
     */
    public interface TriggerListener {
        void onTrigger();
    }

    /** A trigger listener told through onTriggered. */
    public interface PullDownListener extends TriggerListener {
        void onTriggered();

        @Override
        default void onTrigger() {
            onTriggered();
        }
    }

    /**
     * In pixels, compared directly with the target's translation.
     */
    public void setTriggerPoint(int triggerPoint) {
        this.triggerPoint = triggerPoint;
    }
}

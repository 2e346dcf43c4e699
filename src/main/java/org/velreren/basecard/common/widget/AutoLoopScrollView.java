/*
 * Cycles through the children of a relative layout on a fixed interval, showing only the current
 * child and sliding it up and out while the next slides up into place. start() marks the roll as
 * wanted, and startLoop() schedules a LoopTask on a Timer once the view is attached and has at
 * least two children. Each tick posts an out message (0) and an in message (1) to a LoopHandler on
 * the main looper. The handler animates the child at mIndex out and advances the index with
 * wrap-around, then animates the next child in. Detaching stops the timer but keeps started, so
 * re-attaching resumes.
 */
package org.velreren.basecard.common.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.CardLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动轮播的RollView 带动画
 * setContentView(rollView, lp);
 * rollView.init();
 * rollView.addItem(child1);
 * rollView.addItem(child2);
 * rollView.addItem(child3);
 * rollView.setAnimators(inAnimator, outAnimator);
 * rollView.start();
 */
public class AutoLoopScrollView extends RelativeLayout {

    /**
     * onItemSelected gets true when a child is made visible and false once it has left. startLoop
     * reads getCurrentIndex to choose the first child, ignoring negative results.
     */
    public interface ItemSelectCallBack {
        void onItemSelected(int index, boolean selected);

        int getCurrentIndex();
    }

    /**
     * Out start comes when the outgoing animation begins, but is not sent when the view has no
     * height. Out end comes after the child is hidden, and onAnimationIn comes as soon as the next
     * child is visible.
     */
    public interface AnimationListener {
        void onAnimationOutStart(int out_index);

        void onAnimationOutEnd(int out_index);

        void onAnimationIn(int in_index);
    }

    /**
     * Supplies start and end values to the shared animators right before each run, so they can
     * follow the current height.
     */
    public interface AnimatorBuilder {
        void applyInValues(Animator inAnimator);

        void applyOutValues(Animator outAnimator);
    }

    /**
     * Works on the main looper and reaches the view only through a weak reference, so queued
     * messages never keep a discarded view alive.
     */
    static class LoopHandler extends Handler {

        WeakReference<AutoLoopScrollView> viewRef;

        /**
         * For a view 80 px high, the incoming child moves translationY from 80 to 0 and the
         * outgoing child from 0 to -80. Non-ObjectAnimator animators are left as they are.
         */
        private AnimatorBuilder animatorBuilder = new AnimatorBuilder() {
            @Override
            public void applyInValues(Animator inAnimator) {
                AutoLoopScrollView autoLoopRollView = viewRef.get();
                if (autoLoopRollView != null && inAnimator instanceof ObjectAnimator) {
                    ((ObjectAnimator) inAnimator).setFloatValues(autoLoopRollView.getHeight(), 0);
                }
            }

            @Override
            public void applyOutValues(Animator outAnimator) {
                AutoLoopScrollView autoLoopRollView = viewRef.get();
                if (autoLoopRollView != null && outAnimator instanceof ObjectAnimator) {
                    ((ObjectAnimator) outAnimator).setFloatValues(0, -autoLoopRollView.getHeight());
                }
            }
        };


        LoopHandler(AutoLoopScrollView autoLoopRollView) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(autoLoopRollView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoLoopScrollView autoLoopRollView = viewRef.get();
            // A collected view or a stopped loop clears both message kinds, so stale ticks have no
            // effect.
            if (autoLoopRollView == null || !autoLoopRollView.looping) {
                removeMessages(0);
                removeMessages(1);
                return;
            }
            // LoopTask posts 0 before 1, so the current child starts leaving before the index
            // moves on.
            switch (msg.what) {
                case 1:
                    animateIn(autoLoopRollView);
                    break;
                case 0:
                    animateOut(autoLoopRollView);
                    break;
            }
        }

        void animateOut(final AutoLoopScrollView autoLoopRollView) {
            if (autoLoopRollView == null || !autoLoopRollView.looping) {
                return;
            }
            // The index can be past the end after children were removed or the callback restored a
            // large value. The out step is then skipped, and animateIn resets the index to 0.
            if (autoLoopRollView.getChildCount() <= autoLoopRollView.mIndex) {
                return;
            }
            final View child = autoLoopRollView.getChildAt(autoLoopRollView.mIndex);
            if (child == null) {
                return;
            }
            // Captured because the following in step changes mIndex long before the out animation
            // ends.
            final int index = autoLoopRollView.mIndex;
            // The animator is shared across ticks. Without this removal, a stale listener would
            // hide its old child again when this run ends.
            autoLoopRollView.outAnimator.removeAllListeners();
            // With zero height there is nothing to slide across, so the child is hidden and
            // reported immediately, with no out-start notice.
            if (autoLoopRollView.getHeight() <= 0) {
                autoLoopRollView.setChildVisible(index, false);
                if (autoLoopRollView.itemSelectCallBack != null) {
                    autoLoopRollView.itemSelectCallBack.onItemSelected(index, false);
                }
                if (autoLoopRollView.animationListener != null) {
                    autoLoopRollView.animationListener.onAnimationOutEnd(index);
                }
            } else {
                autoLoopRollView.outAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (autoLoopRollView.animationListener != null) {
                            autoLoopRollView.animationListener.onAnimationOutStart(index);
                        }
                        org.velreren.android.corejar.debug.DebugLog.d("AutoLoopRollView", "AutoLoopRollView out start:" + index);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        autoLoopRollView.setChildVisible(index, false);
                        // Resets the offset so the child is at rest the next time it becomes
                        // visible.
                        child.setTranslationY(0);
                        if (autoLoopRollView.itemSelectCallBack != null) {
                            autoLoopRollView.itemSelectCallBack.onItemSelected(index, false);
                        }
                        if (autoLoopRollView.animationListener != null) {
                            autoLoopRollView.animationListener.onAnimationOutEnd(index);
                        }
                        org.velreren.android.corejar.debug.DebugLog.d("AutoLoopRollView", "AutoLoopRollView out end:" + index);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Target and values are set on every tick because the child and the view height
                // can change between runs.
                autoLoopRollView.outAnimator.setTarget(child);
                if (animatorBuilder != null) {
                    animatorBuilder.applyOutValues(autoLoopRollView.outAnimator);
                }
                autoLoopRollView.outAnimator.start();
            }
            org.velreren.android.corejar.debug.DebugLog.d("AutoLoopRollView", "AutoLoopRollView out:" + index);
        }

        void animateIn(AutoLoopScrollView autoLoopRollView) {
            if (autoLoopRollView == null || !autoLoopRollView.looping) {
                return;
            }
            // With four children the index runs 0, 1, 2, 3, 0. An index already at or past the
            // count restarts at 0.
            if (autoLoopRollView.mIndex < autoLoopRollView.getChildCount()) {
                autoLoopRollView.mIndex++;
                if (autoLoopRollView.mIndex == autoLoopRollView.getChildCount()) {
                    autoLoopRollView.mIndex = 0;
                }
            } else {
                autoLoopRollView.mIndex = 0;
            }
            View child = autoLoopRollView.getChildAt(autoLoopRollView.mIndex);
            if (child == null) {
                return;
            }
            // The incoming child is reported and made visible before its animation starts, so its
            // true selection normally precedes the outgoing child's false.
            if (autoLoopRollView.itemSelectCallBack != null) {
                autoLoopRollView.itemSelectCallBack.onItemSelected(autoLoopRollView.mIndex, true);
            }
            autoLoopRollView.setChildVisible(autoLoopRollView.mIndex, true);
            if (autoLoopRollView.animationListener != null) {
                autoLoopRollView.animationListener.onAnimationIn(autoLoopRollView.mIndex);
            }
            autoLoopRollView.inAnimator.setTarget(child);
            if (animatorBuilder != null) {
                animatorBuilder.applyInValues(autoLoopRollView.inAnimator);
            }
            autoLoopRollView.inAnimator.start();
            org.velreren.android.corejar.debug.DebugLog.d("AutoLoopRollView", "AutoLoopRollView in:" + autoLoopRollView.mIndex);
        }

        /**
         * A null builder leaves animator values as the caller configured them.
         */
        public void setItemAnimatorBuilder(AnimatorBuilder animatorBuilder) {
            this.animatorBuilder = animatorBuilder;
        }
    }

    /**
     * Set by start and cleared by nothing in this class. It lets onAttachedToWindow restart the
     * roll after a detach.
     */
    private boolean started = false;
    private boolean attached;//是否附加到WINDOW
    private int mIndex;
    /**
     * Milliseconds between ticks, also the delay before the first. It is read only when the loop
     * is scheduled.
     */
    private long delayTime = org.velreren.basecard.common.statics.CardContext.isLowDevice() ? 8000 : 4000;//轮播间隔
    private Timer mTimer;
    private Animator inAnimator;
    private Animator outAnimator;
    private LoopTask loopTask;
    /**
     * Read by both the Timer thread and the main thread; while false, every step returns early.
     */
    private boolean looping;
    private LoopHandler loopHandler = new LoopHandler(this);
    private ItemSelectCallBack itemSelectCallBack;//rollView 内部
    private AnimationListener animationListener;

    public AutoLoopScrollView(Context context) {
        super(context);
        // Constructors call init, so default animators exist before any setter runs.
        init();
    }

    public AutoLoopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Requires more than one child and no loop in progress. It restores the index from the
     * callback and shows only that child even while detached. When attached, it replaces the timer
     * and task with fresh ones, since cancelled ones cannot be scheduled again.
     */
    private void startLoop() {
        if (getChildCount() <= 1) {
            return;
        }
        if (looping) {
            return;
        }
        if (itemSelectCallBack != null) {
            setCurrentIndex(itemSelectCallBack.getCurrentIndex());
        }
        for (int i = 0; i < getChildCount(); i++) {
            setChildVisible(i, i == mIndex);//还原显示
        }
        if (!attached) {
            return;
        }
        stopLoop();
        looping = true;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (loopTask == null) {
            loopTask = new LoopTask(this);
        }

        try {
            // IllegalStateException from Timer.schedule is rethrown in debug builds and otherwise
            // reported, leaving looping set with no tick scheduled.
            mTimer.schedule(loopTask, delayTime, delayTime);
        } catch (Exception e) {
            if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
                throw e;
            } else {
                com.velreren.baselib.utils.ExceptionReporter.report(e, "card_v3");
            }
        }
    }

    /**
     * GONE removes hidden children from layout as well as from view.
     */
    public void setChildVisible(int index, boolean show) {
        View child = getChildAt(index);
        if (child != null) {
            child.setVisibility(show ? VISIBLE : GONE);
        }
    }


    public void setAnimators(Animator inAnimator, Animator outAnimator) {
        this.inAnimator = inAnimator;
        this.outAnimator = outAnimator;
    }

    /**
     * Default animators move translationY over 500 ms; the AnimatorBuilder fills in their values
     * each tick.
     */
    public void initAnimators() {
        inAnimator = new ObjectAnimator();
        inAnimator.setDuration(500);
        ((ObjectAnimator) inAnimator).setPropertyName("translationY");
        outAnimator = new ObjectAnimator();
        outAnimator.setDuration(500);
        ((ObjectAnimator) outAnimator).setPropertyName("translationY");
    }

    /**
     * With fewer than two children and no timer running, nothing is cancelled and looping is left
     * as it is.
     */
    public void stopLoop() {
        // Returns early only when there is at most one child, no timer and looping is false.
        // Otherwise queued messages are dropped and the timer and task are cancelled.
        if (getChildCount() <= 1 && mTimer == null && !looping) {
            return;
        }
        if (loopHandler != null) {
            loopHandler.removeMessages(0);
            loopHandler.removeMessages(1);
        }
        // Nulling the timer and task lets the next startLoop build usable ones.
        looping = false;
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (loopTask != null) {
                loopTask.cancel();
                loopTask = null;
            }
        } catch (Exception e) {
            CardLog.e("AutoLoopRollView", e);
        }
    }

    /**
     * Before attach this only records started and restores visibility; onAttachedToWindow starts
     * the timer.
     */
    public void start() {
        started = true;
        startLoop();
    }

    public void addItem(View v) {
        addView(v);
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    public long getDelayTile() {
        return delayTime;
    }

    /**
     * Removes all children and replaces any animators given to setAnimators, so call it before
     * addItem and setAnimators.
     */
    public void init() {
        removeAllViews();
        setCurrentIndex(0);
        initAnimators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (started) {
            startLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // started stays true, so the next attach resumes from the current index.
        stopLoop();
    }

    /**
     * Changes only the animators current at the time of the call.
     */
    public void setAnimationDuration(int duration) {
        inAnimator.setDuration(duration);
        outAnimator.setDuration(duration);
    }

    /**
     * Negative values are ignored; a value past the last child leaves none shown until the next in
     * step.
     */
    public void setCurrentIndex(int mIndex) {
        if (mIndex >= 0) {
            this.mIndex = mIndex;
        }
    }

    /**
     * Zero or negative delays are ignored.
     */
    public void setDelayTile(long delayTile) {
        if (delayTile > 0) {
            this.delayTime = delayTile;
        }
    }

    public void setItemAnimatorBuilder(AnimatorBuilder itemAnimatorBuilder) {
        if (loopHandler != null) {
            loopHandler.setItemAnimatorBuilder(itemAnimatorBuilder);
        }
    }

    /**
     * Null is ignored, so a listener cannot be removed through this setter.
     */
    public void setItemAnimatorListener(AnimationListener animatorListener) {
        if (animatorListener != null) {
            this.animationListener = animatorListener;
        }
    }

    public void setItemShowCallBack(ItemSelectCallBack itemSelectCallBack) {
        if (itemSelectCallBack != null) {
            this.itemSelectCallBack = itemSelectCallBack;
        }
    }

    /**
     * Runs on the Timer thread and only posts messages, keeping view work on the main thread.
     */
    private static class LoopTask extends TimerTask {
        private WeakReference<AutoLoopScrollView> mRef;

        LoopTask(AutoLoopScrollView rollView) {
            mRef = new WeakReference<>(rollView);
        }

        @Override
        public void run() {
            AutoLoopScrollView rollView = mRef != null ? mRef.get() : null;
            if (rollView == null) {
                return;
            }
            if (rollView.looping) {
                rollView.loopHandler.sendEmptyMessage(0);
                rollView.loopHandler.sendEmptyMessage(1);
            } else {
                // A tick after looping stopped clears any messages still queued.
                rollView.loopHandler.removeMessages(0);
                rollView.loopHandler.removeMessages(1);
            }
        }
    }
}

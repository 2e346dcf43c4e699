/*
 * Rotates through mSize items by alternating two child views, asking the NotifyCallback to fill
 * whichever view is about to appear with the item at mIndex. A background ScrollRunnable thread
 * sleeps, then calls showNext, which flips isShowingNext and posts message 0 to a main-looper
 * handler. The handler animates the front view out and, as that animation starts, advances mIndex
 * and animates the other view in. With trigerManual set, no thread starts and the caller drives
 * showNext. Views, callback and both animations must be set and init called before attaching,
 * because scrolling starts from onAttachedToWindow.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.utils.CardLog;

public class AutoScrollTextView extends LinearLayout {

    /**
     * Runs on the main looper, so animation and visibility changes happen on the UI thread even
     * though showNext is called from the scroll thread.
     */
    static class AutoScrollHandler extends Handler {

        //持有弱引用WeakReference<AutoScrollTextView>,GC回收时会被回收掉.
        WeakReference<AutoScrollTextView> viewRef;

        public AutoScrollHandler(AutoScrollTextView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AutoScrollTextView view = viewRef.get();
            if (view == null) return;

            //If not Scrolling, ignore the message.
            if (view.isScrolling) {
                if (msg.what == 0) {
                    animateOut(view);
                }
            } else {
                // Also drops further queued flips so nothing animates after a stop; showNext has
                // already toggled isShowingNext, so a later showCurrentView shows that view.
                removeMessages(0);
            }
        }

        /**
         * isShowingNext was just toggled, so true means firstView leaves and nextView enters,
         * false the reverse. The incoming view starts from onAnimationStart, so both animations
         * overlap, and the leaving view is hidden only when its own animation ends. The listener
         * is replaced each call because the same animOut serves both views.
         */
        void animateOut(final AutoScrollTextView view) {
            if (view.isShowingNext) {
                view.animOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        showNextItem(view);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.firstView.setVisibility(View.GONE);
                    }
                });
                view.firstView.startAnimation(view.animOut);
            } else {

                view.animOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        showNextItem(view);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.nextView.setVisibility(View.GONE);
                    }
                });
                view.nextView.startAnimation(view.animOut);
            }
        }


        /**
         * Advances mIndex with wrap-around: with mSize 3, index 2 becomes 3 and then 0. An index
         * already at or past mSize, as after a shrink, goes straight to 0.
         */
        void showNextItem(AutoScrollTextView view) {

            if (view.mIndex < view.mSize) {
                view.mIndex++;

                if (view.mIndex == view.mSize) {
                    view.mIndex = 0;
                }
            } else {
                view.mIndex = 0;
            }

            view.animIn.setStartOffset(150);
            if (view.isShowingNext) {
                view.notifyCallback.onItemChanged(view.mIndex, view.nextView);
                view.nextView.setVisibility(View.VISIBLE);
                view.nextView.startAnimation(view.animIn);
            } else {
                view.notifyCallback.onItemChanged(view.mIndex, view.firstView);
                view.firstView.setVisibility(View.VISIBLE);
                view.firstView.startAnimation(view.animIn);
            }
        }
    }

    /**
     * Clearing isScrolling ends the thread's loop at its next check, and the interrupt wakes it
     * from its sleep early; in manual mode there is no thread to interrupt.
     */
    public void stopScroll() {

        if (mSize <= 1 || !isScrolling) {
            return;
        }

        isScrolling = false;

        if (mThread != null && !trigerManual) {

            try {
                    mThread.interrupt();
                    mThread = null;
            } catch (Exception e) {
                CardLog.e("AutoScrollTextView", e);
            }

        }
    }

    /**
     * With one item the visible view is filled with item 0 and nothing rotates. Otherwise a thread
     * starts only if none exists or the old one has terminated, so repeated calls don't stack
     * threads.
     */
    public void startScroll() {
        if (mSize <= 0) {
            return;
        }

        if (isScrolling || !isAttached) {
            return;
        }

        if (mSize == 1) {
            if (!isShowingNext) {
                notifyCallback.onItemChanged(0, firstView);
            } else {
                notifyCallback.onItemChanged(0, nextView);
            }

            return;
        }

        if (mHandler != null) {
            mHandler.removeMessages(0);
        }

        isScrolling = true;
        showCurrentView();

        if ((mThread == null || mThread.getState() == Thread.State.TERMINATED)) {

            if (!trigerManual) {

                mThread = new Thread(new ScrollRunnable(this), "AutoScrollTextView");
                mThread.start();

            }
        }
    }


    /**
     * Fills the view isShowingNext marks as front, hides the other, and drops any queued flip so
     * it cannot animate over this state.
     */
    public void showCurrentView() {
        if (isShowingNext) {
            notifyCallback.onItemChanged(mIndex, nextView);
            firstView.setVisibility(View.GONE);
            nextView.setVisibility(View.VISIBLE);
        } else {
            notifyCallback.onItemChanged(mIndex, firstView);
            nextView.setVisibility(View.GONE);
            firstView.setVisibility(View.VISIBLE);
        }
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }


    private static class ScrollRunnable implements Runnable {

        private WeakReference<AutoScrollTextView> mRef;

        public ScrollRunnable(AutoScrollTextView view) {
            mRef = new WeakReference<>(view);
        }

        @Override
        public void run() {

            AutoScrollTextView instance = null;
            if (mRef != null) {
                instance = mRef.get();
            }

            if (instance != null) {
                while (!Thread.currentThread().isInterrupted() && instance.isScrolling) {
                    try {
                        Thread.sleep(SCROLL_INTERVAL);
                        instance.showNext();
                    } catch (InterruptedException e) {
                        CardLog.e("AutoScrollTextView", e);
                        // Catching InterruptedException clears the flag; restoring it lets the
                        // while condition end the loop.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    public Boolean getTrigerManual() {
        return trigerManual;
    }

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after setFirstView and setNextView; firstView becomes the front view and nextView
     * starts gone.
     */
    public void init() {

        isShowingNext = false;
        this.removeAllViews();
        addView(firstView);
        addView(nextView);
        firstView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nextView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nextView.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before startScroll, which refuses to run while unattached.
        isAttached = true;
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        stopScroll();
    }

    @SuppressWarnings("unused")
    public void setAnim_in(Animation anim_in) {
        if (anim_in != null) {
            this.animIn = anim_in;
        }
    }

    public void setAnim_out(Animation anim_out) {
        if (anim_out != null) {
            this.animOut = anim_out;
        }
    }

    /**
     * isScrolling goes false, so a running thread stops at its next check; startScroll resumes
     * from item 0.
     */
    public void setDataParmas(int size) {
        this.mSize = size;
        this.mIndex = 0;
        this.isScrolling = false;
    }

    public void setFirstView(View firstView) {
        this.firstView = firstView;
    }

    public void setNextView(View nextView) {
        this.nextView = nextView;
    }

    public void setNotifyCallBack(NotifyCallback callBack) {
        if (callBack != null) {
            this.notifyCallback = callBack;
        }
    }

    /**
     * When true, startScroll starts no thread and stopScroll interrupts none; the caller calls
     * showNext to advance.
     */
    public void setTrigerManual(Boolean b) {
        this.trigerManual = b;
    }

    public void showNext() {
        isShowingNext = !isShowingNext;
        mHandler.sendEmptyMessage(0);
    }

    private NotifyCallback notifyCallback;

    private Animation animIn;
    private Animation animOut;

    private boolean isAttached;
    private boolean isScrolling;
    /**
     * True when nextView is the front view.
     */
    private boolean isShowingNext;
    /**
     * 记录当前显示的item的位置
     */
    private int mIndex;
    /**
     * 记录传入的数据的数量
     */
    private int mSize;

    private View firstView;
    private View nextView;

    private Thread mThread;
    private Handler mHandler = new AutoScrollHandler(this);

    private Boolean trigerManual = false;

    /**
     * Milliseconds between flip requests, counted from the previous request, not from the end of
     * its animation.
     */
    private static long SCROLL_INTERVAL = 3500L;

    public interface NotifyCallback {
        void onItemChanged(int position, View view);
    }

    /**
     * The callback under the name the card blocks use: the item view at position is about to be
     * shown, to be filled with that item.
     */
    public interface INotifyCallBack extends NotifyCallback {
        void onPrepareItem(int position, View view);

        @Override
        default void onItemChanged(int position, View view) {
            onPrepareItem(position, view);
        }
    }

    /** Same as {@link #startScroll()}. */
    public void startEffect() {
        startScroll();
    }

    /** Same as {@link #stopScroll()}. */
    public void stopEffect() {
        stopScroll();
    }
}

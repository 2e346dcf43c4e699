/*
 * Scrolls itself horizontally by SCROLL_STEP pixels every 100 ms while both running and canRun are
 * true, through one runnable that reposts itself. start and stop set running and post or cancel
 * that runnable, and lifting a finger calls start again.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.display.DensityUtils;

import java.lang.ref.WeakReference;

public class AutoScrollRecyclerview extends RecyclerView {
    private static final int SCROLL_STEP = DensityUtils.dipToPx(0.5f);
    private boolean running;
    private boolean canRun = true;
    private AutoScrollRunnable scrollRunnable;

    public AutoScrollRecyclerview(Context context) {
        super(context);
        initScrollRunnable();
    }

    public AutoScrollRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollRunnable();
    }

    public AutoScrollRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollRunnable();
    }

    private void initScrollRunnable() {
        scrollRunnable = new AutoScrollRunnable(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Layout stays suppressed while a finger drags and is released on up or cancel,
                // after which auto-scrolling resumes.
                suppressLayout(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                suppressLayout(false);
                start();
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Clearing canRun ends the loop at its next tick but leaves running true, so start() does
     * nothing until stop() resets it.
     */
    public void setCanRun(boolean canRun) {
        this.canRun = canRun;
    }

    public void start() {
        // The running check keeps a second call from queuing a second copy of the runnable, which
        // would double the scroll speed.
        if (!running && canRun) {
            running = true;
            postDelayed(scrollRunnable, 100);
        }
    }

    public void stop() {
        if (!running)
            return;
        running = false;
        removeCallbacks(scrollRunnable);
    }


    /**
     * Static and holding only a weak reference, so a queued tick does not keep the view alive;
     * once it is collected the loop ends.
     */
    static class AutoScrollRunnable implements Runnable {
        private final WeakReference<AutoScrollRecyclerview> recyclerviewRef;

        public AutoScrollRunnable(AutoScrollRecyclerview recyclerview) {
            this.recyclerviewRef = new WeakReference<>(recyclerview);
        }

        @Override
        public void run() {
            AutoScrollRecyclerview recyclerview = recyclerviewRef.get();
            if (recyclerview != null && recyclerview.running && recyclerview.canRun) {
                recyclerview.scrollBy(SCROLL_STEP, 0);
                recyclerview.postDelayed(recyclerview.scrollRunnable, 100);
            }
        }
    }

}

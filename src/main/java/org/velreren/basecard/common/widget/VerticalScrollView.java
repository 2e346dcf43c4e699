/*
 * Shows an adapter's items one at a time, stacked at the bottom of the frame, on a timer driven by
 * message 2 of a handler. Each tick of showNextItem gets a recycled or new holder and binds the
 * next position. It queues that holder and the ones already shown in pending add, move and remove
 * lists. One runner per animation frame then fades out removals, slides moves up by their height
 * and fades additions in after them. After the last item the timer stops, or in clear mode keeps
 * retiring the oldest item each tick until none remain. Attaching or setting an adapter starts the
 * timer; detaching or going GONE resets everything.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A FrameLayout that shows the items of an {@link Adapter} one after another,
 * sliding the older items up as new ones fade in.
 */

public class VerticalScrollView extends FrameLayout {

    private Adapter mAdapter;
    /**
     * Posting the animation runner and starting the timer from setAdapter both require this to be
     * true.
     */
    boolean mIsAttached;
    private int mAnimDuration = 800;

    /**
     * Maximum number of holders on screen at once; one more addition pushes the oldest out.
     */
    private int mDisplayItems = 3;
    /**
     * Next adapter position to bind, which is also the count of items added so far.
     */
    private int mItemsShown = 0;
    private final Interpolator mInterpolator = new LinearInterpolator();
    private final ScrollHandler mHandler = new ScrollHandler(this);
    /**
     * When true, the shown items are retired one per tick after the last item instead of staying.
     */
    private boolean mClearMode = false;

    /**
     * Set while the animation runner is posted, so several queued changes share one frame.
     */
    boolean mPostedAnimatorRunner = false;

    /**
     * Set to 2 when the sequence completes and back to -1 by resetScroll.
     */
    private int mCurrentState = -1;
    // Views
    ArrayList<ViewHolder> mRecycledViews = new ArrayList<>(2);
    ArrayList<ViewHolder> mDisplayedViews = new ArrayList<>(4);
    ArrayList<ViewHolder> mPendingAdd = new ArrayList<>();
    ArrayList<ViewHolder> mPendingMove = new ArrayList<>();
    ArrayList<ViewHolder> mPendingRemove = new ArrayList<>();


    public VerticalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Scrolling


    private void addItem(ViewHolder v) {
        // Below the limit nothing leaves; the holders already shown just slide up to make room.
        if (mDisplayedViews.size() < mDisplayItems) {
            mPendingAdd.add(v);
            mPendingMove.addAll(mDisplayedViews);
        } else {
            // When full, the oldest holder goes into the recycle pool while it still animates out;
            // clearView resets it when reused. Example with 3 shown: adding a fourth retires index
            // 0 and slides indexes 1 and 2.
            ViewHolder tbr = mDisplayedViews.remove(0);
            mRecycledViews.add(tbr);
            mPendingRemove.add(tbr);
            mPendingMove.addAll(mDisplayedViews);
            mPendingAdd.add(v);
        }

        mDisplayedViews.add(v);
        postAnimationRunner();

    }


    private void fadeIn(ViewHolder v) {
        ViewCompat.animate(v.itemView).alpha(1f).setDuration(mAnimDuration)
            .setInterpolator(mInterpolator).start();
    }

    private Runnable mItemAnimatorRunner = new Runnable() {
        @Override
        public void run() {
            runPendingAnimations();
            // Cleared after running so the next change can post a fresh runner.
            mPostedAnimatorRunner = false;
        }
    };

    private void showNextItem() {
        if (mAdapter == null)
            return;
        if (mAdapter.getItemCount() == 0)
            return;
        if (mItemsShown < mAdapter.getItemCount()) {
            ViewHolder v = obtainItemView();
            addItem(v);
            // The first item only fades in; later ones need one duration for the slide and one for
            // the delayed fade, so the next tick comes after 800 or 1600 ms at the default
            // duration.
            int delay = mItemsShown == 0 ? mAnimDuration : mAnimDuration * 2;
            mHandler.sendEmptyMessageDelayed(2, delay);
            mItemsShown++;
        } else {
            // Without clear mode the sequence ends here; with it, retireOldestItem returns true
            // only once nothing is left, and otherwise the next retirement is scheduled two
            // durations later.
            if (!mClearMode || retireOldestItem()) {
                onComplete();
            } else {
                mHandler.sendEmptyMessageDelayed(2, mAnimDuration * 2L);
            }
        }
    }

    private ViewHolder obtainItemView() {
        if (mAdapter == null) {
            throw new IllegalArgumentException("Adapter may not be null");
        }
        ViewHolder v;
        // New holders are added once as children at bottom gravity, so every item starts at the
        // same spot and only its translation sets it apart.
        if (mRecycledViews.isEmpty()) {
            v = mAdapter.createView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            addView(v.itemView, params);
        } else {
            v = mRecycledViews.remove(0);
        }
        // Resets alpha and translation to 0, so a recycled holder fades in at the bottom like a
        // new one.
        v.clearView();
        // Binds the current position; the caller increments mItemsShown afterwards.
        mAdapter.bindItem(v, mItemsShown);
        return v;
    }

    private boolean retireOldestItem() {
        if (mDisplayedViews.isEmpty()) {
            return true;
        }
        // Unlike addItem, the retired holder is not put back into the recycle pool.
        ViewHolder tbr = mDisplayedViews.remove(0);
        mPendingRemove.add(tbr);
        mPendingMove.addAll(mDisplayedViews);
        postAnimationRunner();
        return false;
    }

    private void slideUp(ViewHolder v) {
        final View iv = v.itemView;
        // Relative to the current translation, so moves accumulate: a 40-pixel item moved twice
        // ends at -80.
        ViewCompat.animate(iv)
            .translationY(iv.getTranslationY() - iv.getHeight())
            .setDuration(mAnimDuration)
            .setInterpolator(mInterpolator)
            .start();
    }

    private void fadeOutAndSlideUp(ViewHolder v) {
        final View iv = v.itemView;
        ViewCompat.animate(iv)
            .translationY(iv.getTranslationY() - iv.getHeight())
            .alpha(0f)
            .setDuration(mAnimDuration)
            .setInterpolator(mInterpolator)
            .start();
    }

    private void onComplete() {
        // Stops any queued tick, so nothing more is shown until the timer is started again.
        mHandler.removeMessages(2);
        mCurrentState = 2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        // Cleared on attach so a flag left over from before detaching cannot block posting.
        mPostedAnimatorRunner = false;
        // Starts the timer only if a tick is not already queued.
        if (mAdapter != null && !mHandler.hasMessages(2)) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // resetScroll drops the queued tick, the shown holders and all child views before
        // mIsAttached is cleared.
        resetScroll();
        mIsAttached = false;
    }

    void postAnimationRunner() {
        // While detached nothing is posted, and the pending lists keep their holders.
        if (!mPostedAnimatorRunner && mIsAttached) {
            ViewCompat.postOnAnimation(this, mItemAnimatorRunner);
            mPostedAnimatorRunner = true;
        }
    }

    public void resetScroll() {
        mHandler.removeMessages(2);
        mCurrentState = -1;
        mDisplayedViews.clear();
        mRecycledViews.clear();
        mItemsShown = 0;
        // Children are removed too, so the next sequence creates fresh holders.
        removeAllViews();
    }

    public void runPendingAnimations() {
        // Flags are captured up front because each list is cleared as soon as it is animated.
        boolean removalsPending = !mPendingRemove.isEmpty();
        boolean movesPending = !mPendingMove.isEmpty();
        boolean additionsPending = !mPendingAdd.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending) {
            // nothing to animate
            return;
        }
        // First, remove stuff
        if (removalsPending) {
            for (ViewHolder holder : mPendingRemove) {
                fadeOutAndSlideUp(holder);
            }
            // animate removals immediately
            mPendingRemove.clear();
        }
        // Next, move stuff
        if (movesPending) {
            for (ViewHolder v : mPendingMove) {
                slideUp(v);
            }
            mPendingMove.clear();
        }
        // Next, add stuff
        if (additionsPending) {
            // Reads mPendingAdd when it runs, so additions queued in the meantime also fade in.
            final Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (ViewHolder holder : mPendingAdd) {
                        fadeIn(holder);
                    }
                    mPendingAdd.clear();
                }
            };
            // If removals or moves are pending, postAnimation it accordingly
            if (removalsPending || movesPending) {
                // Waits one duration so the new item fades in after the others have slid up;
                // posted on the first added view.
                ViewCompat.postOnAnimationDelayed(mPendingAdd.get(0).itemView, adder, mAnimDuration);
            } else {
                adder.run();
            }
        }
    }

    /**
     * An adapter like object that will serve as the model and controller
     * for each view managed by this group.
     */
    public static abstract class Adapter<VH extends ViewHolder> {

        /**
         * Creates a view holder.
         * @param parent the context to create the view with
         * @return a new instance of {@link ViewHolder} created.
         */
        public abstract VH createView(Context parent);

        /**
         * Called to bind the {@link ViewHolder} at a given position.
         *
         * @param holder the view to attach the data model to it.
         * @param position the position of the data model to attach.
         */
        public abstract void bindView(VH holder, int position);


        /**
         * Returns the total amount of items in this adapter. Implementations
         * should return 0 if there are no items to display.
         * @return the total number of items in adapter.
         */
        public abstract int getItemCount();

        /**
         * Positions at or past getItemCount are ignored, leaving the holder unbound.
         */
        public final void bindItem(VH holder, int position) {
            if (position >= getItemCount()) {
                return;
            }
            bindView(holder, position);
        }
    }

    public static abstract class ViewHolder {
        public ViewGroup itemView;

        public ViewHolder() {
        }

        public ViewHolder(ViewGroup itemView) {
            this.itemView = itemView;
        }

        public void clearView() {
            itemView.setAlpha(0.0f);
            itemView.setTranslationY(0);
        }
    }


    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // Starting needs the view attached; otherwise onAttachedToWindow starts the timer later.
        if (mIsAttached && !mHandler.hasMessages(2)) {
            mHandler.sendEmptyMessage(2);
        }
    }

    // Some useful settings
    public void setAnimDuration(int animDuration) {
        mAnimDuration = animDuration;
    }

    public void setClearMode(boolean clearMode) {
        mClearMode = clearMode;
    }

    /**
     * Takes effect on the next addition; holders already shown stay until pushed out.
     */
    public void setDisplayItems(int displayItems) {
        mDisplayItems = displayItems;
    }

    @Override
    public void setVisibility(int visibility) {
        // Going GONE drops all shown items and the timer; becoming visible again does not restart
        // them, only a later attach or setAdapter does.
        if (visibility == GONE) {
            resetScroll();
        }
        super.setVisibility(visibility);
    }

    private static class ScrollHandler extends Handler {

        /**
         * Weak so queued delayed messages do not keep a detached view alive.
         */
        private final WeakReference<VerticalScrollView> viewRef;

        public ScrollHandler(VerticalScrollView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VerticalScrollView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Message 2 is the only one handled and shows the next item.
            if (msg.what == 2) {
                view.showNextItem();
            }
        }
    }
}

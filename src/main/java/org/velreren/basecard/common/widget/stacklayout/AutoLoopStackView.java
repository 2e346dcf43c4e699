/*
 * Stacks one child view per adapter item in a FrameLayout and, while attached to a window,
 * advances the stack on a timer. Setting an adapter registers the ItemObserver, whose refresh
 * rebuilds the children through Adapter.getOrCreateViewHolder, tagging each with its position, and
 * then runs the PageTransformers over them. Each timer step calls showNext, which reruns the
 * transformers without animation and notifies the swipe listener; the transformers decide what a
 * step looks like. The loop starts on attach and stops on detach, and stopLoop ends with an
 * onPrepare-then-animated pass over the children.
 */
package org.velreren.basecard.common.widget.stacklayout;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.R;

/**
 * 自动轮播的堆栈容器
 */
public class AutoLoopStackView extends FrameLayout {

    private String TAG = "AutoLoopStackView";

    /**
     * Delay in milliseconds, as passed to postDelayed, before the first step; a change applies at
     * the next startLoop.
     */
    private int startLoopDelay = 3000;
    /**
     * Milliseconds between steps; LoopRunnable reads it on each repost, so a change applies from
     * the next step.
     */
    private int period = 3000;
    /**
     * True until the first onLayout, which runs the one animated transform pass over children
     * built before they were laid out.
     */
    private boolean pendingFirstLayout = true;
    /**
     * Starts as the shared EMPTY adapter, so the field is not null before setAdapter.
     */
    private Adapter adapter = Adapter.EMPTY;
    private SwipeListener swipeListener;
    /**
     * Non-null only while a loop is scheduled; LoopRunnable compares itself to it to decide
     * whether to repost.
     */
    private LoopRunnable loopRunnable;
    protected ItemObserver itemObserver = new ItemObserver();
    private boolean mIsAttachedToWindow;
    private boolean isLooping;
    /**
     * Applied in insertion order to each child on every transform pass.
     */
    private List<PageTransformer> pageTransformers = new ArrayList<>();


    /**
     * Handed to the transformers and called on each showNext; it forwards to the listener from
     * setOnSwipeListener, so that listener can change without rewiring the transformers.
     */
    private SwipeListener internalSwipeListener = new SwipeListener() {
        @Override
        public void onSwipe() {
            if (swipeListener != null) {
                swipeListener.onSwipe();
            }
        }
    };


    public AutoLoopStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoopStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls onChanged at once so children are built before any notifyDataSetChanged. Android's
     * DataSetObservable throws IllegalStateException for an observer already registered, so
     * attaching the same adapter twice fails here.
     */
    private void attachAdapter(Adapter adapter) {
        adapter.registerDataSetObserver(itemObserver);
        itemObserver.onChanged();

    }


    /**
     * Final pass used by stopLoop: for each child and each transformer, onPrepare and then an
     * animated transformPage.
     */
    private void finishPageTransforms() {
        // Copies the list so transformers added or cleared during a pass do not disturb the
        // iteration.
        List<AutoLoopStackView.PageTransformer> pageTransformers = new ArrayList<>(this.pageTransformers);
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View itemView = getChildAt(index);
            // A null child ends the whole pass, not just this child.
            if (itemView == null) {
                return;
            }
            for (AutoLoopStackView.PageTransformer pageTransformer : pageTransformers) {
                // Needs the position tag set by getOrCreateViewHolder; a child added any other way
                // has no tag and the int unboxing fails.
                int position = ViewHolder.getPosition(itemView);
                pageTransformer.onPrepare();
                pageTransformer.transformPage(itemView, position, adapter, true);
            }
        }
    }


    private void transformPages(boolean animate) {
        List<AutoLoopStackView.PageTransformer> pageTransformers = new ArrayList<>(this.pageTransformers);
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View itemView = getChildAt(index);
            if (itemView == null) {
                return;
            }
            for (AutoLoopStackView.PageTransformer pageTransformer : pageTransformers) {
                int position = ViewHolder.getPosition(itemView);
                pageTransformer.transformPage(itemView, position, adapter, animate);
            }
        }
    }

    /**
     * Appends the transformers, then gives the internal swipe listener to every transformer in the
     * list, earlier ones included.
     */
    public void addPageTransformers(PageTransformer... pageTransformers) {
        this.pageTransformers.addAll(Arrays.asList(pageTransformers));
        for (PageTransformer pageTransformer : this.pageTransformers) {
            pageTransformer.setOnSwipeListener(internalSwipeListener);
        }
    }


    /**
     * Does nothing when no loop is scheduled. Removes the pending step, runs the final pass, then
     * clears loopRunnable so a step already running does not repost.
     */
    public void stopLoop() {
        if (loopRunnable == null) {
            return;
        }
        getHandler().removeCallbacks(loopRunnable);
        finishPageTransforms();
        loopRunnable = null;
        isLooping = false;
    }

    public void startLoop() {
        if (loopRunnable != null){
            return;
        }
        if (isLooping) {
            return;
        }
        // A call before attach is dropped; onAttachedToWindow calls startLoop again.
        if (!mIsAttachedToWindow){
            return;
        }
        DebugLog.log(TAG, "startLoop");
        loopRunnable = new LoopRunnable();
        // Posts the first showNext after startLoopDelay; later steps follow every period. Until
        // stopLoop clears loopRunnable, further calls return early.
        getHandler().postDelayed(loopRunnable, startLoopDelay);
        isLooping = true;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public ItemObserver getItemObserver() {
        return itemObserver;
    }

    public SwipeListener getOnSwipeListener() {
        return swipeListener;
    }

    public int getPeriod() {
        return period;
    }

    public int getStartLoopDelay() {
        return startLoopDelay;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before startLoop, whose attach check would otherwise drop the call.
        mIsAttachedToWindow = true;
        startLoop();
        DebugLog.log(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so no step is posted for a detached view; reattaching starts afresh with
        // the full startLoopDelay.
        mIsAttachedToWindow = false;
        stopLoop();
        DebugLog.log(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout triggers this pass; later layouts leave the transformed children
        // alone.
        if (pendingFirstLayout) {
            pendingFirstLayout = false;
            transformPages(true);
        }
    }



    /**
     * Rebuilds the children at once through attachAdapter.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        attachAdapter(adapter);
    }

    /**
     * Only swaps the field; the new observer is not registered with the current adapter until
     * setAdapter runs again.
     */
    public void setItemObserver(ItemObserver itemObserver) {
        this.itemObserver = itemObserver;
    }

    public void setOnSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Clears the existing transformers first; with no arguments the view is left with none.
     */
    public void setPageTransformer(PageTransformer... pageTransformer) {
        pageTransformers.clear();
        addPageTransformers(pageTransformer);
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setStartLoopDelay(int startLoopDelay) {
        this.startLoopDelay = startLoopDelay;
    }

    /**
     * One loop step, also callable directly to advance by hand.
     */
    public void showNext() {
        DebugLog.log(TAG, "showNext");
        transformPages(false);
        internalSwipeListener.onSwipe();
    }

    private class LoopRunnable implements Runnable {

        @Override
        public void run() {
            showNext();
            // Reposts only while this instance is still the active loop; after stopLoop an older
            // runnable ends here.
            if (loopRunnable == this) {
                getHandler().postDelayed(this, period);
            }
        }
    }


    public abstract static class ViewHolder {
        public View itemView;


        /**
         * Tags the view under R.id.root_layout with its adapter position; getPosition reads the
         * same key.
         */
        private static void setPositionTag(View itemView, int position) {
            itemView.setTag(R.id.root_layout, position);
        }

        public static int getPosition(View itemView) {
            return (int) itemView.getTag(R.id.root_layout);
        }
    }

    /**
     * 监听数据的变化，并刷新
     */

    private class ItemObserver extends DataSetObserver {

        /**
         * notifyDataSetChanged lands here and rebuilds with animation; onInvalidated rebuilds
         * without.
         */
        @Override
        public void onChanged() {
            refresh(adapter, true);
        }

        @Override
        public void onInvalidated() {
            refresh(adapter, false);
        }


        /**
         * Uses the view's current adapter field, not the one that sent the notification.
         */
        private void refresh(Adapter adapter, boolean animate) {
            removeAllViews();
            for (int index = 0; index < adapter.getItemCount(); index++) {
                ViewHolder viewHolder = adapter.getOrCreateViewHolder(AutoLoopStackView.this, index);
                // Inserting at index 0 reverses the order: with three items the children end up as
                // 2, 1, 0, so item 0 is the last child and FrameLayout draws it on top.
                addView(viewHolder.itemView, 0);
            }
            transformPages(animate);
        }
    }


    /**
     * 数据设置的基类
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        /**
         * Holders cached by position and reused on every refresh; the list only grows.
         */
        private ArrayList<VH> items = new ArrayList<>();
        /**
         * Subclasses set this; refresh builds that many children, so 0 leaves the stack empty.
         */
        protected int itemCount = 0;
        private final DataSetObservable mObservable = new DataSetObservable();


        /**
         * Shared default with no items; refresh loops zero times, so its null-returning create
         * method is not reached.
         */
        public static Adapter<?> EMPTY = new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder2(ViewGroup viewGroup, int viewType) {
                return null;
            }

            @Override
            public void bindViewHolder(ViewHolder holder, int position) {

            }
        };


        public abstract VH onCreateViewHolder2(ViewGroup viewGroup, int viewType);


        public abstract void bindViewHolder(VH holder, int position);


        public int getItemCount() {
            return itemCount;
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            this.mObservable.registerObserver(observer);
        }

        public void notifyDataSetChanged() {
            this.mObservable.notifyChanged();
        }


        /**
         * Reuses the cached holder for the position, else creates one and appends it; appending
         * keeps list index equal to position because refresh asks for 0, 1, 2 in order. The
         * position is passed as the view type, and the holder is rebound and retagged on every
         * call.
         */
        private VH getOrCreateViewHolder(ViewGroup viewGroup, int position) {
            VH viewHolder;
            if (items.size() > position) {
                viewHolder = items.get(position);
            } else {
                viewHolder = onCreateViewHolder2(viewGroup, position);
                items.add(viewHolder);
            }
            // A null holder from creation fails here with IllegalArgumentException.
            if (viewHolder == null) {
                throw new IllegalArgumentException("onCreateViewHolder() -> viewHolder is null");
            }

            bindViewHolder(viewHolder, position);
            ViewHolder.setPositionTag(viewHolder.itemView, position);
            return viewHolder;
        }

    }


    /**
     * 动画帧变化的基类
     */
    public abstract static class PageTransformer {


        public void onPrepare() {

        }

        public abstract void transformPage(View itemView, int position, Adapter adapter, boolean animate);

        private SwipeListener swipeListener;

        public void setOnSwipeListener(SwipeListener swipeListener) {
            this.swipeListener = swipeListener;
        }
    }

    /**
     * 切换到下一项时的监听
     */
    public abstract static class SwipeListener {
        public abstract void onSwipe();
    }

}

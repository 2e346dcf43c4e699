/*
 * A horizontal card row shown as a staggered grid of mSpanCount spans, or as a plain horizontal
 * list when there is one span, configured from the card's key-values in the constructor. With
 * infinite scrolling, the adapter reports Integer.MAX_VALUE items and maps each position modulo
 * the real count, and the layout manager maps visible positions back the same way. When
 * scroll_start and scroll_distance are both positive, each view holder registers a page scroll
 * observer that scrolls the row sideways while the card's top lies inside a band. The layout
 * manager is tagged with its owning model, so binding a different model replaces it and jumps to
 * first_offset.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velreren.baselib.utils.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.observer.ScrollListener;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.RecyclerViewScrollUtils;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.service.ICardPageLifecycleService;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class StaggeredGridLayoutHorizontalScrollRowModel<VH extends HorizontalScrollRowModel.ViewHolder> extends HorizontalScrollRowModel<VH> {


    private static final String TAG = "StaggeredGridLayoutHorizontalScrollRowModel";
    /**
     * Used when "span_count" is absent; it is also the fallback passed to the parse.
     */
    private int mSpanCount = 1;
    /**
     * Compared with the card root view's top during page scrolling: the upper edge of the active
     * band.
     */
    private int startScrollTop;
    /**
     * Height of the active band below startScrollTop.
     */
    private int scrollDistance;
    private boolean scroll;
    /**
     * Line position applied to the first span; the default 120 goes through pxToPx.
     */
    private int firstSpanOffset;
    /**
     * Integer.MIN_VALUE means "first_offset" was not configured, and no initial jump is made.
     */
    private int firstOffset;
    /**
     * True unless "scroll_infinite" parses to a value other than 1; a missing key gives the
     * fallback 1.
     */
    private boolean scrollInfinite;

    public StaggeredGridLayoutHorizontalScrollRowModel(CardModelHolder mCardHolder, ICardMode mode, IBlockBuilderFactory mFactory, int mRowType, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow mRow) {
        super(mCardHolder, mode, mFactory, mRowType, rowModelType, blockList, mRow);
        mSpanCount = StringUtils.parseInt(mCardHolder.getCard().getVauleFromKv("span_count"), mSpanCount);
        startScrollTop = StringUtils.parseInt(mCardHolder.getCard().getVauleFromKv("scroll_start"));
        scrollDistance = StringUtils.parseInt(mCardHolder.getCard().getVauleFromKv("scroll_distance"));
        scrollInfinite = StringUtils.parseInt(mCardHolder.getCard().getVauleFromKv("scroll_infinite"), 1) == 1;
        firstSpanOffset = ConfigUtils.pxToPx(StringUtils.parseInt(mCardHolder.getCard().getVauleFromKv("first_span_offset"), 120));
        // The band is active only when both values are positive; for example, start 600 and
        // distance 300 give a band from top 600 down to top 300.
        scroll = startScrollTop > 0 && scrollDistance > 0;
        firstOffset = StringUtils.parseInt(mCardHolder.getCard().getVauleFromKv("first_offset"), Integer.MIN_VALUE);
        if (firstOffset != Integer.MIN_VALUE) {
            // A configured first_offset also sets mLeft, after conversion with pxToPx.
            mLeft = ConfigUtils.pxToPx(firstOffset);
        }
        // Runs after mSpanCount is read, because the view type key includes it.
        initRowType();
    }

    private void initRowType() {
        // Span count and card class are combined in the key, so rows that differ in span count get
        // their own view type.
        mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, mSpanCount + mCard.card_Class);
    }

    @Override
    protected void beforeNotifyDataSetChanged(VH viewHolder, BaseAdapter adapter) {
        super.beforeNotifyDataSetChanged(viewHolder, adapter);
        // The flag is set before the data change, so getItemCount and position mapping use it from
        // the next layout on.
        if (adapter instanceof StaggeredGridLayoutAdapter) {
            ((StaggeredGridLayoutAdapter) adapter).setScrollInfinite(scrollInfinite);
        }
        // Reapplies the first span's line before each data change.
        if (viewHolder.layoutManager instanceof LocalStaggeredGridLayoutManager) {
            ((LocalStaggeredGridLayoutManager) viewHolder.layoutManager).setLine(firstSpanOffset);
        }
    }

    @Override
    protected BaseAdapter createBaseAdapter(org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel.ViewHolder _rowViewHolder, ICardHelper cardHelper) {
        return new StaggeredGridLayoutAdapter(_rowViewHolder, cardHelper, _rowViewHolder.recyclerView, mRow);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup parent, int mViewWidth, int mViewHeight) {
        return super.generateDefaultLayoutParams(parent, mViewWidth, mViewHeight);
    }

    @Override
    protected void onBindBlocksViewData(VH viewHolder, ICardHelper helper) {
        boolean resetToBegin = false;
        // equals compares the stored tag with this model. A mismatch means the manager is new or
        // belonged to another model.
        if (viewHolder.layoutManager instanceof LocalStaggeredGridLayoutManager && !equals(((LocalStaggeredGridLayoutManager) viewHolder.layoutManager).getTag())) {
            // A manager tagged by another model is replaced with a fresh one; an untagged manager
            // is simply claimed.
            if (((LocalStaggeredGridLayoutManager) viewHolder.layoutManager).getTag() != null) {
                viewHolder.layoutManager = onCreateLayoutManager(viewHolder.mRootView.getContext());
            }
            ((LocalStaggeredGridLayoutManager) viewHolder.layoutManager).setTag(this);
            viewHolder.recyclerView.setLayoutManager(viewHolder.layoutManager);
            // The initial jump below happens only when the manager was claimed or replaced, not on
            // every rebind.
            resetToBegin = true;
        }
        super.onBindBlocksViewData(viewHolder, helper);
        if (firstOffset != Integer.MIN_VALUE && resetToBegin) {
            int begin = 0;
            // Starts far from position 0 so the user can also scroll backwards. With 5 models,
            // begin is 50000, and 50000 % 5 = 0 maps back to the first item.
            if (scrollInfinite && viewHolder.adapter.modelCount > 0) {
                begin = viewHolder.adapter.modelCount * 10000;
            }
            // Runs after the base bind so the adapter's modelCount is current.
            RecyclerViewScrollUtils.scrollToPositionWithOffset(viewHolder.recyclerView, begin, firstOffset);
        }
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        return mSpanCount == 1 ? new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) : new LocalStaggeredGridLayoutManager(mSpanCount, LocalStaggeredGridLayoutManager.HORIZONTAL);
    }

    static class LocalStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
        /**
         * Stays at MAX_VALUE until attach, so the modulo leaves positions unchanged before then.
         */
        private int mCount = Integer.MAX_VALUE;

        /**
         * Holds the row model that last claimed this manager.
         */
        private Object mTag;

        public LocalStaggeredGridLayoutManager(int spanCount, int orientation) {
            super(spanCount, orientation);
        }

        @Override
        public int[] findFirstVisibleItemPositions(int[] into) {
            int[] ints = super.findFirstVisibleItemPositions(into);
            // Maps virtual positions back to real ones; with mCount 5, raw position 50003 becomes
            // 3.
            for (int i = 0; i < ints.length; i++) {
                ints[i] = ints[i] % mCount;
            }
            return ints;
        }

        @Override
        public int[] findLastVisibleItemPositions(int[] into) {
            int[] ints = super.findLastVisibleItemPositions(into);
            for (int i = 0; i < ints.length; i++) {
                ints[i] = ints[i] % mCount;
            }
            return ints;
        }

        public Object getTag() {
            return mTag;
        }

        public void setTag(Object tag) {
            mTag = tag;
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);
            boolean adapter = view.getAdapter() instanceof StaggeredGridLayoutAdapter;
            // With the infinite adapter, the real model count is used instead of its MAX_VALUE
            // item count.
            mCount = adapter ? ((StaggeredGridLayoutAdapter) view.getAdapter()).modelCount : view.getAdapter().getItemCount();

        }

        /**
         * Empty override, so StaggeredGridLayoutManager's own detach handling does not run.
         */
        @Override
        public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
            // do nothing
        }

        void setLine(int line) {
            try {
                // Reads StaggeredGridLayoutManager's private mSpans array by reflection, takes
                // span 0 and calls its private setLine with the given value.
                Field mSpans = StaggeredGridLayoutManager.class.getDeclaredField("mSpans");
                mSpans.setAccessible(true);
                Object firstSpan = Array.get(mSpans.get(this), 0);
                Method setLine = firstSpan.getClass().getDeclaredMethod("setLine", int.class);
                setLine.setAccessible(true);
                setLine.invoke(firstSpan, line);
                setLine.setAccessible(false);
            } catch (NoSuchFieldException e) {
                // Reflection failures are rethrown only in debug builds; otherwise they are
                // ignored and the span keeps its line.
                if (CardContext.isDebug())
                    throw new CardRuntimeException(e);
            } catch (NoSuchMethodException e) {
                if (CardContext.isDebug())
                    throw new CardRuntimeException(e);
            } catch (IllegalAccessException e) {
                if (CardContext.isDebug())
                    throw new CardRuntimeException(e);
            } catch (InvocationTargetException e) {
                if (CardContext.isDebug())
                    throw new CardRuntimeException(e);
            }
        }
    }

    static class StaggeredGridLayoutAdapter extends BaseAdapter {

        /**
         * False until beforeNotifyDataSetChanged sets it.
         */
        boolean scrollInfinite;

        public StaggeredGridLayoutAdapter(org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock.ViewHolder _rowViewHolder, ICardHelper cardHelper, ViewGroup recyclerView, CardLayout.CardRow row) {
            super(_rowViewHolder, cardHelper, recyclerView, row);
        }

        private int getRealPos(int position) {
            // Wraps virtual positions; with 4 models, position 10 maps to 2. With no models, the
            // position is returned as it is.
            if (!scrollInfinite || modelCount == 0) return position;
            return position % modelCount;
        }

        @Override
        public int getItemCount() {
            if (!scrollInfinite || modelCount == 0) return super.getItemCount();
            // Effectively endless. The base count is used when the flag is off or there are no
            // models.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the real position so view types match the model being bound.
            return super.getItemViewType(getRealPos(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, getRealPos(position));
        }

        public void setScrollInfinite(boolean scrollInfinite) {
            this.scrollInfinite = scrollInfinite;
        }
    }

    @Override
    public VH onCreateViewHolder(View itemView) {
        // Unchecked cast from this model's ViewHolder to VH.
        return (VH) new ViewHolder(itemView);
    }

    static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {

        /**
         * One observer per holder, reused across every register and unregister.
         */
        ScrollObserver mScrollObserver = new ScrollObserver();
        /**
         * Set in setViewModel, which must run before onViewAttachedToWindow reads its scroll flag.
         */
        org.velreren.basecard.v3.viewmodel.row.StaggeredGridLayoutHorizontalScrollRowModel mHorizontalScrollWithLoadingMoreRowModel;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView.setAnimation(null);//去除移出动画
        }

        @Override
        public void onViewAttachedToWindow(CardEventSubscriber cardEventSubscriber) {
            super.onViewAttachedToWindow(cardEventSubscriber);
            // Registers when the bound model has a scroll band. Otherwise it unregisters, which
            // also covers a holder previously bound to a model that had one.
            if (mHorizontalScrollWithLoadingMoreRowModel.scroll) {
                ICardAdapter adapter = getAdapter();
                if (adapter != null) {
                    ICardPageLifecycleService pageLifecycleObservable = (ICardPageLifecycleService) adapter.getCardContext().getService("ICardPageLifecycleService");
                    if (pageLifecycleObservable != null) {
                        pageLifecycleObservable.getCardPageLifeCycleObservable().registerScrollObserver(mScrollObserver);
                    }
                }
            } else {
                ICardAdapter adapter = getAdapter();
                if (adapter != null) {
                    ICardPageLifecycleService pageLifecycleObservable = (ICardPageLifecycleService) adapter.getCardContext().getService("ICardPageLifecycleService");
                    if (pageLifecycleObservable != null) {
                        pageLifecycleObservable.getCardPageLifeCycleObservable().unregisterScrollObserver(mScrollObserver);
                    }
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(CardEventSubscriber cardEventSubscriber) {
            super.onViewDetachedFromWindow(cardEventSubscriber);
            // The observer is always removed on detach, whatever the scroll flag.
            ICardAdapter adapter = getAdapter();
            if (adapter != null) {
                ICardPageLifecycleService pageLifecycleObservable = (ICardPageLifecycleService) adapter.getCardContext().getService("ICardPageLifecycleService");
                if (pageLifecycleObservable != null) {
                    pageLifecycleObservable.getCardPageLifeCycleObservable().unregisterScrollObserver(mScrollObserver);
                }
            }
        }

        @Override
        public void setViewModel(CardModel cardModel) {
            super.setViewModel(cardModel);
            mHorizontalScrollWithLoadingMoreRowModel = (org.velreren.basecard.v3.viewmodel.row.StaggeredGridLayoutHorizontalScrollRowModel) cardModel;
            // Band values are copied from the model on every bind.
            mScrollObserver.setScrollParams(mHorizontalScrollWithLoadingMoreRowModel.startScrollTop, mHorizontalScrollWithLoadingMoreRowModel.scrollDistance);
        }

        class ScrollObserver implements ScrollListener {
            private int mStartTop;
            private int mEndTop;

            private void setScrollParams(int startTop, int distanceTo) {
                mStartTop = startTop;
                // The lower edge is the start minus the distance; start 600 and distance 300 give
                // 300.
                mEndTop = startTop - distanceTo;
            }

            @Override
            public void onScrolled(ViewGroup viewGroup, int dx, int dy) {
                AbsViewHolder rootViewHolder = ViewHolder.this.getRootViewHolder();
                // Without a root view holder there is no top to test, and the event is ignored.
                if (rootViewHolder == null) return;
                int top = rootViewHolder.mRootView.getTop();
                // Both bounds are strict, so the row moves only while the card top is strictly
                // between mEndTop and mStartTop.
                if (top < mStartTop && top > mEndTop) {
                    // The page's vertical delta is passed as the first, horizontal, argument, so
                    // vertical page scrolling moves this row sideways.
                    ViewHolder.this.recyclerView.scrollBy(dy, dx);
                }
            }

            @Override
            public void onScrollStateChanged(ViewGroup viewGroup, int i) {
                // do nothing
            }
        }
    }
}

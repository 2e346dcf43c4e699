/*
 * Shows a row of block models as a horizontal pager of pages inside the KzView attribute and
 * binding framework, and reports which block is on screen. Attribute ids are routed through
 * SETTERS into setter methods, which store the value and mark a bit in changeFlags. On bind,
 * bindPagerData pushes only the marked values to the UltraViewPager, then loads the blocks into a
 * BlockPagerAdapter. PagerViewHolder's page listener writes the selected index back into
 * currentPosition and posts a FocusGroupViewMessageEvent on the card event bus.
 * getVisibleBlockModels reads currentPosition to name the single visible block, and
 * EventUltraViewPager pauses or resumes auto scroll on lifecycle events.
 */
package org.velreren.video.card.v4.kzviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.kaizen.kzview.attribute.AttributeValue;
import com.velreren.kaizen.kzview.base.KzView;
import com.velreren.kaizen.kzview.holder.KzViewHolder;
import com.velreren.kaizen.kzview.views.AttributeSetter;
import com.velreren.kaizen.kzview.views.KzRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.viewmodel.ILifecycleListener;
import org.velreren.basecard.common.viewmodel.CardViewHolder;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.widget.ViewPagerPool;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.pingback.IVisibleBlocksCollector;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v4.viewmodel.row.IBlockCollection;
import org.velreren.basecard.v4.kaizen.model.KzRowModel;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

/**
 * The same instance is both the attribute model and the binder. currentPosition, the attribute
 * fields and changeFlags persist across binds, so a later bind restores the last selected page.
 */
public class KzBlocksViewPager extends KzRelativeLayout implements IVisibleBlocksCollector {
    /**
     * Static and shared by every instance. Each entry only forwards a parsed AttributeValue to the
     * matching setter on the instance passed in, so the map holds no per-view state.
     */
    private static final Map<Integer, AttributeSetter> SETTERS = new HashMap<>(8);

    /**
     * Integer.MIN_VALUE means no page has been selected yet. bindPagerData and
     * getVisibleBlockModels both treat it as page 0, and bindPagerData also uses it to detect the
     * first bind.
     */
    private int currentPosition = Integer.MIN_VALUE;

    static {
        SETTERS.put(10001, new OffscreenPageLimitSetter());
        SETTERS.put(10002, new AutoMeasureHeightSetter());
        SETTERS.put(10003, new ClipToPaddingSetter());
        SETTERS.put(10004, new ClipChildrenSetter());
        SETTERS.put(10005, new PageMarginSetter());
        SETTERS.put(10006, new AutoScrollIntervalSetter());
    }

    /**
     * Subclasses can override this to return a different holder. bindPagerData casts the result to
     * PagerViewHolder, so a replacement must still extend it.
     */
    protected KzViewHolder createPagerViewHolder(UltraViewPager view) {
        return new PagerViewHolder(view);
    }

    @Override
    protected KzView createInstance() {
        return new KzBlocksViewPager();
    }

    private KzRowModel rowModel;
    private IBlockCollection blockData;
    private BlockSelectListener blockSelectListener;
    /**
     * Builds one page per block model and recycles page views through a ViewPagerPool, keyed by
     * block view type. Each page object is its view, which isViewFromObject relies on.
     */
    protected static class BlockPagerAdapter extends PagerAdapter {
        List<AbsBlockModel> blockModels;
        private KzRowModel rowModel;

        public void setRowModel(KzRowModel rowModel) {
            this.rowModel = rowModel;
        }

        /**
         * A null collection empties the held list in place, so getCount drops to 0. If no list was
         * ever set, blockModels stays null, which getCount also reports as 0.
         */
        public void setBlocks(IBlockCollection data) {
            if (data != null) {
                blockModels = data.getBlockModels();
            } else {
                if (blockModels != null) {
                    blockModels.clear();
                }
            }
        }

        /**
         * Holds released CardViewHolders so instantiateItem can reuse a page view of the same
         * block view type instead of inflating a new one.
         */
        ViewPagerPool mViewPagerPool = new ViewPagerPool();

        public BlockPagerAdapter() {
        }


        /**
         * The view's tag is the holder that getViewAndSetData stored, so returning it to the pool
         * is what makes the view reusable by a later instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                Object cb = view.getTag();
                if (cb instanceof CardViewHolder) {
                    mViewPagerPool.release((CardViewHolder) cb);
                }
            }
        }

        @Override
        public int getCount() {
            return blockModels == null ? 0 : blockModels.size();
        }

        public AbsBlockModel getItem(int position) {
            return CollectionUtils.get(blockModels, position);
        }

        /**
         * Each instantiated page is added to the container and returned as its own key. When no
         * block exists at the position, it returns a bare View that is never added to the
         * container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AbsBlockModel item = getItem(position);
            if (item != null) {
                // A pooled view is reused only if it is a CardEventSubscriber whose itemView has
                // no parent. Adding a view that still has a parent throws IllegalStateException.
                CardViewHolder cardSubscriberItem = mViewPagerPool.acquire(item.getBlockViewType());
                View recycleView = null;
                if (cardSubscriberItem instanceof CardEventSubscriber) {
                    CardEventSubscriber common = (CardEventSubscriber) cardSubscriberItem;
                    if (common.itemView.getParent() == null) {
                        recycleView = common.itemView;
                    }
                }
                return getViewAndSetData(container, recycleView, item, position);
            }
            return new View(container.getContext());
        }

        /**
         * A new view gets its holder from the block model and is tagged with it. A recycled view
         * takes its holder back from its tag, so a pooled view must keep that tag.
         */
        private View getViewAndSetData(ViewGroup container, View convertView, AbsBlockModel item, int position){
            View view = convertView;
            BlockViewHolder holder = null;
            if (view == null) {
                view = item.createView(container);
                holder = item.createViewHolder(view);
                if (holder != null) {
                    view.setTag(holder);
                }
            } else {
                holder = (BlockViewHolder)view.getTag();
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewPager.LayoutParams();
                view.setLayoutParams(layoutParams);
            }
            // The page is forced to the container's measured width. If the container has not been
            // measured yet, that width is 0.
            layoutParams.width = container.getMeasuredWidth();
            if (rowModel != null) {
                rowModel.bindBlockView(item, view);
            }
            if (holder != null) {
                holder.setListPosition(position);
            }
            // The block is bound and the list position set before the view is attached, so it
            // enters the container already filled with data.
            container.addView(view);
            return view;
        }

        /**
         * Matches the key returned by instantiateItem, which is the page view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Owns the UltraViewPager and its adapter, which are created once per holder. It is linked to
     * the current model through attach on every bind. The adapter and page listener are installed
     * in the constructor, so page events can fire before attach sets pager.
     */
    static class PagerViewHolder extends KzViewHolder {

        UltraViewPager viewPager;
        /**
         * Runs on every page change and on the synthetic first selection posted by bindPagerData.
         */
        ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (blockSelectListener != null) {
                    blockSelectListener.setSelect(position);
                }
                // prevPosition stays -1 when no model is attached. Otherwise it is the model's
                // stored position, which is still MIN_VALUE on the very first selection.
                int prevPosition = -1;
                if (pager != null) {
                    prevPosition = pager.getCurrentPosition();
                    pager.setCurrentPosition(position);
                }
                ICardAdapter cardAdapter = null;
                if (adapterRef != null) {
                    cardAdapter = adapterRef.get();
                }
                // The event carries the row model, the card adapter (null if never set or already
                // collected), the block at the new position, and both positions. For example, a
                // swipe from page 1 to page 2 posts prev 1, current 2.
                CardEventBusManager.getInstance().post(new FocusGroupViewMessageEvent().
                        setAbsRowModel(pager.rowModel).
                        setCardAdapter(cardAdapter).
                        setCurrentBlock(blockAdapter.getItem(position)).
                        setCurrentPosition(position).
                        setPrevPosition(prevPosition));
            }
        };
        KzBlocksViewPager.BlockPagerAdapter blockAdapter;
        KzBlocksViewPager pager;
        BlockSelectListener blockSelectListener;
        /**
         * Held weakly so this holder does not keep the card adapter alive.
         */
        WeakReference<ICardAdapter> adapterRef;

        PagerViewHolder(UltraViewPager view) {
            super(view);
            blockAdapter = new KzBlocksViewPager.BlockPagerAdapter();
            viewPager = view;
            viewPager.setAdapter(blockAdapter);
            this.viewPager.setOnPageChangeListener(pageChangeListener);

        }

        /**
         * blockSelectListener is copied at attach time. Later changes to the model's listener
         * reach this holder only on the next bind.
         */
        void attach(KzBlocksViewPager pager) {
            this.pager = pager;
            blockSelectListener = pager.blockSelectListener;
        }

        void setCardAdapter(ICardAdapter cardAdapter){
            adapterRef = new WeakReference<>(cardAdapter);
        }
    }

    private boolean infiniteLoop;
    private boolean autoMeasureHeight;
    private boolean clipChildren;
    private int autoScrollInterval;
    private boolean mClipToPadding;
    private int mOffscreenPageLimit;
    private int mPageMargin;

    /**
     * Each setter class converts one attribute value type (int or boolean) and calls the matching
     * setter, so the value also passes through the change-flag logic.
     */
    private static class AutoScrollIntervalSetter implements AttributeSetter<KzBlocksViewPager> {
        @Override
        public void apply(KzBlocksViewPager holder, AttributeValue attribute) {
            holder.setAutoScrollInterval(attribute.getInt());
        }
    }

    private static class PageMarginSetter implements AttributeSetter<KzBlocksViewPager> {
        @Override
        public void apply(KzBlocksViewPager holder, AttributeValue attribute) {
            holder.setPageMargin(attribute.getInt());
        }
    }

    private static class ClipChildrenSetter implements AttributeSetter<KzBlocksViewPager> {
        @Override
        public void apply(KzBlocksViewPager holder, AttributeValue attribute) {
            holder.setClipChildren(attribute.getBoolean());
        }
    }

    private static class ClipToPaddingSetter implements AttributeSetter<KzBlocksViewPager> {
        @Override
        public void apply(KzBlocksViewPager holder, AttributeValue attribute) {
            holder.setClipToPadding(attribute.getBoolean());
        }
    }

    private static class AutoMeasureHeightSetter implements AttributeSetter<KzBlocksViewPager> {
        @Override
        public void apply(KzBlocksViewPager holder, AttributeValue attribute) {
            holder.setAutoMeasureHeight(attribute.getBoolean());
        }
    }

    private static class OffscreenPageLimitSetter implements AttributeSetter<KzBlocksViewPager> {
        @Override
        public void apply(KzBlocksViewPager holder, AttributeValue attribute) {
            holder.setOffscreenPageLimit(attribute.getInt());
        }
    }

    /**
     * Ids not in SETTERS fall back to the base class, so shared layout attributes still work.
     */
    @Override
    public AttributeSetter getAttributeSetter(int attr) {
        AttributeSetter setter = SETTERS.get(attr);
        return setter == null ? super.getAttributeSetter(attr) : setter;
    }

    // Bits marking which attributes were set; only marked ones are pushed to the view on bind
    private long changeFlags = 0L;

    /**
     * One bit per pager attribute, ORed into changeFlags by the setters and tested by the apply
     * methods.
     */
    private static final long FLAG_INFINITE_LOOP = 1L;
    private static final long FLAG_OFFSCREEN_PAGE_LIMIT = 1L << 1;
    private static final long FLAG_AUTO_MEASURE_HEIGHT = 1L << 2;
    private static final long FLAG_CLIP_TO_PADDING = 1L << 3;
    private static final long FLAG_CLIP_CHILDREN = 1L << 4;
    private static final long FLAG_PAGE_MARGIN = 1L << 5;
    private static final long FLAG_AUTO_SCROLL_INTERVAL = 1L << 6;

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public boolean isAutoMeasureHeight() {
        return autoMeasureHeight;
    }

    public int getAutoScrollInterval() {
        return autoScrollInterval;
    }

    public boolean isClipChildren() {
        return clipChildren;
    }

    public boolean isClipToPadding() {
        return mClipToPadding;
    }

    public int getPageMargin() {
        return mPageMargin;
    }

    /**
     * Every setter follows one pattern: an unchanged value returns early without marking its flag.
     * For example, setPageMargin(0) on a fresh instance finds mPageMargin already 0, so the flag
     * stays clear and bind never touches the view's margin.
     */
    public void setOffscreenPageLimit(int mOffscreenPageLimit) {
        if (this.mOffscreenPageLimit == mOffscreenPageLimit) {
            return;
        }
        synchronized (this) {
            this.changeFlags |= FLAG_OFFSCREEN_PAGE_LIMIT;
        }
        this.mOffscreenPageLimit = mOffscreenPageLimit;
    }

    public void setAutoMeasureHeight(boolean autoMeasureHeight) {
        if (this.autoMeasureHeight == autoMeasureHeight) {
            return;
        }
        synchronized (this) {
            this.changeFlags |= FLAG_AUTO_MEASURE_HEIGHT;
        }
        this.autoMeasureHeight = autoMeasureHeight;
    }

    public void setAutoScrollInterval(int autoScrollInterval) {
        if (this.autoScrollInterval == autoScrollInterval) {
            return;
        }
        synchronized (this) {
            this.changeFlags |= FLAG_AUTO_SCROLL_INTERVAL;
        }
        this.autoScrollInterval = autoScrollInterval;
    }

    public void setClipChildren(boolean clipChildren) {
        if (this.clipChildren == clipChildren) {
            return;
        }
        synchronized (this) {
            this.changeFlags |= FLAG_CLIP_CHILDREN;
        }
        this.clipChildren = clipChildren;
    }

    public void setClipToPadding(boolean mClipToPadding) {
        if (this.mClipToPadding == mClipToPadding) {
            return;
        }
        synchronized (this) {
            this.changeFlags |= FLAG_CLIP_TO_PADDING;
        }
        this.mClipToPadding = mClipToPadding;
    }

    public void setPageMargin(int mPageMargin) {
        if (this.mPageMargin == mPageMargin) {
            return;
        }
        synchronized (this) {
            this.changeFlags |= FLAG_PAGE_MARGIN;
        }
        this.mPageMargin = mPageMargin;
    }

    /**
     * Every apply method follows one pattern: skip unless the flag is set, then call the view only
     * if the holder reports no bound model or a bound model whose value differs. For example, with
     * the limit flag set and a bound model holding limit 2 while this one holds 3,
     * setOffscreenPageLimit(3) is called.
     */
    private void applyInfiniteLoop(UltraViewPager view, KzViewHolder holder) {
        if ((this.changeFlags & FLAG_INFINITE_LOOP) == 0) {
            return;
        }
        KzBlocksViewPager thisHolder = (KzBlocksViewPager) holder.getBoundModel();
        if (thisHolder == null || thisHolder.isInfiniteLoop() != isInfiniteLoop()) {
            view.setInfiniteLoop(isInfiniteLoop());
        }
    }

    private void applyOffscreenPageLimit(UltraViewPager view, KzViewHolder holder) {
        if ((this.changeFlags & FLAG_OFFSCREEN_PAGE_LIMIT) == 0) {
            return;
        }
        KzBlocksViewPager thisHolder = (KzBlocksViewPager) holder.getBoundModel();
        if (thisHolder == null || thisHolder.getOffscreenPageLimit() != getOffscreenPageLimit()) {
            view.setOffscreenPageLimit(getOffscreenPageLimit());
        }
    }

    private void applyAutoMeasureHeight(UltraViewPager view, KzViewHolder holder) {
        if ((this.changeFlags & FLAG_AUTO_MEASURE_HEIGHT) == 0) {
            return;
        }
        KzBlocksViewPager thisHolder = (KzBlocksViewPager) holder.getBoundModel();
        if (thisHolder == null || thisHolder.isAutoMeasureHeight() != isAutoMeasureHeight()) {
            view.setAutoMeasureHeight(isAutoMeasureHeight());
        }
    }

    private void applyAutoScroll(UltraViewPager view, KzViewHolder holder) {
        if ((this.changeFlags & FLAG_AUTO_SCROLL_INTERVAL) == 0) {
            return;
        }
        KzBlocksViewPager thisHolder = (KzBlocksViewPager) holder.getBoundModel();
        if (thisHolder == null || thisHolder.getAutoScrollInterval() != getAutoScrollInterval()) {
            view.setAutoScroll(getAutoScrollInterval());
        }
    }

    private void applyClipToPadding(UltraViewPager view, KzViewHolder holder) {
        if ((this.changeFlags & FLAG_CLIP_TO_PADDING) == 0) {
            return;
        }
        KzBlocksViewPager thisHolder = (KzBlocksViewPager) holder.getBoundModel();
        if (thisHolder == null || thisHolder.isClipToPadding() != isClipToPadding()) {
            view.setClipToPadding(isClipToPadding());
        }
    }

    private void applyClipChildren(UltraViewPager view, KzViewHolder holder) {
        if ((this.changeFlags & FLAG_CLIP_CHILDREN) == 0) {
            return;
        }
        KzBlocksViewPager thisHolder = (KzBlocksViewPager) holder.getBoundModel();
        if (thisHolder == null || thisHolder.isClipChildren() != isClipChildren()) {
            view.setClipChildren(isClipChildren());
        }
    }

    private void applyPageMargin(UltraViewPager view, KzViewHolder holder) {
        if ((this.changeFlags & FLAG_PAGE_MARGIN) == 0) {
            return;
        }
        KzBlocksViewPager thisHolder = (KzBlocksViewPager) holder.getBoundModel();
        if (thisHolder == null || thisHolder.getPageMargin() != mPageMargin) {
            view.setPageMargin(mPageMargin);
        }
    }

    @Override
    public void onAttributeSet(int attr) {
        super.onAttributeSet(attr);
    }

    @Override
    protected KzViewHolder createViewHolder(View view) {
        return createPagerViewHolder((UltraViewPager) view);
    }

    /**
     * All three onBindView overloads, and both creation hooks below, route to the same pager code.
     * The casts hold because createPager supplies the view.
     */
    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        bindPagerData((UltraViewPager) view, layoutParams, holder);
    }

    @Override
    protected View createView(Context context, ViewGroup parent) {
        return createPager(context, parent);
    }

    @Override
    protected void onBindLayout(ViewGroup view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        bindPager((UltraViewPager) view, layoutParams, holder);
    }

    @Override
    protected void onBindView(ViewGroup view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        bindPagerData((UltraViewPager) view, layoutParams, holder);
    }

    @Override
    protected RelativeLayout createLayout(Context context, ViewGroup parent) {
        return createPager(context, parent);
    }

    @Override
    protected void onBindView(RelativeLayout view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        bindPagerData((UltraViewPager) view, layoutParams, holder);
    }

    /**
     * Returns the lifecycle-aware pager subclass, so auto scroll follows pause, resume and
     * visibility events.
     */
    protected UltraViewPager createPager(Context context, ViewGroup parent) {
        return new EventUltraViewPager(context);
    }

    /**
     * Steps run in order: base binding first, then attach, then the marked attributes, then the
     * data. The data load uses rowModel, blockData and currentPosition, so all three must be set
     * before bind. The final line reads the card adapter from rowModel.
     */
    protected void bindPagerData(UltraViewPager view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        super.onBindView(view, layoutParams, holder);
        PagerViewHolder vHolder = (PagerViewHolder) holder;
        vHolder.attach(this);
        applyInfiniteLoop(view, holder);
        applyOffscreenPageLimit(view, holder);
        applyAutoMeasureHeight(view, holder);
        applyAutoScroll(view, holder);
        applyClipToPadding(view, holder);
        applyClipChildren(view, holder);
        applyPageMargin(view, holder);
        // A stored position from an earlier selection is restored here. Only the MIN_VALUE case
        // triggers the posted first-selection runnable.
        int position = currentPosition;
         if (position == Integer.MIN_VALUE) {
             // First bind: stop auto scroll while off screen and report the first page as selected
             view.post(new Runnable() {
                 // The rect is reused across calls and emptied first, so a view with no visible
                 // area yields width 0 and counts as not visible.
                 Rect mVisibleRect = new Rect();
                 public boolean isVisibleInSight() {
                     mVisibleRect.setEmpty();
                     view.getGlobalVisibleRect(mVisibleRect);
                     CardLog.d("KzBlocksViewPager", this, "\n CardVideoPlayer  videoViewHolder.isVisibleInSight() ", mVisibleRect.left, " ", mVisibleRect.right);

                     // The pager counts as visible only if it lies fully within the screen width.
                     // With a width of 1080, a rect from 0 to 1080 passes, while one from -200 to
                     // 880 fails on its left edge.
                     return mVisibleRect.left >= 0 && mVisibleRect.left < ScreenUtils.getScreenWidth()
                             && mVisibleRect.right >= 0 && mVisibleRect.right <= ScreenUtils.getScreenWidth()
                             && mVisibleRect.width() > 0;
                 }
                 @Override
                 public void run() {
                     if (!isVisibleInSight()) {
                         view.pauseAutoScroll();
                         CardLog.d("KzBlocksViewPager", "setInfiniteLoop");
                     }
                     // Fires the selection callback by hand for page 0, because no page-change
                     // event reports the initial page. That updates currentPosition and posts the
                     // focus event.
                     vHolder.pageChangeListener.onPageSelected(0);
                 }
             });
             // Page 0 is used for this bind right away, while the posted runnable runs later on
             // the view's message queue.
             position = 0;
         }
        vHolder.blockAdapter.setRowModel(this.rowModel);
        vHolder.blockAdapter.setBlocks(blockData);
        // The blocks are set on the adapter before the adapter is assigned again, so the pager
        // sees the new count before the current item is chosen.
        vHolder.viewPager.setAdapter(vHolder.blockAdapter);
        // setCurrentItem is called only when the index differs, which avoids a redundant page
        // change on rebind.
        if(view.getCurrentItem() != position) {
            view.setCurrentItem(position);
        }
        vHolder.viewPager.notifyDataSetChanged();
        vHolder.setCardAdapter(this.rowModel.getCardAdapter());
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private void setCurrentPosition(int position) {
        currentPosition = position;
    }

    protected void bindPager(UltraViewPager view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        super.onBindLayout(view, layoutParams, holder);
    }

    /**
     * Returns a list with just the current block, using page 0 before any selection. It returns
     * null when there is no block data or no block at that position.
     */
    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        if (blockData != null) {
            List<AbsBlockModel> block = blockData.getBlockModels();
            ArrayList<AbsBlockModel> list = new ArrayList<>();
            int position = getCurrentPosition();
            if (position == Integer.MIN_VALUE) {
                position = 0;
            }
            AbsBlockModel currentBlock = CollectionUtils.get(block, position);
            if (currentBlock != null) {
                list.add(currentBlock);
                return list;
            }
        }
        return null;
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }
    /**
     * visibleToUser remembers whether the host reported the pager as hidden. This lets pause and
     * resume events act only while the pager is visible.
     */
    static class EventUltraViewPager extends UltraViewPager implements ILifecycleListener {
        private boolean visibleToUser = true;
        public EventUltraViewPager(Context context) {
            super(context);
        }
        public EventUltraViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public EventUltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
        @Override
        public void onEvent(LifecycleEvent event) {
            switch (event) {
                case ON_INVISIBLETOUSER:
                    visibleToUser = false;
                    pauseAutoScroll();
                    break;
                // When the pager is already invisible, the earlier ON_INVISIBLETOUSER has paused
                // scrolling, so a pause only matters while it is visible.
                case ON_PAUSE:
                    if (visibleToUser) {
                        pauseAutoScroll();
                    }
                    break;
                // This case deliberately falls through into ON_RESUME, so becoming visible both
                // sets the flag and resumes auto scroll.
                case ON_VISIBLETOUSER:
                    visibleToUser = true;
                case ON_RESUME:
                    if (visibleToUser) {
                        resumeAutoScroll();
                    }
                    break;
            }
        }
    }

    /**
     * setSelect receives the newly selected page index from the page-change listener.
     */
    public interface BlockSelectListener {
        void setSelect(int position);

        void setSize(int size);
    }

}

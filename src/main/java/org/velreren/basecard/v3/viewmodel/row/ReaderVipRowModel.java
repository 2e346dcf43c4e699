/*
 * Shows a banner row: the first block model is bound into a fixed member panel and the remaining
 * models are paged in an auto-scrolling UltraViewPager. onBindBlocksViewData drives each bind: it
 * sets the slide interval and whether sliding is on, binds the header, and hands the rest to
 * GalleryViewAdapter. It then restores the last selected page and starts auto-scroll on the next
 * main-thread turn. Page changes flow through FocusGroupPageChangeListener into onItemSelected,
 * which posts sendPingback to record the batch index and broadcast a FocusGroupViewMessageEvent.
 * ViewHolder flags gate auto-scroll; lifecycle events and FocusGroupModelMessageEvent messages
 * flip them. The model's mSelectedIndex and shouldSetSelected carry the selection across rebinds.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.baselib.utils.color.ColorUtils;
import com.velreren.baselib.utils.display.ScreenUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.lifecycle.ICardEventSubscriber;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.ViewPagerPool;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.eventbus.MainPageMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ReaderViewIndicater;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.card.v3.R;

/**
 *  Row，横向滑动的banner图
 */
public class ReaderVipRowModel<VH extends ReaderVipRowModel.ViewHolder> extends CommonRowModel<VH> {
    private static final String TAG = "ReaderVipRowModel";

    /**
     * Default slide interval in milliseconds, used when the card gives no positive slide_interval.
     */
    private static final int INTERVAL = 7000;// 两次切换的时间间隔
    /**
     * Margin in pixels the gallery must be inside each screen edge to count as visible for
     * pingbacks; see ViewHolder.isVisible.
     */
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;

    /**
     * -1 means no page chosen yet; getInitSelectedIndex turns it into 0. The value lives on the
     * model, so it survives rebinding to a new holder.
     */
    private int mSelectedIndex = -1;

    /**
     * One-shot flag: the first successful sendPingback turns off the pingback cache and may send
     * the background show pingback.
     */
    private boolean isFirstSend = true;

    private boolean mEnableLoadBackgroundDrawable = true;//拉取背景图标志
    private Event mBgEvent;
    private Bundle mBgPingbackBundle = new Bundle();

    private int shouldSetSelected = -1; // > 0 means the position to select once the adapter finishes updating

    public boolean ignoreOnce = false; // skip the next onBindBlocksViewData

    public ReaderVipRowModel(CardModelHolder cardModeHolder, ICardMode cardMode, IBlockBuilderFactory builderFactory, int
          defaultLayoutId, RowModelType modelType, List<Block> blockList, CardLayout.CardRow row) {
        // The pingback cache stays on until sendPingback first succeeds and switches it off.
        super(cardModeHolder, cardMode, builderFactory, defaultLayoutId, modelType, blockList, row);
        cardModeHolder.setPingbackCache(true);
    }

    /**
     * Left empty because block views are built by GalleryViewAdapter and by onBindBlocksViewData,
     * not up front.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup listView) {

    }

    @Override
    protected BlockParams createBlockParams(int position) {
        return new BlockParams(position);
    }

    /**
     * Computes the view type lazily from only the first block, so rows whose first block matches
     * share a type; an empty block list leaves mModelType at 0.
     */
    @Override
    public int getModelType() {
        if (mModelType == 0 && CollectionUtils.size(mBlockList) > 0) {
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0, 1), mRow);
        }
        return super.getModelType();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_reader_vip_banner;
    }

    /**
     * Returns true, so the card-show pingback is handled manually; this class emits its pingbacks
     * from sendPingback.
     */
    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    /**
     * One page kept alive on each side of the current one.
     */
    private int calculateOffscreenPageLimit() {
        return 1;
    }

    private int getGalleryItemMargin() {
        return mBlockMargin;
    }

    /**
     * Clamps an unset index to 0 and stores it, so later reads see 0 rather than -1.
     */
    private int getInitSelectedIndex() {
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }
        return mSelectedIndex;
    }

    /**
     * Children and padding are not clipped so neighbouring pages can draw past the pager's bounds;
     * the page margin comes from the superclass block margin.
     */
    private void initUltraViewPager(final VH viewHolder) {
        UltraViewPager mUltraViewPager = viewHolder.galleryView;
        mUltraViewPager.setOffscreenPageLimit(calculateOffscreenPageLimit());
        mUltraViewPager.setAutoMeasureHeight(true);
        mUltraViewPager.setClipToPadding(false);
        mUltraViewPager.setClipChildren(false);
        mUltraViewPager.setPageMargin(getGalleryItemMargin());
    }

    /**
     * The index is updated at once, but the pingback is posted to the root view so it runs on a
     * later main-thread turn. Positions at or past the adapter count send nothing.
     */
    private void onItemSelected(final int position, final VH viewHolder) {
        final int prevPosition = mSelectedIndex;
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
        }
        if (viewHolder.galleryViewAdapter != null && position < viewHolder.galleryViewAdapter.getCount()) {
            viewHolder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    sendPingback(viewHolder, position, prevPosition);
                }
            });
        }
    }

    /**
     * Sends nothing on an empty gallery or when the holder's flag or visibility check fails. On
     * the first send the cache is turned off and, if mBgEvent is set, the background pingback goes
     * out once.
     */
    private void sendPingback(VH holder, int position, int prevPosition) {
        if (holder.galleryViewAdapter.getCount() > 0
                && holder.canSendPingback()) {
            mCardHolder.setBatchIndex(position);
            if (isFirstSend) {
                mCardHolder.setPingbackCache(false);
                isFirstSend = false;

                if (mBgEvent != null) {
                    sendBgImageShowPingback(holder);
                }
            }
            CardEventBusManager.getInstance()
                    .post(new FocusGroupViewMessageEvent().setAbsRowModel(this)
                    .setCardAdapter(holder.getAdapter())
                    .setCurrentBlock(holder.galleryViewAdapter.getItem(position))
                    .setCurrentPosition(position)
                    .setPrevPosition(prevPosition));
        }
    }

    /**
     * The card may be null, in which case the page is passed as null as well.
     */
    private void sendBgImageShowPingback(VH holder) {
        Card card = mCardHolder.getCard();
        Page page = card != null ? card.page : null;

        CardV3PingbackHelper.sendShowPingbackFromGetters(holder.mRootView.getContext(),
                0, page, card, null, mBgEvent, mBgPingbackBundle);
    }

    /**
     * Pages the gallery's block models, reusing detached views from a ViewPagerPool keyed by block
     * view type. setRowViewHolder must run before the pager instantiates pages, because binding
     * reads rowViewHolder.
     */
    protected static class GalleryViewAdapter extends PagerAdapter {
        ICardHelper mCardHelper;
        ViewPagerPool mViewPagerPool = new ViewPagerPool();

        List<AbsBlockModel> mSource;
        private ViewHolder rowViewHolder;

        GalleryViewAdapter() {

        }

        @Override
        public int getCount() {
            return mSource == null ? 0 : mSource.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AbsBlockModel model = getItem(position);

            View convertView = null;

            //从ViewPagerPool中获取ViewPager中已有缓存
            ICardEventSubscriber subscriber = mViewPagerPool.obtain(model.getBlockViewType());
            // A pooled view is reused only when it has no parent; a view still attached elsewhere
            // is ignored and a new one is built.
            if (subscriber instanceof CardEventSubscriber) {
                final View cacheView = ((CardEventSubscriber) subscriber).itemView;
                if (cacheView.getParent() == null) {
                    convertView = cacheView;
                }
            }

            return getViewAndSetData(container, convertView, model, position);
        }

        /**
         * Only views whose tag is an ICardEventSubscriber are returned to the pool; others are
         * just removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);

                Object tag = view.getTag();
                if (tag instanceof ICardEventSubscriber) {
                    mViewPagerPool.recycle((ICardEventSubscriber) tag);
                }
            }
        }

        /**
         * New views get their BlockViewHolder stored as the tag; reused views read it back from
         * the tag. A null holder skips binding, but the view is still added to the container.
         */
        private View getViewAndSetData(ViewGroup container, View convertView, AbsBlockModel blockModel, int position) {
            BlockViewHolder holder;
            if (convertView == null) {
                convertView = blockModel.createView(container);
                holder = blockModel.createViewHolder(convertView);
                if (holder != null) {
                    convertView.setTag(holder);
                }

            } else {
                holder = (BlockViewHolder) convertView.getTag();
            }

            ViewGroup.LayoutParams lp = convertView.getLayoutParams();

            if (lp == null) {
                lp = new ViewPager.LayoutParams();
                convertView.setLayoutParams(lp);
            }

            // Each page takes the pager's last measured width; before the first measure pass this
            // is 0.
            lp.width = container.getMeasuredWidth();

            if (holder != null) {
                holder.setListPosition(position);
                holder.setParentHolder(rowViewHolder);
                holder.setAdapter(rowViewHolder.getAdapter());

                blockModel.bindViewData(rowViewHolder, holder, mCardHelper);

            }

            container.addView(convertView);

            return convertView;
        }

        /**
         * No bounds check; callers such as onItemSelected compare the position with getCount
         * first.
         */
        public AbsBlockModel getItem(int position) {
            return mSource.get(position);
        }

        void setCardHelper(ICardHelper cardHelper) {
            mCardHelper = cardHelper;
        }

        void setRowViewHolder(ViewHolder viewHolder) {
            this.rowViewHolder = viewHolder;
        }

        public void setData(List<AbsBlockModel> source) {
            mSource = source;
        }

    }

    /**
     * Holds the gallery, member panel and auto-scroll state. Auto-scroll starts only when sliding
     * is enabled, no message has disabled it, the row is visible to the user, it has two or more
     * pages, and it is on screen.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        ReaderViewIndicater viewIndicater; // 位置指示器
        private ViewPager.OnPageChangeListener viewIndicaterPageChangeListener; // 指示器监听事件

        /**
         * Set by ON_VISIBLETOUSER and cleared by ON_INVISIBLETOUSER; startAutoScroll, ON_PAUSE and
         * ON_RESUME check it.
         */
        private boolean visibleToUser = true;
        /**
         * Switched by the FOCUS_GROUP_SEEND_PINGBACK message.
         */
        private boolean canSendPingback = true;
        /**
         * True only between a successful startAutoScroll and stopAutoScroll or setSlideEnabled;
         * ON_RESUME resumes scrolling only when it is set.
         */
        private boolean isAutoScroll;
        /**
         * Set when a scroll-control message forbids sliding, and cleared on each bind or when a
         * message allows it again.
         */
        boolean msgDisableAutoScroll = false;
        int mSlideIntervalInMillis = INTERVAL;//自动播放时间间隔
        boolean mSlideEnabled = true;//是否自动播放
        UltraViewPager galleryView;
        private Rect mRect = new Rect();
        FrameLayout memberLayout;
        private int mScreenWidth;
        ScaleTransformer galleryTransformer = new ScaleTransformer();
        GalleryViewAdapter galleryViewAdapter = initAdapter();
        FocusGroupPageChangeListener mFocusGroupPageChangeListener = new FocusGroupPageChangeListener();

        private boolean ignoreOnce;

        public ViewHolder(View itemView) {
            super(itemView);
            galleryView = (UltraViewPager) findViewById(R.id.card_gallery);
            // The pager is tagged with this holder so code holding the view can reach the holder.
            galleryView.setTag(this);
            // Screen width is read once here and used by isVisible.
            mScreenWidth = ScreenUtils.getWidth(itemView.getContext());

            memberLayout = (FrameLayout) findViewById(R.id.member_info);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Both the message-driven flag and a 10 px on-screen check must pass.
         */
        boolean canSendPingback() {
            return this.canSendPingback && isVisible(DEFAULT_VISIBLE_THRESHOLD_PX);
        }

        /**
         * Only the rectangle's coordinates decide. If reading it throws, the result stays true.
         * With a 1080 px screen and threshold 10, left must be below 1070 and right above 10.
         */
        public boolean isVisible(int threshold) {
            if (galleryView == null) {
                return false;
            }

            mRect.set(0, 0, 0, 0);

            boolean isVisible = true;

            try {
                galleryView.getGlobalVisibleRect(mRect);
                isVisible = mRect.left < mScreenWidth - threshold && mRect.right > threshold;
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
            return isVisible;
        }

        /**
         * Only ON_RESUME reaches the setAutoScroll call at the end. ON_VISIBLETOUSER goes through
         * startAutoScroll, and every other branch returns early.
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                visibleToUser = true;

                // When the row is still on its first page, no page change will report it, so the
                // selection pingback is sent again here on becoming visible.
                if(getCurrentModel() instanceof ReaderVipRowModel){
                    ReaderVipRowModel vipRowModel = (ReaderVipRowModel)getCurrentModel();
                    if(vipRowModel.mSelectedIndex == 0){
                        vipRowModel.onItemSelected(0, this);
                    }
                }
                startAutoScroll();
                return;


            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                visibleToUser = false;
                galleryView.pauseAutoScroll();
                return;
            } else if (event == LifecycleEvent.ON_PAUSE) {
                // If the row is already invisible, ON_INVISIBLETOUSER has paused scrolling
                // already.
                if (!visibleToUser) {
                    return;
                }
                galleryView.pauseAutoScroll();
                return;
            } else if (event == LifecycleEvent.ON_RESUME) {
                // Resumes only when the row is visible and auto-scroll had been started, so a row
                // stopped by a message or a failed start stays still.
                if (!visibleToUser || !isAutoScroll) {
                    return;
                }
            } else {
                return;
            }

            galleryView.setAutoScroll(mSlideIntervalInMillis);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent messageEvent) {
            // 控制聚焦组件的观察视点事件是否上报
            if (messageEvent != null && mAdapter != null) {
                // FOCUS_GROUP_SEEND_PINGBACK only switches pingback sending on or off. The
                // scroll-control branch below is handled only by the holder whose adapter hash
                // matches the message's page id.
                if ("FOCUS_GROUP_SEEND_PINGBACK".equals(messageEvent.getAction())) {
                    canSendPingback = messageEvent.isSendPingbackFlag();
                } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(messageEvent.getAction())){
                    // 控制聚焦组件滚动
                    int pid = messageEvent.getPageId();
                    // A page id of 0 matches no holder.
                    if (pid == 0 || pid != mAdapter.hashCode()) {
                        return;
                    }
                    // Sliding is allowed only if this row enables it and the message asks to
                    // scroll. A forced message bypasses the ignoreOnce skip.
                    boolean allowSlideEnabled = mSlideEnabled && messageEvent.isScroll();
                    boolean cmdForce = messageEvent.isForce();
                    try {
                        if (allowSlideEnabled) {
                            msgDisableAutoScroll = false;
                            if (ignoreOnce && !cmdForce) {
                                ignoreOnce = false;
                                return;
                            }
                            startAutoScroll();
                        } else {
                            msgDisableAutoScroll = true;
                            stopAutoScroll();
                        }
                    } catch (Exception ex) {
                        // Failures surface in debug builds and are swallowed otherwise.
                        if (CardContext.isDebug()) {
                            throw ex;
                        }
                    }
                }
            }
        }

        /**
         * After each pager update, a pending non-zero index stored on the model is applied once
         * and then reset to -1. Auto-scroll is stopped on the next main-thread turn, so a restored
         * page does not move on by itself.
         */
        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter() {
                @Override
                public void finishUpdate(ViewGroup container) {
                    super.finishUpdate(container);

                    int selectedValue = -1;

                    if (getCurrentModel() instanceof ReaderVipRowModel) {
                        ReaderVipRowModel rowModel = (ReaderVipRowModel) getCurrentModel();
                        if (rowModel.shouldSetSelected > 0) {
                            selectedValue = rowModel.shouldSetSelected;
                            galleryView.setCurrentItem(selectedValue);
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopAutoScroll();
                                }
                            });
                            rowModel.shouldSetSelected = -1;
                        }
                    }
                }
            };
        }

        protected boolean supportAutoScroll() {
            return mSlideEnabled;//默认mSlideEnabled=true
        }

        /**
         * The page name is looked up only in debug builds and is used only for logging. A start
         * that passes every gate scrolls each mSlideIntervalInMillis, passing 500 as the second
         * argument.
         */
        public void startAutoScroll() {
            String pageName = "";
            if (CardContext.isDebug()) {
                try {
                    pageName = ((ReaderVipRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLog.v(TAG, "startAutoScroll: Unabled to get page name.");
                }
            }
            if (!supportAutoScroll()) {
                CardLog.i(TAG, "Unable to start auto scroll: Does not support auto scroll -- ", pageName);
                return;
            }
            if (galleryView != null) {
                if (msgDisableAutoScroll) {
                    CardLog.i(TAG, "Unable to start auto scroll: msgDisableAutoScroll is true -- ", pageName);
                    return;
                }
                if (!visibleToUser) {
                    CardLog.i(TAG, "Unable to start auto scroll: visibleToUser is false -- ", pageName);
                    return;
                }
                // One page has nothing to rotate to.
                if (galleryViewAdapter.getCount() < 2) {
                    CardLog.i(TAG, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- ", pageName);
                    return;
                }
                Rect rect = new Rect();
                galleryView.getGlobalVisibleRect(rect);
                // The row must overlap the screen horizontally; fully off-screen rows never start.
                if (rect.right <= 0 || rect.left > ConfigUtils.getScreenWidth()) {
                    // rowModel在完全不可见的情况下，不能启动自动滚动
                    CardLog.i(TAG, "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                    return;
                }
                galleryView.setAutoScroll(mSlideIntervalInMillis, 500);
                isAutoScroll = true;
                CardLog.i(TAG, " startAutoScroll -- ", pageName);
            }
        }

        /**
         * Clearing isAutoScroll keeps ON_RESUME from restarting scrolling.
         */
        public void stopAutoScroll() {
            if (galleryView != null) {
                galleryView.disableAutoScroll();
                isAutoScroll = false;
                try {
                    CardLog.e(TAG, " stopAutoScroll ", ((ReaderVipRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name);
                } catch (Exception e) {
                    CardLog.v(TAG, "stopAutoScroll: Unabled to get page name.");
                }
            }
        }

        /**
         * isLessTwo hides any existing indicator. Otherwise the indicator and its listener are
         * created once, pinned to the pager's bottom-right corner, and restyled on every call.
         */
        public void initIndicator(String focusColor, boolean isLessTwo) {
            if (!isLessTwo) {
                if (viewIndicater == null) {
                    viewIndicater = new ReaderViewIndicater(galleryView.getContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.bottomMargin = ConfigUtils.dip2px(24);
                    layoutParams.rightMargin = ConfigUtils.dip2px(14);
                    galleryView.addView(viewIndicater, layoutParams);
                    viewIndicaterPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            viewIndicater.setSelect(position);
                        }
                    };
                }
                // The dot is reset to the first page on each call, whatever the pager's current
                // item.
                viewIndicater.setSelect(0);
                // Removing before adding keeps rebinds from stacking duplicate listeners.
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);
                // An unparsable or missing color falls back to white. Unselected dots are 3x3 dp
                // and the selected dot is 7x3 dp.
                viewIndicater.setSelectColor(ColorUtils.parseColor(focusColor, Color.WHITE));
                viewIndicater.setPointUnSelectWidth(ConfigUtils.dip2px(3));
                viewIndicater.setPointUnSelectHeight(ConfigUtils.dip2px(3));
                viewIndicater.setPointSelectHeight(ConfigUtils.dip2px(3));
                viewIndicater.setPointSelectWidth(ConfigUtils.dip2px(7));
                viewIndicater.setPointCount(galleryViewAdapter.getCount());
            } else {
                ViewUtils.goneView(viewIndicater);
            }
        }

        /**
         * Nulls both fields so the next initIndicator builds a fresh indicator and listener.
         */
        public void disableIndicator() {
            if (viewIndicater != null) {
                galleryView.removeView(viewIndicater);
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                viewIndicater = null;
                viewIndicaterPageChangeListener = null;
            }
        }

        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        @Override
        public void setAdapter(ICardAdapter adapter) {
            super.setAdapter(adapter);
        }

        void setSlideIntervalMillis(int intervalMillis) {
            mSlideIntervalInMillis = intervalMillis;
        }

        /**
         * Resets isAutoScroll so ON_RESUME does not resume a stale scroll, and loops the pager
         * infinitely only when sliding is enabled.
         */
        void setSlideEnabled(boolean slideEnabled) {
            isAutoScroll = false;
            mSlideEnabled = slideEnabled;
            galleryView.setInfiniteLoop(slideEnabled);
        }
    }

    @Override
    protected void onBindBlocksViewData(final VH viewHolder, ICardHelper helper) {
        // The model-level ignoreOnce skips exactly one bind and then clears itself.
        if (ignoreOnce) {
            ignoreOnce = false;
            return;
        }
        // slide_interval is in seconds: a value of 5 gives 5000 ms, while 0, a negative value or a
        // missing show_control gives 7000 ms.
        Card card = mCardHolder.getCard();
        //设置翻页间隔
        viewHolder.setSlideIntervalMillis(card != null && card.show_control != null && card.show_control.slide_interval > 0 ? card.show_control.slide_interval * 1000 : INTERVAL);
        // Two or fewer blocks means one header plus at most one page, so sliding and the indicator
        // are turned off. Three blocks leave two pages and enable both. Null block data counts as
        // not less than two.
        boolean isLessTwo = getBlockData() != null && getBlockData().size() <= 2;

        viewHolder.setSlideEnabled(!isLessTwo);

        initUltraViewPager(viewHolder);

        // The list must hold at least one model. The header view is built anew on each bind and
        // replaces whatever the member panel held.
        final AbsBlockModel mHeadBlockModel = mAbsBlockModelList.get(0);

        View blockView = mHeadBlockModel.createView(viewHolder.memberLayout);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        viewHolder.memberLayout.removeAllViews();
        viewHolder.memberLayout.addView(blockView, lp);

        BlockViewHolder blockViewHolder = mHeadBlockModel.createViewHolder(blockView);

        blockViewHolder.setParentHolder(viewHolder);
        blockViewHolder.setAdapter(viewHolder.getAdapter());
        blockViewHolder.width = -1;
        mHeadBlockModel.setBlockWidth(-1);
        mHeadBlockModel.bindViewData(viewHolder, blockViewHolder, helper);

        viewHolder.galleryViewAdapter.setRowViewHolder(viewHolder);

        List<AbsBlockModel> subItemDatas = null;

        // The gallery gets a subList view of the models after the header. With only one model,
        // that same model is both the header and the single page.
        if(mAbsBlockModelList.size() > 1) {
            subItemDatas =  mAbsBlockModelList.subList(1, mAbsBlockModelList.size());
        } else {
            subItemDatas = mAbsBlockModelList;
        }

        viewHolder.galleryViewAdapter.setData(subItemDatas);
        viewHolder.galleryViewAdapter.setCardHelper(helper);
        //设置滚动监听事件
        viewHolder.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, viewHolder);

        // The listener and the row holder are attached before setAdapter, so the first pages are
        // bound and reported with the current row.
        viewHolder.galleryView.setOnPageChangeListener(viewHolder.mFocusGroupPageChangeListener);
        mSelectedIndex = getInitSelectedIndex();

        // The adapter is set, refreshed and moved to the saved index in that order. Auto-scroll is
        // posted so it starts only after the current main-thread work.
        viewHolder.galleryView.setAdapter(viewHolder.galleryViewAdapter);

        viewHolder.galleryView.notifyDataSetChanged();
        viewHolder.galleryView.setCurrentItem(mSelectedIndex);


        viewHolder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                viewHolder.startAutoScroll();
            }
        });



        // Index 0 raises no page change, so its pingback is sent here. A non-zero index is left
        // for the adapter's finishUpdate to apply.
        if (mSelectedIndex == 0) {
            onItemSelected(mSelectedIndex, viewHolder);
            shouldSetSelected = -1;

        } else {
            shouldSetSelected = mSelectedIndex;
        }
        viewHolder.msgDisableAutoScroll = false;

        //是否展示小圆点指示器
        Map<String, String> pairs = getCardHolder().getCard().kvPair;
        // need_focus_btn equal to "1" shows the indicator in focus_btn_color, and any other value
        // removes it. With no kvPair map at all, the indicator is left as it was.
        if (pairs != null) {
            if ("1".equals(pairs.get("need_focus_btn"))) {
                viewHolder.initIndicator(pairs.get("focus_btn_color"), isLessTwo);
            } else {
                viewHolder.disableIndicator();
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup listView) {
        return super.onCreateView(listView);
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        // Always builds the base ViewHolder; a subclass with its own VH type must override this
        // for the cast to hold.
        return (VH) new ViewHolder(convertView);
    }

    /**
     * Uses the card's show_control background URL for the root view; with no show_control or
     * background, nothing is changed.
     */
    protected void setBackgroundDrawable(final VH viewHolder) {
        CardModelHolder cardModelHolder = mCardHolder;
        Card card = cardModelHolder.getCard();
        if (card.show_control == null) {
            return;
        }
        Element.Background background = card.show_control.background;
        if (background != null) {
            String url = background.getUrl();
            viewHolder.setViewBackground(viewHolder.mRootView, url);
        }
    }

    public void setEnableLoadBackgroundDrawable(boolean enableLoadBackgroundDrawable) {
        this.mEnableLoadBackgroundDrawable = enableLoadBackgroundDrawable;
    }

    /**
     * The superclass background is applied first, and the card image is layered on only while
     * loading is enabled.
     */
    @Override
    protected void setRowBackground(VH viewHolder, int hPadding) {
        super.setRowBackground(viewHolder, hPadding);
        if (mEnableLoadBackgroundDrawable) {
            setBackgroundDrawable(viewHolder);
        }
    }

    /**
     * Forwards each page callback to an optional extra listener, routes selection into the row
     * model, and posts shade-linkage events. setFocusGroupRowModel must run before the first page
     * is selected.
     */
    static class FocusGroupPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        ReaderVipRowModel mFocusGroupRowModel;
        ViewPager.SimpleOnPageChangeListener mPageChangeListener;
        ViewHolder mViewHolder;
        boolean mFocusShaderLinkageSwitch;//暗场效果联动开关

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            //暗场效果代码，不影响正常的滚动
            if (mFocusShaderLinkageSwitch && mViewHolder != null && mViewHolder.galleryView != null && mViewHolder.galleryView.getViewPager() != null) {
                ViewPager viewPager = mViewHolder.galleryView.getViewPager();

                MainPageMessageEvent messageEvent = new MainPageMessageEvent();
                messageEvent.setAction("EVENT_TYPE_FOCUS_SHADE_LINKAGE_SCROLL");
                messageEvent.setType(positionOffsetPixels);
                messageEvent.setWidth(viewPager.getWidth());
                messageEvent.setPageMargin(viewPager.getPageMargin());
                messageEvent.setPosition(position);
                messageEvent.setPositionOffset(positionOffset);
                messageEvent.setPositionOffsetPixels(positionOffsetPixels);
                messageEvent.setScrollX(viewPager.getScrollX());
                MessageEventBusManager.getInstance().post(messageEvent);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The row model's onItemSelected runs before the extra listener sees the selection.
            mFocusGroupRowModel.onItemSelected(position, mViewHolder);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }

            //暗场效果代码，不影响正常的滚动
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                MainPageMessageEvent messageEvent = new MainPageMessageEvent();
                messageEvent.setAction("EVENT_TYPE_FOCUS_SHADE_LINKAGE_SELECTED");
                messageEvent.setPosition(mViewHolder.galleryView.getCurrentItem());
                MessageEventBusManager.getInstance().post(messageEvent);
            }
        }

        void setFocusGroupRowModel(ReaderVipRowModel rowModel, ViewHolder holder) {
            mFocusGroupRowModel = rowModel;
            mViewHolder = holder;
        }

        //暗场效果联动开关
        public void enableFocusShaderLinkage(int isOpen) {
            // Only the value 1 turns linkage on; any other value turns it off.
            mFocusShaderLinkageSwitch = isOpen == 1;
        }

        public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            mPageChangeListener = pageChangeListener;
        }
    }
}

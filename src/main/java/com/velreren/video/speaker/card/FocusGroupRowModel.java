/*
 * Builds and drives one row of swipeable focus images: the row model binds its block models into a
 * paged gallery view, tracks the selected page, and sends show pingbacks and event-bus messages
 * when a page is selected. The nested ViewHolder owns the pager, the page indicator, auto-scroll
 * state and observers, and it reacts to lifecycle events and sticky event-bus messages that start
 * or stop sliding. GalleryViewAdapter creates or reuses one block view per page and remembers each
 * position's block holder. FocusGroupPageChangeListener routes pager callbacks back to
 * onItemSelected and broadcasts scroll offsets for shader linkage. onBindBlocksViewData wires the
 * adapter, the listener and the selection before auto-scroll is attempted.
 */
package com.velreren.video.speaker.card;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.common.ColorUtils;
import com.velreren.baselib.utils.common.DateUtils;
import com.velreren.baselib.utils.device.ScreenUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.attribute.MarginStyle;
import com.velreren.qyui.style.attribute.StartColorStyle;
import com.velreren.qyui.style.attribute.WidthStyle;
import com.velreren.qyui.style.attribute.BorderRadiusStyle;
import com.velreren.qyui.style.attribute.EndColorStyle;
import com.velreren.qyui.style.attribute.HeightStyle;
import com.velreren.qyui.style.unit.Spacing;
import com.velreren.video.speaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.common.observer.ObservableDelegate;
import org.velreren.basecard.common.observer.PageScrollListener;
import org.velreren.basecard.common.observer.ViewPagerObserver;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.CardViewHolder;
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
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicator;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;

/**
 * 封装了焦点图的一行
 */
public class FocusGroupRowModel<VH extends FocusGroupRowModel.ViewHolder> extends CommonRowModel<VH> {
    private static final String TAG = "FocusGroupRowModel";
    /**
     * Index of the selected pager page. It is -1 until the first bind, where getInitSelectedIndex
     * turns it into 0. It persists across rebinds, so a re-bound row returns to the page last
     * selected.
     */
    private int mSelectedIndex = -1;
    /**
     * True until the first pingback passes the checks in sendPingback. That first send turns off
     * the pingback cache enabled in the constructor and may also send the background pingback.
     */
    private boolean isFirstSend = true;
    /**
     * Set by handleSpecialLogic for card type 62 when the looked-up block carries a blockPingback
     * value. While true, sendPingback sends the background pingback on every selection, not only
     * on the first.
     */
    private boolean isSpecialBlockPingback;

    // 设置焦点图是否从卡片背景取图
    private boolean mEnableLoadBackgroundDrawable = true;

    // 焦点图与房卡渐变的开关，-1表示没有初始化，否则是对应的开关
    private int mFocusShaderLinkageSwitch = -1;


    /**
     * Margin in pixels that the pager must keep inside both screen edges for canSendPingback to
     * count it as visible; see isVisible.
     */
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;

    //焦点图行卡背景图相关的pingback Event
    private Event mBgEvent;
    //焦点图行卡背景图相关的pingback Bundle
    private Bundle mBgPingbackBundle = new Bundle();
    /**
     * Touch listener handed to every page view. Only recommendRecord creates it, on the qy_home
     * page while the no-touch count is at most 3; otherwise it stays null and the adapter sets no
     * listener.
     */
    private android.view.View.OnTouchListener mOnTouchListener;
    /**
     * Model-level auto-scroll switch checked in onBindBlocksViewData. On qy_home it is copied from
     * the holder's own flag in ViewHolder.setViewModel.
     */
    private boolean canFocusScroll = true;
    /**
     * Default slide interval in milliseconds, used when the card gives no positive slide_interval.
     */
    private static final int INTERVAL = 7000;


    /**
     * Shared-preference keys for the home-page count of daily shows without a touch and for the
     * time of the last counted show.
     */
    public static final String NO_TOUCH_COUNT = "NO_TOUCH_COUNT";
    public static final String SHOW_TIMESTAMP = "SHOW_TIMESTAMP";

    public FocusGroupRowModel(CardModelHolder cardHolder, ICardMode v3cardMode, IBlockBuilderFactory blockBuilderFactory,
                              int rowIndex, RowModelType rowType, List<Block> after, CardLayout.CardRow row) {
        super(cardHolder, v3cardMode, blockBuilderFactory, rowIndex, rowType, after, row);

        // Pingbacks for this card start out cached; the first successful sendPingback turns
        // caching off.
        cardHolder.setPingbackCache(true);
        // Runs in the constructor, so the daily show is counted when the model is built, not when
        // the row is bound or displayed.
        recommendRecord();
    }

    /**
     * The page gap passed to setPageMargin is the row's block margin.
     */
    private int getGalleryItemMargin() {
        return mBlockMargin;
    }

    /**
     * Turns the unset value -1 into 0 and stores it, so the first bind starts on page 0 while
     * later binds keep the last selection.
     */
    private int getInitSelectedIndex() {
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }

        return mSelectedIndex;
    }

    /**
     * 初始化焦点图着色联动，发送各block对应的着色图片列表
     */
    private void handleFocusShaderLinkage(VH holder, Map<String, String> map) {
        // Runs only when the kv map has frosted set to "1". Any other value or a missing key
        // returns before the listener's linkage switch is touched.
        if (DebugLog.isDebug()) {
            DebugLog.d("MMM_LINKAGE_TAG", "FocusGroupRowModel -> handleFocusShaderLinkage");
        }

        String frosted = map.get("frosted");
        if (!"1".equals(frosted)) {
            if (DebugLog.isDebug()) {
                DebugLog.d("MMM_LINKAGE_TAG", "FocusGroupRowModel -> frosted != 1 !");
            }
            return;
        }

        // 初始化图片着色器
        if (mAbsBlockModelList == null || holder == null || holder.mFocusGroupPageChangeListener == null || holder.galleryView == null) {
            return;
        }

        // 读取着色联动开关
        if (mFocusShaderLinkageSwitch < 0) {
            // Read once per model from the IS_SEARCH_TOP_HOME_UI preference, defaulting to false,
            // and cached as 1 or 0, so later binds skip the preference lookup.
            mFocusShaderLinkageSwitch = SharedPreferencesFactory.get(holder.galleryView.getContext(), "IS_SEARCH_TOP_HOME_UI", false) ? 1 : 0;
        }
        // The listener is told the switch value even when it is 0, so onPageScrolled stops posting
        // scroll messages for a row whose switch is off.
        holder.mFocusGroupPageChangeListener.enableFocusShaderLinkage(mFocusShaderLinkageSwitch);

        if (mFocusShaderLinkageSwitch == 0) {
            if (DebugLog.isDebug()) {
                DebugLog.d("MMM_LINKAGE_TAG", "houyi ui switch is close !");
            }
            return;
        }

        // Builds one entry per block that has a non-empty block_id, using the kv value stored
        // under that id or an empty string. Null blocks and blocks without an id are skipped, so
        // the list can be shorter than the block list.
        ArrayList<String> shaderImageList = new ArrayList<>(mAbsBlockModelList.size());
        String shaderImage = "";
        for (AbsBlockModel model : mAbsBlockModelList) {
            if (model == null || model.getBlock() == null) {
                continue;
            }

            Block block = model.getBlock();
            String blockId = block.block_id;
            if (TextUtils.isEmpty(blockId)) {
                continue;
            }

            // 从kvPair中根据id获取着色支持的url
            shaderImage = map.get(blockId);
            if (TextUtils.isEmpty(shaderImage)) {
                shaderImage = "";
            }
            shaderImageList.add(shaderImage);
        }

        // Posted once per bind on the shared message bus; the same bus later gets the
        // EVENT_TYPE_FOCUS_SHADE_LINKAGE_SCROLL and _SELECTED messages from
        // FocusGroupPageChangeListener.
        MainPageMessageEvent event = new MainPageMessageEvent();
        event.setAction("EVENT_TYPE_FOCUS_SHADE_LINKAGE_INIT");
        event.setShaderImageList(shaderImageList);
        MessageEventBusManager.getInstance().post(event);
    }

    /**
     * 处理特殊逻辑
     *
     * @param position ViewPager position
     */
    private void handleSpecialLogic(int position) {
        // For card type 62, reads blockPingback from the block at position + 2 in the card's full
        // block list. When present, it sets isSpecialBlockPingback and writes the value into
        // mBgPingbackBundle under block with an empty rseat; when absent, the flag is cleared.
        Card mCard = mCardHolder.getCard();
        if (mCard != null && mCard.card_Type == 62) {

            if (!CollectionUtils.isNotEmpty(mCard.blockList)) {
                return;
            }

            int size = mCard.blockList.size();
            // When position + 2 is out of range, the flag keeps whatever value an earlier
            // selection left. Example: with 5 blocks, position 3 gives index 5, so nothing
            // changes.
            if (position + 2 < size) {
                Block block = mCard.blockList.get(position + 2);
                if (block.other != null && !TextUtils.isEmpty(block.other.get("blockPingback"))) {
                    isSpecialBlockPingback = true;
                    mBgPingbackBundle.putString("block", block.other.get("blockPingback"));
                    mBgPingbackBundle.putString("rseat", "");

                } else {
                    isSpecialBlockPingback = false;
                }
            }
        }

    }

    /**
     * 首页焦点图：记录每日展示与未触摸次数
     */
    private void recommendRecord() {
        // Counts only on pages whose page_t is qy_home; a null page or pageBase stops it.
        Page page = CardDataUtils.getPage(this);
        if (page == null || page.pageBase == null) {
            return;
        }

        if (!StringUtils.equals(CardDataUtils.getPage(this).pageBase.page_t, "qy_home")) {
            return;
        }

        // Once more than 3 shows have passed without a touch, no touch listener is made and
        // counting stops. Example: a count of 3 still proceeds and becomes 4; the next model sees
        // 4 and returns here.
        int count = SharedPreferencesFactory.get(CardContext.getContext(), NO_TOUCH_COUNT, 0);
        if (count > 3) {
            return;
        }

        // A touch-down on any focus page resets the count to 0. Returning false leaves the touch
        // unconsumed, so the page view still handles it normally.
        mOnTouchListener = new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SharedPreferencesFactory.set(CardContext.getContext(), NO_TOUCH_COUNT, 0, true);
                }
                return false;
            }
        };

        // The listener above is kept even when today's show was already counted; only the counting
        // is limited to once per calendar day, judged against the stored timestamp, which is -1
        // when never set.
        long timestamp = SharedPreferencesFactory.get(CardContext.getContext(), SHOW_TIMESTAMP, -1L);
        if (timestamp != -1 && DateUtils.isSameDayOfMillis(timestamp, System.currentTimeMillis())) {
            return;
        }

        // Stores the show time first, then the incremented count.
        SharedPreferencesFactory.set(CardContext.getContext(), SHOW_TIMESTAMP, System.currentTimeMillis(), true);
        SharedPreferencesFactory.set(CardContext.getContext(), NO_TOUCH_COUNT, count + 1, true);
    }

    @Override
    protected BlockParams createBlockParams(int mPositionInFlow) {
        return new BlockParams(mPositionInFlow);
    }

    /**
     * Left empty: page views are created lazily by GalleryViewAdapter.instantiateItem when the
     * pager asks for them.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {
        // do not create views in advance
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_focus_group_new;
    }

    protected int calculateOffscreenPageLimit() {
        // Keeps two pages on each side when the row has left or right padding, since
        // initUltraViewPager turns off clipping and neighbouring pages can draw into the padding;
        // otherwise it keeps one. Example: padding left 24, right 0 gives 2.
        if (mRowPadding != null && (mRowPadding.getLeft() != 0 || mRowPadding.getRight() != 0)) {
            return 2;
        } else {
            return 1;
        }
    }


    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // Only the selected block counts as visible. An out-of-range index yields an empty list,
        // and the superclass answer is used only when there are no block models.
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            List<AbsBlockModel> list = new ArrayList<>();
            if (mSelectedIndex >= 0 && mSelectedIndex < mAbsBlockModelList.size()) {
                list.add(mAbsBlockModelList.get(mSelectedIndex));
            }
            return list;
        }
        return super.getVisibleBlockModels();
    }


    /**
     * Pager adapter that shows one block model per page and keeps a position-to-holder map, so the
     * row can reach the holder of the selected page. setData and setRowViewHolder must run before
     * the pager asks for items.
     */
    protected static class GalleryViewAdapter extends PagerAdapter {
        protected List<AbsBlockModel> mSource;
        /**
         * Filled by getViewAndSetData and emptied per position in destroyItem. It is recreated on
         * each setData, so holders from earlier data are dropped.
         */
        protected HashMap<Integer, BlockViewHolder> mBlockViewHolderMap;
        protected ICardHelper mCardHelper;
        private ViewHolder rowViewHolder;

        private View.OnTouchListener mOnTouchListener;

        /**
         * The last view the pager set as primary; ViewHolder.onScrollStateChanged forwards the
         * list's scroll state to its tag.
         */
        private View mPrimaryView;

        public void setCardHelper(ICardHelper cardHelper) {
            this.mCardHelper = cardHelper;
        }

        /**
         * Pool of recycled block view holders keyed by block view type. destroyItem returns
         * holders to it and instantiateItem takes them back out.
         */
        ViewPagerPool mViewPagerPool = new ViewPagerPool();

        public void setData(List<AbsBlockModel> datas) {
            // Each call replaces the holder map, sized to the new list; a null or empty list makes
            // getCount return 0.
            mSource = datas;
            if (CollectionUtils.size(datas) > 0) {
                mBlockViewHolderMap = new HashMap<>(datas.size());
            } else {
                mBlockViewHolderMap = new HashMap<>();
            }
        }

        public void setRowViewHolder(ViewHolder viewHolder) {
            this.rowViewHolder = viewHolder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view, returns its holder to the pool when the tag is a
            // CardViewHolder, and forgets the holder for that position, so getBlockViewHolder
            // returns null for a page the pager has destroyed.
            if (object instanceof View) {
                View itemView = (View) object;
                container.removeView(itemView);
                Object holderObject = itemView.getTag();
                if (holderObject instanceof CardViewHolder) {
                    CardViewHolder holder = (CardViewHolder) holderObject;
                    mViewPagerPool.recycle(holder);
                }
                mBlockViewHolderMap.remove(position);
            }
        }

        @Override
        public int getCount() {
            return mSource == null ? 0 : mSource.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public AbsBlockModel getItem(int position) {
            return mSource.get(position);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            AbsBlockModel blockModel = getItem(position);
            // A pooled holder's view is reused only if the holder is a CardEventSubscriber whose
            // itemView has no parent; otherwise view stays null and getViewAndSetData creates a
            // fresh one.
            CardViewHolder holder = mViewPagerPool.acquire(blockModel.getBlockViewType());
            android.view.View view = null;
            if (holder instanceof CardEventSubscriber) {
                android.view.View itemView = ((CardEventSubscriber) holder).itemView;
                if (itemView.getParent() == null) {
                    view = itemView;
                }
            }

            return getViewAndSetData(container, view, blockModel, position);
        }

        /**
         * 视图获取策略
         * 首次简单创建创建
         * 再次依赖pool获取视图复用或者创建
         */
        private android.view.View getViewAndSetData(ViewGroup container, android.view.View view, AbsBlockModel blockModel, int position) {
            BlockViewHolder holder;
            // A new view gets its holder as its tag, so destroyItem can recycle it and a later
            // reuse can read the holder back.
            if (view == null) {
                view = blockModel.createView(container);
                holder = blockModel.createViewHolder(view);
                if (holder != null) {
                    view.setTag(holder);
                }
            } else {
                holder = (BlockViewHolder) view.getTag();
            }
            // The touch listener is set on reused views too, so a null listener clears one left
            // over from an earlier row.
            view.setOnTouchListener(mOnTouchListener);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // assign the view with an empty ViewPager.LayoutParams
            if (layoutParams == null) {
                layoutParams = new androidx.viewpager.widget.ViewPager.LayoutParams();
                view.setLayoutParams(layoutParams);
            }
            // Each page takes the container's current measured width, and the block model learns
            // this width before binding; the width is 0 if the container has not been measured
            // yet.
            layoutParams.width = container.getMeasuredWidth();
            blockModel.setBlockWidth(layoutParams.width);
            // Binding links the block holder to the row holder and its card adapter, so
            // rowViewHolder must have been set through setRowViewHolder before the first page is
            // instantiated.
            if (holder != null) {
                holder.setListPosition(position);
                holder.setParentHolder(rowViewHolder);
                holder.setAdapter(rowViewHolder.getAdapter());
                blockModel.bindViewData(rowViewHolder, holder, mCardHelper);
            }
            // The holder is recorded even when it is null.
            mBlockViewHolderMap.put(position, holder);
            container.addView(view);
            return view;
        }

        public BlockViewHolder getBlockViewHolder(int pos) {
            if (mBlockViewHolderMap != null) {
                return mBlockViewHolderMap.get(pos);
            }
            return null;
        }

        public void setOnTouchListener(android.view.View.OnTouchListener onTouchListener) {
            mOnTouchListener = onTouchListener;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            mPrimaryView = (View) object;
        }
    }


    @Override
    protected int onCreateModelType() {
        // The row's view type is decided from the first block alone; with no blocks, the
        // superclass type is used.
        if (CollectionUtils.size(mBlockList) > 0) {
            return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0, 1), mRow);
        }
        return super.onCreateModelType();
    }

    @Override
    public VH onCreateViewHolder(View view) {
        return (VH) new ViewHolder(view);
    }



    /**
     * Holds the pager, its adapter, the indicator, the observers and the auto-scroll state for one
     * row view. It registers on the card event bus to receive scroll-control and pingback
     * messages.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        /**
         * One-shot flag set by setIgnorePageScrollMsgOnce: the next non-forced start message is
         * swallowed and the flag is cleared.
         */
        private boolean ignoreOnce;
        protected UltraViewPager galleryView;
        GalleryViewAdapter galleryViewAdapter;
        ViewIndicator mViewIndicator;
        private androidx.viewpager.widget.ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;
        ObservableDelegate mObservableDelegate;
        FocusGroupPageChangeListener mFocusGroupPageChangeListener;

        // 焦点图是否可见
        private boolean visibleToUser = true;
        /**
         * Switched on or off by FOCUS_GROUP_SEEND_PINGBACK messages; canSendPingback also requires
         * the pager to be on screen.
         */
        private boolean canSendPingback = true;
        /**
         * Holder copy of the scroll switch. qy_home messages set it, and setViewModel passes it on
         * to the model.
         */
        private boolean canFocusScroll = true;

        private Handler mHandler = new Handler();
        /**
         * Set when a scroll-control message asks to stop. It blocks startAutoScroll until a start
         * message or the end of the next bind clears it.
         */
        boolean msgDisableAutoScroll = false;
        int mSlideIntervalInMillis = INTERVAL;
        /**
         * False for single-block rows; it turns off sliding and infinite loop and makes start
         * messages act as stops.
         */
        boolean mSlideEnabled = true;


        /**
         * Rectangle reused by isVisible; the screen width is captured once, at construction.
         */
        private Rect mRect = new Rect();
        private int mScreenWidth;

        // 焦点图缩放比例
        ScaleTransformer galleryTransformer;

        public ViewHolder(View itemView) {
            super(itemView);

            // Subclasses can supply their own adapter and page change listener through initAdapter
            // and onCreatePageChangeListener, which this constructor calls.
            galleryViewAdapter = initAdapter();
            galleryView = (UltraViewPager) findViewById(R.id.card_gallery);
            galleryView.setTag(this);

            galleryTransformer = new ScaleTransformer();
            mFocusGroupPageChangeListener = onCreatePageChangeListener();
            mScreenWidth = ScreenUtils.getWidth(itemView.getContext());
        }


        @Override
        public void onScrollStateChanged(ViewGroup viewGroup, int scrollState) {
            super.onScrollStateChanged(viewGroup, scrollState);
            // Forwards the list's scroll state to the primary page when that page's tag is a
            // PageScrollListener.
            if (galleryViewAdapter.mPrimaryView != null && galleryViewAdapter.mPrimaryView.getTag() instanceof PageScrollListener) {
                PageScrollListener scrollListener = (PageScrollListener) galleryViewAdapter.mPrimaryView.getTag();
                scrollListener.onScrollStateChanged(viewGroup, scrollState);
            }
        }

        private void handleFocusScroll(FocusGroupModelMessageEvent event) {
            // A start request counts only while sliding is enabled; otherwise a start message
            // behaves like a stop. A start clears msgDisableAutoScroll before ignoreOnce is
            // checked, so even a swallowed start re-enables later starts.
            boolean scroll = mSlideEnabled && event.isScroll();
            boolean force = event.isForce();
            try {
                if (scroll) {
                    msgDisableAutoScroll = false;
                    if (ignoreOnce && !force) {
                        ignoreOnce = false;
                    } else {
                        startAutoScroll();
                    }
                } else {
                    msgDisableAutoScroll = true;
                    stopAutoScroll();
                }
            } catch (Exception e) {
                // Exceptions are rethrown only when CardContext.isDebug() is true; otherwise they
                // are dropped.
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

        /**
         * 处理焦点图的滚动控制与pingback开关消息
         * @param message 焦点图消息
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent message) {
            // Because the subscription is sticky, the last message of this type posted before the
            // holder registered is delivered on registration, on the main thread.
            if (message == null) {
                return;
            }
            CardLog.i(TAG, "handleFocusGroupEventBusMessage -- ", canFocusScroll, " event flag: ", message.getFlag(), " isScroll: ", message.isScroll());
            // Pingback messages only toggle canSendPingback, and they apply to every registered
            // holder with no page id check.
            if ("FOCUS_GROUP_SEEND_PINGBACK".equals(message.getAction())) {
                this.canSendPingback = message.isSendPingbackFlag();
                return;
            }

            if (!"FOCUS_CARD_SCROLL_CONTROL".equals(message.getAction())) {
                return;
            }

            // qy_home messages set canFocusScroll and remove the sticky copy, so holders
            // registered later do not receive it. The switch then stays on the holder and reaches
            // models through setViewModel.
            if (StringUtils.equals(message.getFlag(), "qy_home")) {
                DebugLog.e(TAG, "hugeScreen===== ", message.isScroll());
                // 首页处理
                if (!message.isScroll()) {
                    canFocusScroll = false;
                } else {
                    canFocusScroll = true;
                }
                CardEventBusManager.getInstance().removeStickyEvent(message);
            }

            // Only the holder whose card adapter's hashCode equals the page id acts; a page id of
            // 0 or a missing adapter ends here. Even a matching message is ignored while
            // canFocusScroll is false.
            int pageId = message.getPageId();
            if (mAdapter == null || pageId == 0 || pageId != mAdapter.hashCode()) {
                return;
            }

            // 焦点图可以滚动
            if (canFocusScroll) {
                handleFocusScroll(message);
            }
        }


        public BlockViewHolder getBlockViewHolder(int index) {
            if (galleryViewAdapter != null) {
                return galleryViewAdapter.getBlockViewHolder(index);
            } else {
                return null;
            }
        }

        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter();
        }


        protected FocusGroupPageChangeListener onCreatePageChangeListener() {
            return new FocusGroupPageChangeListener();
        }

        public void scrollNextPage() {
            CardLog.e(TAG, "scrollNextPage");
            if (galleryView != null) {
                galleryView.scrollNextPage();
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            // Becoming visible re-runs onItemSelected for page 0, so its selection pingback and
            // observers fire again, then resumes auto-scroll; other selected pages are not
            // re-sent.
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                visibleToUser = true;
                CardLog.e(TAG, "CardVideoPlayer  ", event);
                if (getCurrentModel() instanceof FocusGroupRowModel) {
                    FocusGroupRowModel model = (FocusGroupRowModel) getCurrentModel();
                    if (model.mSelectedIndex == 0) {
                        model.onItemSelected(0, this);
                    }
                }
                galleryView.resumeAutoScroll();

            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                visibleToUser = false;
                CardLog.e(TAG, "CardVideoPlayer  ", event);
                galleryView.pauseAutoScroll();

            } else if (event == LifecycleEvent.ON_PAUSE) {
                // Pause and resume touch auto-scroll only while the row is visible, so a row
                // hidden before the pause stays paused after resume.
                if (visibleToUser) {
                    galleryView.pauseAutoScroll();
                }

            } else if (event == LifecycleEvent.ON_RESUME) {
                if (visibleToUser) {
                    galleryView.resumeAutoScroll();
                }
            }

            // Observers get every lifecycle event after the holder's own handling.
            if (mObservableDelegate != null) {
                mObservableDelegate.onEvent(event);
            }
        }

        @Override
        public void setAdapter(ICardAdapter adapter) {
            // Switching adapters drops all registered observers.
            super.setAdapter(adapter);
            unRegisterAll();
        }

        public boolean has(String tag) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.has(tag);
            }
            return false;
        }

        public void registerObserver(String tag, ViewPagerObserver observer) {
            // The delegate is created lazily on first registration and attached to the inner
            // pager; before that, the query methods return false or null.
            if (mObservableDelegate == null) {
                mObservableDelegate = new ObservableDelegate();
                mObservableDelegate.attachViewPager(this.galleryView.getViewPager());
            }

            mObservableDelegate.registerObserver(tag, observer);
        }

        public void unRegisterAll() {
            if (mObservableDelegate != null) {
                mObservableDelegate.unRegisterAll();
            }
        }

        public void unRegisterObserver(String tag) {
            if (mObservableDelegate != null) {
                mObservableDelegate.unRegisterObserver(tag);
            }
        }

        public ViewPagerObserver get(String flag) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.get(flag);
            }
            return null;
        }

        public ViewGroup getViewPager() {
            if (mObservableDelegate != null) {
                return mObservableDelegate.getViewPager();
            }
            return null;
        }


        void setSlideIntervalMillis(int slideIntervalMillis) {
            this.mSlideIntervalInMillis = slideIntervalMillis;
        }

        void setSlideEnabled(boolean enabled) {
            // Infinite loop follows the slide switch, so a single-block row neither loops nor
            // slides.
            this.mSlideEnabled = enabled;
            galleryView.setInfiniteLoop(enabled);
        }

        public void startAutoScroll() {
            // The page name is looked up only for debug logging.
            String pageName = "";
            if (CardContext.isDebug()) {
                try {
                    pageName = ((FocusGroupRowModel) this.getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLog.v(TAG, "startAutoScroll: Unabled to get page name.");
                }
            }

            // Checks run in order: slide support, pager present, no stop message, visible to user,
            // at least two pages, and pager horizontally on screen. The first failure returns
            // without starting.
            if (!supportAutoScroll()) {
                CardLog.i(TAG, "Unable to start auto scroll: Does not support auto scroll -- ", pageName);
                return;
            }

            if (galleryView == null) {
                return;
            }

            if (msgDisableAutoScroll) {
                CardLog.i(TAG, "Unable to start auto scroll: msgDisableAutoScroll is true -- ", pageName);
                return;
            }

            if (!visibleToUser) {
                CardLog.i(TAG, "Unable to start auto scroll: visibleToUser is false -- ", pageName);
                return;
            }

            if (galleryViewAdapter.getCount() < 2) {
                CardLog.i(TAG, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- ", pageName);
                return;
            }

            // Example of the on-screen test: a left edge of 1100 on a 1080-pixel-wide screen
            // counts as off screen.
            Rect rect = new Rect();
            galleryView.getGlobalVisibleRect(rect);
            if (rect.right <= 0 || rect.left > ConfigUtils.getScreenWidth()) {
                // 无法获取rect时为0
                CardLog.i(TAG, "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                return;
            }

            // Uses the interval stored by setSlideIntervalMillis during bind.
            galleryView.setAutoScroll(mSlideIntervalInMillis);
            CardLog.i(TAG, " startAutoScroll -- ", pageName);
        }

        protected boolean supportAutoScroll() {
            // Subclasses can override this to refuse auto scroll beyond the slide switch.
            return mSlideEnabled;
        }

        public void stopAutoScroll() {
            if (galleryView != null) {
                // Stopping always disables the pager's auto scroll. The page name lookup only
                // feeds the log, and any failure there is swallowed.
                galleryView.disableAutoScroll();

                try {
                    String pageName = ((FocusGroupRowModel) this.getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                    CardLog.e(TAG, " stopAutoScroll ", pageName);
                } catch (Exception e) {
                    CardLog.v(TAG, "stopAutoScroll: Unabled to get page name.");
                }
            }

        }

        /**
         * 自己控制当前选中的item index
         */
        public void setCurrentSelectedItem(int index) {
            // Out-of-range indexes are ignored.
            if (index >= 0 && index < galleryViewAdapter.getCount()) {
                galleryView.setCurrentItem(index);
            }
        }

        /**
         * 忽略下一次非强制的滚动控制消息
         */
        public void setIgnorePageScrollMsgOnce(boolean ignoreOnce) {
            this.ignoreOnce = ignoreOnce;
        }

        public void setPageChangeListener(androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            mFocusGroupPageChangeListener.setPageChangeListener(pageChangeListener);
        }

        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        public void initIndicator(String selectColor, boolean isRowSingleBlock) {
            // Single-block rows hide any existing indicator rather than removing it.
            if (isRowSingleBlock) {
                ViewUtils.goneView(mViewIndicator);
            } else { //多block，添加indicator，设置indicator事件监听。
                // The indicator and its listener are built once per holder and kept across binds;
                // disableIndicator discards both.
                if (mViewIndicator == null) {
                    mViewIndicator = new ViewIndicator(galleryView.getContext());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The indicator is placed at the bottom right of the inner pager, with 24 and
                    // 16 pixel margins passed through ConfigUtils.pxToPx.
                    lp.bottomMargin = ConfigUtils.pxToPx(24);
                    lp.rightMargin = ConfigUtils.pxToPx(16);
                    galleryView.addView(mViewIndicator, lp);

                    viewIndicaterPageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            mViewIndicator.setSelect(position);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // Don't implement this method.
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // Don't implement this method.
                        }
                    };
                }

                // Removing before adding keeps exactly one indicator listener on the pager across
                // repeated binds.
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);

                // Selected-point styling in order of priority: an explicit selectColor string,
                // with a fallback color when it fails to parse; else styles named by the card's
                // selected_indicator_class; else fixed skin colors when the skin is enabled.
                if (selectColor != null) {
                    mViewIndicator.setSelectColor(ColorUtils.parseColor(selectColor, 0xFF23D41E));
                } else {
                    FocusGroupRowModel muFocusGroupRowModel = (FocusGroupRowModel) getCurrentModel();
                    Card card = muFocusGroupRowModel.getCardHolder().getCard();
                    String selectedIndicatorClassName = card.getVauleFromKv("selected_indicator_class");
                    if (selectedIndicatorClassName != null) {
                        if (muFocusGroupRowModel.theme != null) {
                            StyleSet styleSet = muFocusGroupRowModel.theme.getStyleSetV2(selectedIndicatorClassName);
                            if (styleSet != null) {
                                BorderRadiusStyle borderRadius = styleSet.getBorderRadius();
                                if (borderRadius != null) {
                                    mViewIndicator.setRadius(borderRadius.getRadius());
                                }

                                StartColorStyle startColorStyle = styleSet.getStartColor();
                                if (startColorStyle != null) {
                                    mViewIndicator.setSelectStartColor((int) startColorStyle.getAttribute());
                                }

                                EndColorStyle endColorStyle = styleSet.getEndColor();
                                if (endColorStyle != null) {
                                    mViewIndicator.setSelectEndColor((int) endColorStyle.getAttribute());
                                }

                                HeightStyle heightStyle = styleSet.getHeight();
                                if (heightStyle != null) {
                                    mViewIndicator.setPointSelectHeight(heightStyle.getSize());
                                }

                                WidthStyle width = styleSet.getWidth();
                                if (width != null) {
                                    mViewIndicator.setPointSelectWidth(width.getSize());
                                }
                            }
                        }
                    } else if (CardContext.getCardSkinUtil() != null && CardContext.getCardSkinUtil().isSkinEnabled()) {
                        mViewIndicator.setSelectStartColor(0xFF16E05A);
                        mViewIndicator.setSelectEndColor(0xFF16E09D);
                        mViewIndicator.setRadius(1.0F);
                    }

                    // Unselected styles apply whenever selectColor is null. Their border radius is
                    // set after the selected one, so it wins when both exist.
                    String unSelectedIndicatorClassName = card.getVauleFromKv("unselected_indicator_class");
                    if (unSelectedIndicatorClassName != null && muFocusGroupRowModel.theme != null) {
                        StyleSet styleSet = muFocusGroupRowModel.theme.getStyleSetV2(unSelectedIndicatorClassName);
                        if (styleSet != null) {

                            BorderRadiusStyle borderRadius = styleSet.getBorderRadius();
                            if (borderRadius != null) {
                                mViewIndicator.setRadius(borderRadius.getRadius());
                            }

                            StartColorStyle startColorStyle = styleSet.getStartColor();
                            if (startColorStyle != null) {
                                mViewIndicator.setUnSelectColor((int) startColorStyle.getAttribute());
                            }

                            EndColorStyle endColorStyle = styleSet.getEndColor();
                            if (endColorStyle != null) {
                                mViewIndicator.setUnSelectEndColor((int) endColorStyle.getAttribute());
                            }

                            HeightStyle heightStyle = styleSet.getHeight();
                            if (heightStyle != null) {
                                mViewIndicator.setPointUnSelectHeight(heightStyle.getSize());
                            }

                            WidthStyle width = styleSet.getWidth();
                            if (width != null) {
                                mViewIndicator.setPointUnSelectWidth(width.getSize());
                            }

                            MarginStyle margin = styleSet.getMargin();
                            if (margin != null) {
                                Spacing spacing = (Spacing) margin.getAttribute();
                                mViewIndicator.setPointSpace(spacing.getLeft());
                            }
                        }
                    }

                }

                // The point count comes from the adapter, so this must run after setData; the
                // indicator always restarts at point 0.
                mViewIndicator.setPointCount(galleryViewAdapter.getCount());
                mViewIndicator.setSelect(0);
            }
        }

        public void disableIndicator() {
            // Removes the view and the listener and nulls both, so the next initIndicator builds
            // new ones.
            if (mViewIndicator != null) {
                galleryView.removeView(mViewIndicator);
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                mViewIndicator = null;
                viewIndicaterPageChangeListener = null;
            }
        }

        @Override
        public List<BlockViewHolder> getBlockViewHolders() {
            //取得当前的
            if (mCurrentModel instanceof FocusGroupRowModel) {
                // Returns at most the selected page's holder, and only while the adapter still
                // holds it; otherwise it returns an empty list.
                FocusGroupRowModel currentModel = (FocusGroupRowModel) mCurrentModel;
                int visibleBlockStart = currentModel.mSelectedIndex;
                if (visibleBlockStart >= 0) {
                    BlockViewHolder holder = getBlockViewHolder(visibleBlockStart);
                    if (holder != null) {
                        List<BlockViewHolder> holders = new ArrayList<>();
                        holders.add(holder);
                        return holders;
                    }
                }
            }

            return Collections.emptyList();
        }

        @Override
        public void setViewModel(CardModel viewModel) {
            // A model of another type throws ClassCastException after the superclass has already
            // stored it.
            super.setViewModel(viewModel);
            if (!(viewModel instanceof FocusGroupRowModel)) {
                throw new ClassCastException(getCastInto(viewModel));
            }

            FocusGroupRowModel model = (FocusGroupRowModel) viewModel;
            // On qy_home the model inherits the holder's scroll switch; on other pages the
            // holder's switch is reset to true and the model keeps its own.
            if (StringUtils.equals(CardDataUtils.getPage(model).pageBase.page_t, "qy_home")) {
                model.canFocusScroll = this.canFocusScroll;
            } else {
                this.canFocusScroll = true;
            }
        }

        private String getCastInto(CardModel viewModel) {
            CardLog.d(TAG, viewModel, "  " + getCurrentModel(), "  FocusGroupRowModel.ViewHolder", this);
            // The message names the view type keys of this holder and of the model, which shows
            // which mismatch occurred.
            Object currentAdapterCls = ViewTypeContainer.getIdentifyKey(getItemViewType());
            Object currentModelCls = ViewTypeContainer.getIdentifyKey(viewModel.getModelType());
            return "mismatch| Model: " + currentModelCls + " FocusGroupRowModel.ViewHolder: " + currentAdapterCls;
        }

        private boolean isVisible(int offsetPix) {
            if (galleryView == null) {
                return false;
            }
            boolean visible = true;
            // The rect is zeroed first, so if the lookup fills nothing, the right edge stays 0 and
            // the view counts as hidden; if the lookup throws, visible stays true. Example: width
            // 1080, offset 10: visible when left < 1070 and right > 10.
            mRect.set(0, 0, 0, 0);
            try {
                galleryView.getGlobalVisibleRect(mRect);
                visible = mRect.left < mScreenWidth - offsetPix && mRect.right > offsetPix;
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }

            return visible;
        }

        boolean canSendPingback() {
            return canSendPingback && isVisible(DEFAULT_VISIBLE_THRESHOLD_PX);
        }

        void setTransformerScale(float scale) {
            if (galleryTransformer != null) {
                // Sets the transformer's minimum scale; onBindBlocksViewData passes image_ratio
                // from the card's kv map, defaulting to 1.0.
                galleryTransformer.setMinScale(scale);
            }
        }
    }

    @Override
    protected void onBindBlocksViewData(VH rowHolder, ICardHelper helper) {
        UltraViewPager galleryView = rowHolder.galleryView;

        Card card = mCardHolder.getCard();
        int intervalTime;


        // The slide interval comes from the card's show_control in seconds. Example:
        // slide_interval 5 gives 5000 ms; 0, a negative value or a missing show_control gives
        // 7000.
        if (card != null && card.show_control != null && card.show_control.slide_interval > 0) {
            intervalTime = card.show_control.slide_interval * 1000;
        } else {
            intervalTime = INTERVAL;
        }

        rowHolder.setSlideIntervalMillis(intervalTime);
        // A row with exactly one block disables sliding; an empty or null block list is treated as
        // multi-block.
        boolean isRowSingleBlock = getBlockData() != null && getBlockData().size() == 1;
        rowHolder.setSlideEnabled(!isRowSingleBlock);

        // Pager settings are applied first. The adapter then gets its row holder, data, helper and
        // touch listener before the pager receives it, since instantiateItem reads all of these.
        initUltraViewPager(rowHolder);
        rowHolder.galleryViewAdapter.setRowViewHolder(rowHolder);
        rowHolder.galleryViewAdapter.setData(mAbsBlockModelList);
        rowHolder.galleryViewAdapter.setCardHelper(helper);
        rowHolder.galleryViewAdapter.setOnTouchListener(mOnTouchListener);
        // Horizontal row padding goes on the pager, not on the root; setRowPadding applies only
        // top and bottom.
        if (mRowPadding != null) {
            rowHolder.galleryView.setPadding(mRowPadding.getLeft(), 0, mRowPadding.getRight(), 0);
        }

        // The listener is bound to this model and holder before the adapter is set, so any
        // selection event raised by setAdapter or setCurrentItem reaches onItemSelected.
        rowHolder.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, rowHolder);
        galleryView.setOnPageChangeListener(rowHolder.mFocusGroupPageChangeListener);

        // The adapter is set, then notified, then the stored selection is restored.
        mSelectedIndex = getInitSelectedIndex();
        galleryView.setAdapter(rowHolder.galleryViewAdapter);
        galleryView.notifyDataSetChanged();
        galleryView.setCurrentItem(mSelectedIndex);

        DebugLog.e(TAG, "focusGroup=====bindData ", canFocusScroll);
        // This start attempt sees msgDisableAutoScroll as earlier messages left it; the flag is
        // cleared only after this call.
        if (canFocusScroll) {
            rowHolder.startAutoScroll();
        }

        // 主动触发onItemSelected
        if (mSelectedIndex == 0) {
            onItemSelected(mSelectedIndex, rowHolder);
        }

        rowHolder.msgDisableAutoScroll = false;

        // kv settings: image_ratio sets the transformer scale, and need_focus_btn "1" shows the
        // indicator using focus_btn_color; then shader linkage and the background pingback data
        // are read. Without a kv map, only the scale is reset to 1.0 and the indicator is left as
        // it was.
        Map<String, String> kvMap = getCardHolder().getCard().kvPair;
        if (kvMap != null) {
            rowHolder.setTransformerScale(StringUtils.toFloat((Object) kvMap.get("image_ratio"), 1.0f));

            String isSmallDotFocus = kvMap.get("need_focus_btn");
            String focusColor = kvMap.get("focus_btn_color");

            if ("1".equals(isSmallDotFocus)) {
                rowHolder.initIndicator(focusColor, isRowSingleBlock);
            } else {
                rowHolder.disableIndicator();
            }

            handleFocusShaderLinkage(rowHolder, kvMap);
            handleBgImage(rowHolder, kvMap);

        } else {
            rowHolder.setTransformerScale(1.0f);
        }

        // When the inner pager is the library ViewPager subclass, it is tagged with the card.
        if (rowHolder.galleryView.getViewPager() instanceof ViewPager && mCardHolder != null) {
            ((ViewPager) rowHolder.galleryView.getViewPager()).setTags(mCardHolder.getCard());
        }
    }

    protected void onItemSelected(int position, VH viewHolder) {
        // prevPosition is captured before the update, so the pingback and the observers get both
        // the old and the new index; on the first bind both can be 0.
        final int prevPosition = mSelectedIndex;
        if (position != prevPosition) {
            mSelectedIndex = position;
        }

        // Only positions inside the adapter count. The pingback work is posted to the root view's
        // queue and the count is checked again when it runs, since the data may change in between.
        // Observers are notified at once, before the posted pingback.
        if (viewHolder.galleryViewAdapter != null && position < viewHolder.galleryViewAdapter.getCount()) {
            final VH finalViewHolder = viewHolder;
            viewHolder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (finalViewHolder.galleryViewAdapter != null && position < finalViewHolder.galleryViewAdapter.getCount()) {
                        handleSpecialLogic(position);
                        sendPingback(finalViewHolder, position, prevPosition);
                    }
                }
            });

            if (viewHolder.mObservableDelegate != null) {
                viewHolder.mObservableDelegate.onPageChanged(position, prevPosition);
            }
        }
    }

    /**
     * Pager listener that lets the row react first, then forwards to an optional external
     * listener, and broadcasts shader linkage messages on the main-page bus.
     */
    protected static class FocusGroupPageChangeListener extends androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener {
        androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener mPageChangeListener;
        FocusGroupRowModel mFocusGroupRowModel;
        ViewHolder mViewHolder;

        // 焦点图与房卡着色状态
        boolean mFocusShaderLinkageSwitch;


        /**
         * @param switchValue 1为开启 0为关闭
         */
        public void enableFocusShaderLinkage(int switchValue) {
            this.mFocusShaderLinkageSwitch = switchValue == 1;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }

            if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {  // 只有停止了才通知
                // 通知偏移位置
                MainPageMessageEvent event = new MainPageMessageEvent();
                // The settled current item is posted whether or not shader linkage is on, unlike
                // scroll messages.
                event.setAction("EVENT_TYPE_FOCUS_SHADE_LINKAGE_SELECTED");
                event.setPosition(mViewHolder.galleryView.getCurrentItem());
                MessageEventBusManager.getInstance().post(event);
            }

        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // 焦点图是否支持着色
            if (!mFocusShaderLinkageSwitch) {
                return;
            }

            // Each scroll callback posts the raw offsets plus the pager's width, page margin and
            // scrollX; setType also carries positionOffsetPixels.
            if (mViewHolder != null && mViewHolder.galleryView != null && mViewHolder.galleryView.getViewPager() != null) {
                androidx.viewpager.widget.ViewPager viewPager = mViewHolder.galleryView.getViewPager();

                MainPageMessageEvent event = new MainPageMessageEvent();
                event.setAction("EVENT_TYPE_FOCUS_SHADE_LINKAGE_SCROLL");
                event.setType(positionOffsetPixels);
                event.setWidth(viewPager.getWidth());
                event.setPageMargin(viewPager.getPageMargin());
                event.setPosition(position);
                event.setPositionOffset(positionOffset);
                event.setPositionOffsetPixels(positionOffsetPixels);
                event.setScrollX(viewPager.getScrollX());
                MessageEventBusManager.getInstance().post(event);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            mFocusGroupRowModel.onItemSelected(position, mViewHolder);  // onItemSelected 里面也有其他逻辑
            // The row's selection handling has already run by the time the external listener sees
            // the page.
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        public void setPageChangeListener(androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            mPageChangeListener = pageChangeListener;
        }

        void setFocusGroupRowModel(FocusGroupRowModel focusGroupRowModel, ViewHolder viewHolder) {
            mFocusGroupRowModel = focusGroupRowModel;
            mViewHolder = viewHolder;
        }
    }


    protected void initUltraViewPager(VH rowHolder) {
        UltraViewPager galleryView = rowHolder.galleryView;
        // Clipping is turned off so the scale transformer and the padding can show neighbouring
        // pages; the page gap is the row's block margin.
        galleryView.setOffscreenPageLimit(calculateOffscreenPageLimit());
        galleryView.setAutoMeasureHeight(true);
        galleryView.setPageTransformer(false, rowHolder.galleryTransformer);
        galleryView.setClipToPadding(false);
        galleryView.setClipChildren(false);
        galleryView.setPageMargin(getGalleryItemMargin());
    }

    protected void sendBgImageShowPingback(VH holder, int position) {
        // Dispatches with the background event and bundle gathered by handleBgImage and
        // handleSpecialLogic; page is null when the card is missing.
        Card card = mCardHolder.getCard();
        Page page = card != null ? card.page : null;

        holder.getPingbackDispatcher().dispatch(0,
                page, card, null, mBgEvent, mBgPingbackBundle);

    }


    protected void sendPingback(VH viewHolder, int position, int prevPosition) {
        // Requires at least one page and a visible pager with pingbacks enabled; otherwise nothing
        // is sent and isFirstSend stays true for the next try.
        if (viewHolder.galleryViewAdapter.getCount() <= 0) {
            return;
        }

        if (!viewHolder.canSendPingback()) {
            return;
        }

        // The batch index is set to the selected position before any dispatch.
        mCardHolder.setBatchIndex(position);

        if (isFirstSend) {
            //如果有BgEvent，或者有SpecialBlockPingback都在第一次上报
            mCardHolder.setPingbackCache(false);
            isFirstSend = false;
            if (mBgEvent != null || isSpecialBlockPingback) {
                sendBgImageShowPingback(viewHolder, position);
            }

        } else if (isSpecialBlockPingback) {
            //非首次仅在有SpecialBlockPingback时上报
            sendBgImageShowPingback(viewHolder, position);
        }

        // Every selection that passes the checks posts a FocusGroupViewMessageEvent carrying this
        // row, the page's holder (null if it is not instantiated), the block model and both
        // positions.
        CardEventBusManager.getInstance().post(new FocusGroupViewMessageEvent()
                .setAbsRowModel(this)
                .setBlockViewHolder(viewHolder.galleryViewAdapter.getBlockViewHolder(position))
                .setCardAdapter(viewHolder.getAdapter())
                .setCurrentBlock(viewHolder.galleryViewAdapter.getItem(position))
                .setCurrentPosition(position)
                .setPrevPosition(prevPosition));

    }

    @Override
    public boolean hasAd() {
        // Answers for the selected block only; false before any selection or when the index is out
        // of range.
        if (mSelectedIndex >= 0 && mAbsBlockModelList != null && mSelectedIndex < mAbsBlockModelList.size()) {
            return mAbsBlockModelList.get(mSelectedIndex).hasAd();
        }
        return false;
    }

    public void setEnableLoadBackgroundDrawable(boolean mEnableLoadBackgroundDrawable) {
        this.mEnableLoadBackgroundDrawable = mEnableLoadBackgroundDrawable;
    }

    @Override
    protected void setRowBackground(VH rowHolder, int background) {
        super.setRowBackground(rowHolder, background);
        // The card's background image is loaded after the superclass background only while enabled
        // through setEnableLoadBackgroundDrawable, which defaults to true.
        if (mEnableLoadBackgroundDrawable) {
            setBackgroundDrawable(rowHolder);
        }
    }

    @Override
    protected void setRowPadding(VH rowHolder, Spacing padding) {
        // Only top and bottom are applied to the root, with left and right set to 0; the
        // horizontal values go to the pager in onBindBlocksViewData. A null padding leaves the
        // root unchanged.
        if (padding != null) {
            rowHolder.mRootView.setPadding(0, padding.getTop(), 0, padding.getBottom());
        }
    }

    protected void setBackgroundDrawable(VH rowHolder) {
        // Uses the background image URL from show_control; no background leaves the root as it is.
        Element.Background bg = mCardHolder.getCard().show_control.background;
        if (bg != null) {
            String url = bg.getUrl();
            rowHolder.setViewBackground(rowHolder.mRootView, url);
        }
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }


    /**
     * 将背景图所需的pingback相关的Event保存到 mBgEvent
     *
     * @param viewHolder 用于绑定点击事件的ViewHolder
     * @param kvPair     房卡数据中KV中的数据
     */
    private void handleBgImage(VH viewHolder, Map<String, String> kvPair) {

        try {
            //每次刷新的时候都需要更新block

            String bgImageBlockPingback = kvPair.get("bgImgBlock");

            // Runs on every bind: a bgImgBlock value replaces the bundle's block entry. Without
            // one, the whole bundle is cleared, including any rseat that handleSpecialLogic set.
            if (bgImageBlockPingback != null) {
                mBgPingbackBundle.putString("block", bgImageBlockPingback);

            } else {
                mBgPingbackBundle.clear();

            }

            // A non-empty bgImgEvent is parsed as JSON into an Event and bound as the root view's
            // click event with the same bundle. Otherwise mBgEvent is cleared, so sendPingback
            // skips the first background pingback unless a special block pingback is set.
            String jsonMap = kvPair.get("bgImgEvent");
            if (!StringUtils.isEmpty(jsonMap)) {
                mBgEvent = GsonParser.getInstance().parse(jsonMap, Event.class);

                viewHolder.bindEvent(viewHolder.mRootView, this, null, mBgEvent,
                        mBgPingbackBundle, "click_event");
            } else {
                mBgEvent = null;
            }

        } catch (Exception e) {
            // Parse or binding failures are only printed; any state set before the failure stays.
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
    }

}

/*
 * Shows a row's blocks as a horizontally paged carousel built on UltraViewPager, with auto-scroll,
 * indicator dots, focus-color events, a tappable background and selection pingbacks.
 * onBindBlocksViewData sets up the ViewHolder, fills GalleryViewAdapter with the block models,
 * attaches FocusGroupPageChangeListener, selects the stored page and tries to start auto-scroll.
 * Each page selection goes through onItemSelected into a posted sendPingback, which posts a
 * FocusGroupViewMessageEvent. The ViewHolder also receives FocusGroupModelMessageEvent messages
 * and lifecycle events that switch pingbacks and scrolling on or off. The model and its holder
 * share the selection state: mSelectedIndex and shouldSetSelected are written during bind, and the
 * adapter's finishUpdate hook reads shouldSetSelected and clears it.
 */
package org.velreren.basecard.v3.viewmodel.row;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.baselib.utils.ui.ColorUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.ScreenUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.exception.CardRuntimeExceptionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.lifecycle.ViewPagerItem;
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
import org.velreren.basecard.v3.eventbus.ReaderBannerColorEvent;
import org.velreren.basecard.v3.eventbus.ReaderBannerOffsetEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicater;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.card.v3.R;

public class Row2003Model<VH extends Row2003Model.ViewHolder> extends CommonRowModel<VH> {

    private static final String TAG = "Row2003Model";
    /** 大于10px算可见 */
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;

    /**
     * Default carousel interval in milliseconds. onBindBlocksViewData uses it when the card has no
     * positive show_control.slide_interval; otherwise that value is taken as seconds, so 5 becomes
     * 5000.
     */
    private static final int INTERVAL = 3000;

    /**
     * Last selected page; -1 means nothing has been selected yet. onItemSelected reads it as the
     * previous position before overwriting it.
     */
    private int mSelectedIndex = -1;

    /**
     * Click event parsed from the card's bgImgEvent kv entry. While it is non-null, the first
     * successful sendPingback also sends the background image show pingback.
     */
    private Event mBgEvent;

    /**
     * Set to false by the first sendPingback that gets past its guards. That call also turns off
     * the card holder's pingback cache, which the constructor turned on. Nothing in this class
     * sets it back to true.
     */
    private boolean isFirstSend = true;

    /**
     * When false, setRowBackground skips loading the card's show_control background image.
     */
    private boolean mEnableLoadBackgroundDrawable = true;

    /**
     * Reused for both the background click binding and the background show pingback. It holds
     * "block" from bgImgBlock and is cleared when that key is absent.
     */
    private Bundle mBgPingbackBundle = new Bundle();

    /**
     * Page to restore after the next adapter update, or -1 for none. Bind stores mSelectedIndex
     * here unless it is 0. The adapter's finishUpdate acts only on values above 0. Example:
     * rebinding with mSelectedIndex 3 stores 3; the next finishUpdate moves to page 3, posts
     * stopAutoScroll and resets this to -1.
     */
    private int shouldSetSelected = -1;

    /**
     * When true, the next onBindBlocksViewData returns at once without rebinding and clears the
     * flag. This is separate from the holder's own ignoreOnce.
     */
    public boolean ignoreOnce = false;

    /**
     * Keeps one page alive on each side of the current one.
     */
    private int calculateOffscreenPageLimit() {

        return 1;
    }

    /**
     * Uses the inherited block margin as the gap between pages.
     */
    private int getGalleryItemMargin() {
        return mBlockMargin;
    }

    /**
     * Gets the initial selected index.
     * If the previously selected index is valid, it will be returned, otherwise the selected index will be set to 0.
     * @return  the initial selected index
     */
    private int getInitSelectedIndex() {
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
        }

        return mSelectedIndex;
    }

    /**
     * Holds the pager, its adapter, the optional indicator, the listeners and the flags that
     * decide whether auto-scroll may run. It registers on the card event bus so it receives
     * focus-group messages.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {

        /**
         * Switched by ON_VISIBLETOUSER and ON_INVISIBLETOUSER. startAutoScroll refuses while it is
         * false, and ON_PAUSE and ON_RESUME are ignored while it is false.
         */
        private boolean visibleToUser = true;
        /**
         * Last value sent by a FOCUS_GROUP_SEEND_PINGBACK message. canSendPingback() also requires
         * the pager to be on screen.
         */
        private boolean canSendPingback = true;

        /** 接管轮播 */
        boolean msgDisableAutoScroll = false;
        /** 轮播间隔 */
        int mSlideIntervalInMillis = INTERVAL;
        /**是否可以滚动*/
        boolean mSlideEnabled = true;
        /** 用于判断是否可见 */
        private Rect mRect = new Rect();
        /**
         * Read once in the constructor; isVisible compares against this width and nothing in this
         * class refreshes it.
         */
        private int mScreenWidth;



        /**
         * Built through the overridable initAdapter so the finishUpdate hook is installed before
         * any data is set.
         */
        GalleryViewAdapter galleryViewAdapter;
        UltraViewPager galleryView;
        /*View indicator*/
        ViewIndicater viewIndicater;
        /**
         * Kept so the same listener can be removed before it is re-added, which stops repeated
         * binds from registering it more than once.
         */
        private ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;
        /**
         * Owned by the model's handleFocusColor, which removes and replaces it on every bind.
         */
        ViewPager.OnPageChangeListener focusColorPageChangeListener;

        /**
         * Its minimum scale comes from the card's image_ratio kv entry, with a default of 1.
         */
        ScaleTransformer galleryTransformer = new ScaleTransformer();
        /**
         * One instance per holder; each bind points it at the current model through
         * setFocusGroupRowModel.
         */
        FocusGroupPageChangeListener mFocusGroupPageChangeListener = new FocusGroupPageChangeListener();

        /**
         * True only after startAutoScroll has actually armed scrolling. stopAutoScroll and
         * setSlideEnabled clear it. ON_RESUME re-arms scrolling only while it is true.
         */
        private boolean isAutoScroll;
        /**
         * Separate from the model's ignoreOnce. It makes the holder skip one non-forced
         * FOCUS_CARD_SCROLL_CONTROL start request.
         */
        private boolean ignoreOnce;

        public ViewHolder(View view) {
            super(view);
            galleryViewAdapter = initAdapter();
            galleryView = (UltraViewPager) findViewById(R.id.card_gallery);
            galleryView.setTag(this);
            // Width is taken once from the view's context; see mScreenWidth.
            mScreenWidth = ScreenUtils.getWidth(view.getContext());
        }

        /**
         * Requires both the message-driven flag and at least 10 px of the pager to be visible
         * horizontally.
         */
        boolean canSendPingback() {
            return canSendPingback && isVisible(DEFAULT_VISIBLE_THRESHOLD_PX);
        }

        /**
         * Removes the indicator view and its listener. It does nothing when no indicator exists,
         * and a later initIndicator builds a new one.
         */
        public void disableIndicator() {
            if(viewIndicater != null) {
                galleryView.removeView(viewIndicater);
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                viewIndicater = null;
                viewIndicaterPageChangeListener = null;
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;        // <-- 确保注册EventBus
        }
        public int getCurrentItem(){
            return galleryView.getCurrentItem();
        }
        /**
         * 判断控件在屏幕上的可见度
         * @return 是否达到阈值
         */
        public boolean isVisible(int threshold) {
            // The rect is reset to zeros first so values from an earlier call are not reused.
            // Visible means the left edge is more than threshold px from the screen's right edge
            // and the right edge is more than threshold px from the left. Example with width 1080
            // and threshold 10: left 1075 gives 1075 < 1070, false, so not visible. If the call
            // throws, the result stays true. A null pager gives false.
            if(galleryView == null) return false;
            mRect.set(0, 0, 0, 0);
            boolean isVisible = true;
            try {
                galleryView.getGlobalVisibleRect(mRect);
                isVisible = mRect.left < mScreenWidth - threshold
                        && mRect.right > threshold;
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }

            return isVisible;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent messageEvent) {
            // Messages are dropped until a card adapter is attached, because the scroll message is
            // matched against that adapter.
            if (messageEvent == null || mAdapter == null) {
                return;
            }
            if ("FOCUS_GROUP_SEEND_PINGBACK".equals(messageEvent.getAction())) {
                canSendPingback = messageEvent.isSendPingbackFlag();
            } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(messageEvent.getAction())) {
                // A pageId of 0 addresses no one. Any other value must equal this holder's adapter
                // hashCode, so a scroll command reaches only rows of that adapter.
                int pageId = messageEvent.getPageId();
                if (pageId == 0) {
                    return;
                }
                if (pageId != mAdapter.hashCode()) {
                    return;
                }
                // Scrolling is requested only if this row allows sliding, which needs more than
                // one block, and the message asks for it.
                boolean isAutoScroll = mSlideEnabled && messageEvent.isScroll();

                // A forced request bypasses the one-time ignore below.
                boolean forbiden = messageEvent.isForce();
                try {
                    if (isAutoScroll) {
                        msgDisableAutoScroll = false;
                        // msgDisableAutoScroll is already cleared when the skipped request
                        // returns, so a later startAutoScroll call can still run.
                        if (ignoreOnce && !forbiden) {
                            ignoreOnce = false;
                            return;
                        }
                        startAutoScroll();
                    } else {
                        // While this flag is set, every startAutoScroll call refuses, including
                        // bind's posted call and the lifecycle path. Only a scroll message or a
                        // rebind clears it.
                        msgDisableAutoScroll = true;
                        stopAutoScroll();
                    }
                } catch (Exception e) {
                    // Failures are rethrown only in debug builds; otherwise they are swallowed.
                    if(CardContext.isDebug()){
                        throw e;
                    }
                }
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            // Branches that do not return fall through to setAutoScroll at the end. That happens
            // for ON_VISIBLETOUSER when scrolling is allowed, and for ON_RESUME when the row is
            // visible and was auto-scrolling. ON_PAUSE pauses only while visible, because
            // ON_INVISIBLETOUSER has already paused otherwise. Every other event returns.
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                visibleToUser = true;
                CardLog.e(TAG, "CardVideoPlayer  ", event);
                // When the row becomes visible again while on page 0, selection is replayed so
                // that page gets its pingback. Control then falls through and re-arms auto-scroll
                // unless it is disabled or not supported.
                if(getCurrentModel() instanceof Row2003Model){
                    Row2003Model row2003Model = (Row2003Model) getCurrentModel();
                    if(row2003Model.mSelectedIndex == 0){
                        row2003Model.onItemSelected(0,ViewHolder.this);
                    }
                }
                if (msgDisableAutoScroll || !supportAutoScroll()) return;

            } else if (event == LifecycleEvent.ON_INVISIBLETOUSER) {
                // isAutoScroll is left unchanged here; only the visibility flag and the pager's
                // pause record this event.
                visibleToUser = false;
                CardLog.e(TAG, "CardVideoPlayer  ", event);
                galleryView.pauseAutoScroll();
                return;
            } else if(event == LifecycleEvent.ON_PAUSE) {
                if(!visibleToUser) return;
                galleryView.pauseAutoScroll();
                return;
            }else if(event == LifecycleEvent.ON_RESUME){
                if(!visibleToUser) return;
                // Resume restarts scrolling only if it was running before, as recorded by
                // isAutoScroll.
                if(!isAutoScroll) return;
            } else {
                return;
            }
            // This one-argument call skips startAutoScroll's item-count and on-screen checks and
            // does not update isAutoScroll.
            galleryView.setAutoScroll(mSlideIntervalInMillis);
        }

        @Override
        public void setAdapter(ICardAdapter adapter) {
            super.setAdapter(adapter);
        }

        void setSlideIntervalMillis(int intervalInMillis) {
            mSlideIntervalInMillis = intervalInMillis;
        }

        /**
         * Clears isAutoScroll so a later ON_RESUME cannot restart scrolling until startAutoScroll
         * succeeds again. Infinite looping follows the same switch, so a single block does not
         * loop.
         */
        void setSlideEnabled(boolean slideEnabled) {
            isAutoScroll = false;
            mSlideEnabled = slideEnabled;

            galleryView.setInfiniteLoop(slideEnabled);
        }

        void setTransformerScale(float scale) {
            if(galleryTransformer != null) {
                galleryTransformer.setMinScale(scale);
            }
        }

        /**
         * Overridable hook; by default it follows mSlideEnabled.
         */
        protected boolean supportAutoScroll() {
            return mSlideEnabled;
        }

        /**
         * The page name is looked up only in debug builds and only for logging, and lookup
         * failures are swallowed. The guards run in order: slide support, message lock, lifecycle
         * visibility, at least two items, then a horizontal on-screen check. isAutoScroll becomes
         * true only when every guard passes. A null pager makes the call do nothing.
         */
        public void startAutoScroll() {
            String pageId = "";
            if(CardContext.isDebug()){
                try {
                    pageId = ((Row2003Model)getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLog.v(TAG, "startAutoScroll: " + "Unabled to get page name.");
                }
            }
            if (!supportAutoScroll()) {
                CardLog.i(TAG, "Unable to start auto scroll: Does not support auto scroll -- " , pageId);
                return;
            }

            if (galleryView != null) {
                if (msgDisableAutoScroll) {
                    CardLog.i(TAG, "Unable to start auto scroll: msgDisableAutoScroll is true -- " , pageId);
                    return;
                }
                if (!visibleToUser) {
                    CardLog.i(TAG, "Unable to start auto scroll: visibleToUser is false -- ", pageId);
                    return;
                }
                if (galleryViewAdapter.getCount() < 2) {
                    CardLog.i(TAG, "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- " , pageId);
                    return;
                }
                Rect rect = new Rect();
                galleryView.getGlobalVisibleRect(rect);
                // Rejects a pager lying entirely left of the screen (right <= 0) or entirely right
                // of it. Example with width 1080: left 1200 is rejected.
                if (rect.right <= 0 || rect.left > ConfigUtils.getScreenWidth()) {
                    CardLog.i(TAG, "Unable to start auto scroll: RowModel is invisible -- ", pageId);
                    return;
                }

                galleryView.setAutoScroll(mSlideIntervalInMillis, 500);
                isAutoScroll = true;
                CardLog.i(TAG, " startAutoScroll -- " , pageId);
            }

        }

        /**
         * Clearing isAutoScroll means a later ON_RESUME will not restart scrolling. The log always
         * tries to read the page name, and failures are swallowed.
         */
        public void stopAutoScroll() {
            if (galleryView != null) {
                galleryView.disableAutoScroll();
                isAutoScroll = false;
                try {
                    CardLog.e(TAG, " stopAutoScroll ", ((Row2003Model)getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name);
                } catch (Exception e) {
                    CardLog.v(TAG, "stopAutoScroll: " + "Unabled to get page name.");
                }
            }
        }

        /**
         * finishUpdate runs after each pager update pass, so a pending shouldSetSelected is
         * applied only once the pages exist. The restored page then has auto-scroll stopped on the
         * next frame. Values of 0 or -1 are never applied here; bind handles page 0 directly.
         */
        protected GalleryViewAdapter initAdapter(){

            return new GalleryViewAdapter(){
                @Override
                public void finishUpdate(ViewGroup container) {
                    super.finishUpdate(container);
                    if(getCurrentModel() instanceof Row2003Model){
                        final Row2003Model row2003Model = (Row2003Model) getCurrentModel();
                        if(row2003Model.shouldSetSelected > 0){
                            galleryView.setCurrentItem(row2003Model.shouldSetSelected);
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopAutoScroll();
                                }
                            });
                            row2003Model.shouldSetSelected = -1;
                        }
                    }
                }
            };
        }

        /**
         * The given listener is forwarded every scroll, state and selection callback by
         * mFocusGroupPageChangeListener.
         */
        public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            mFocusGroupPageChangeListener.setPageChangeListener(pageChangeListener);
        }

        public void setCurrentSelectedItem(int index) {

            // 位置超出Adapter范围时不处理
            if (index < 0 || index >= galleryViewAdapter.getCount()) {
                return;
            }

            galleryView.setCurrentItem(index);
        }

        /**
         * Sets the holder's one-time ignore used by handleFocusGroupEventBusMessage.
         */
        public void setIgnorePageScrollMsgOnce(boolean ignore) {
            this.ignoreOnce = ignore;
        }

        /**
         * With more than one block, the indicator is created lazily and aligned to the inner
         * pager's bottom-right, 8 dp from the bottom and 18 dp from the right. Each call reselects
         * dot 0, re-registers the listener, applies the colour (white if unparsable) and sets dot
         * sizes: 5x5 dp unselected and 7x5 dp selected. The point count is read from the adapter,
         * so its data must already be set. A single block only hides the view.
         */
        public void initIndicator(String inColor, boolean isSingle) {
            if(!isSingle) {
                if (viewIndicater == null) {
                    viewIndicater = new ViewIndicater(galleryView.getContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 与ViewPager底部对齐
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, galleryView.getViewPager().getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.bottomMargin = ConfigUtils.dip2px(8);
                    layoutParams.rightMargin = ConfigUtils.dip2px(18);
                    galleryView.addView(viewIndicater, layoutParams);
                    viewIndicaterPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            viewIndicater.setSelect(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };
                }
                // Dot 0 is selected whatever page is current; the listener corrects it on the next
                // page selection.
                viewIndicater.setSelect(0);
                galleryView.removeOnPageChangeListener(viewIndicaterPageChangeListener);
                galleryView.addOnPageChangeListener(viewIndicaterPageChangeListener);
                viewIndicater.setSelectColor(ColorUtils.parseColor(inColor, Color.WHITE));
                viewIndicater.setPointUnSelectWidth(ConfigUtils.dip2px(5));
                viewIndicater.setPointUnSelectHeight(ConfigUtils.dip2px(5));
                viewIndicater.setPointSelectHeight(ConfigUtils.dip2px(5));
                viewIndicater.setPointSelectWidth(ConfigUtils.dip2px(7));
                viewIndicater.setPointCount(galleryViewAdapter.getCount());
            }else {
                ViewUtils.goneView(viewIndicater);
            }
        }

        /**
         * The gradient is applied only when not single, because only then does initIndicator
         * guarantee an indicator exists.
         */
        public void initIndicatorGradient(String startColor, String endColor, boolean isSingle) {
            initIndicator(startColor, isSingle);
            if(!isSingle) {
                viewIndicater.setSelectColorGradient(ColorUtils.parseColor(startColor, Color.WHITE), ColorUtils.parseColor(endColor, Color.WHITE));
            }
        }
    }

    /**
     * Turns the card holder's pingback cache on; the first sendPingback turns it off.
     */
    public Row2003Model(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int eventStatEvent, RowModelType type, List<Block> list, CardLayout.CardRow row) {
        super(cardHolder, cardMode, blockBuilderFactory, eventStatEvent, type, list, row);
        cardHolder.setPingbackCache(true);
    }

    /**
     * 处理焦点背景色变化的逻辑.
     */
    private void handleFocusColor(final VH viewHolder){
        // Any earlier colour listener is removed first, so repeated binds do not stack listeners.
        // A new one is added only when kvPair has focus_changed_bg set to "1".
        Map<String, String> pairMap = getCardHolder().getCard().kvPair;
        if (viewHolder.focusColorPageChangeListener != null) {
            viewHolder.galleryView.removeOnPageChangeListener(viewHolder.focusColorPageChangeListener);
            viewHolder.focusColorPageChangeListener = null;
        }
        if (pairMap == null || !"1".equals(pairMap.get("focus_changed_bg"))) {
            return;
        }
        viewHolder.focusColorPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                handleItemFocusColor(position, viewHolder);
            }
        };
        viewHolder.galleryView.addOnPageChangeListener(viewHolder.focusColorPageChangeListener);
        // With one block no page change ever fires the listener, so page 0's colour is sent at
        // once.
        if (mBlockList.size() == 1) {
            handleItemFocusColor(0, viewHolder);
        }

    }

    /**
     * Get background color from kv for each item.
     */
    private void handleItemFocusColor(int position, VH viewHolder) {
        // A block's own focus_changed_color wins and is sent as a colour event. If the value is
        // missing or empty, Color.parseColor rejects it, or the position is out of range, it falls
        // back to sendBitmapColor with the block's first image.
        try {
            Map<String, String> contentMap = mBlockList.get(position).other;
            if (contentMap == null || TextUtils.isEmpty(contentMap.get("focus_changed_color"))) {
                sendBitmapColor(viewHolder.getAdapter(), position, viewHolder);
                return;
            }
            String focusColor = contentMap.get("focus_changed_color");
            sendColorEvent(Color.parseColor(focusColor), viewHolder.getAdapter(), viewHolder);
        } catch (Exception e) {
            sendBitmapColor(viewHolder.getAdapter(), position, viewHolder);
        }
    }


    /**
     * 初始化UltraViewPager.
     */
    private void initUltraViewPager(VH viewHolder) {
        // Children and padding are not clipped, so neighbouring pages scaled by the transformer
        // can show beside the current one.
        UltraViewPager galleryView = viewHolder.galleryView;
        galleryView.setOffscreenPageLimit(calculateOffscreenPageLimit());
        galleryView.setAutoMeasureHeight(true);
        galleryView.setPageTransformer(false, viewHolder.galleryTransformer);
        galleryView.setClipToPadding(false);
        galleryView.setClipChildren(false);
        galleryView.setPageMargin(getGalleryItemMargin());
    }

    /**
     * 设置背景图
     */
    private void handleBgImage(VH viewHolder, Map<String, String> pairMap) {
        // If parsing the event throws, mBgEvent keeps its previous value and the error is only
        // printed. An empty bgImgEvent sets mBgEvent to null, which stops the background show
        // pingback.
        try {
            String block = pairMap.get("bgImgBlock");
            if (block != null) {
                mBgPingbackBundle.putString("block", block);
            } else {
                mBgPingbackBundle.clear();
            }
            String event = pairMap.get("bgImgEvent");
            if(!com.velreren.baselib.utils.StringUtils.isEmpty(event)){
                mBgEvent = GsonParser.getInstance().parse(event,Event.class);
                viewHolder.bindEvent(viewHolder.mRootView, this, null, mBgEvent, mBgPingbackBundle, "click_event");

            }else {
                mBgEvent = null;
            }
        } catch (Exception e){
            CardRuntimeExceptionUtils.printStackTrace(e);
        }

    }

    /**
     * 轮播项选中时触发.
     */
    private void onItemSelected(final int position, final VH viewHolder) {
        // prevPosition is captured before the update. A replayed selection of the same page
        // therefore reports equal previous and current positions, for example 0 and 0. The
        // pingback is posted to the root view, so it runs after the current frame's work.
        // Positions at or past the adapter count send nothing.
        final int prevPosition = mSelectedIndex;
        if (position != prevPosition) {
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
     * 发送轮播pingback.
     */
    private void sendPingback(final VH viewHolder, final int position, int prevPosition) {
        // Skips empty adapters and rows that are not on screen or are blocked by message. Skipped
        // selections do not consume isFirstSend.
        if (viewHolder.galleryViewAdapter.getCount() <= 0) {
            return;
        }
        if(!viewHolder.canSendPingback()){
            return;
        }

        // Records the shown page on the card holder before the event is posted.
        mCardHolder.setBatchIndex(position);
        if(isFirstSend){
            mCardHolder.setPingbackCache(false);
            isFirstSend = false;
            if(mBgEvent != null) {
                sendBgImageShowPingback(viewHolder);
            }

        }

        CardEventBusManager.getInstance().post(new FocusGroupViewMessageEvent()
                .setAbsRowModel(this)
                .setCardAdapter(viewHolder.getAdapter())
                .setCurrentBlock(viewHolder.galleryViewAdapter.getItem(position))
                .setCurrentPosition(position)
                .setPrevPosition(prevPosition));
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    /**
     * 滑动改变行数背景色.
     */
    protected void onBgImage(String imageUrl, ICardAdapter adapter, VH viewHolder) {

    }
    /**
     * 轮播图滑动改变事件.
     */
    private void sendBitmapColor(ICardAdapter adapter, int position, final VH viewHolder) {
        // Guards against a null list, an out-of-range position, an empty image list and a null
        // first image.
        if (mBlockList != null && position < mBlockList.size()
                && mBlockList.get(position).imageItemList != null
                && !mBlockList.get(position).imageItemList.isEmpty()
                && mBlockList.get(position).imageItemList.get(0) != null) {
            onBgImage(mBlockList.get(position).imageItemList.get(0).url, adapter, viewHolder);
        }
    }

    /**
     * 发送改变背景色的通知.
     */
    private void sendColorEvent(int color, ICardAdapter adapter, final VH viewHolder) {
        // The adapter travels with the event so receivers can tell which adapter's row sent it.
        ReaderBannerColorEvent colorEvent = new ReaderBannerColorEvent(color);
        colorEvent.mCardAdapter = adapter;
        CardEventBusManager.getInstance().post(colorEvent);
    }

    /**
     * 发布轮播图兼容轮播图接入场景的.
     */
    private void sendOffsetEvent(VH viewHolder, Card card) {
        // The event is always created with false. offsetTop becomes true only when the page's
        // other map has focus_offset_top set to "1".
        ReaderBannerOffsetEvent offsetEvent = new ReaderBannerOffsetEvent(false);
        offsetEvent.mCardAdapter = viewHolder.getAdapter();
        if (card != null && card.page != null
                && card.page.other != null) {
            Map<String, String> pairMap = card.page.other;
            offsetEvent.offsetTop = "1".equals(pairMap.get("focus_offset_top"));
        }

        CardEventBusManager.getInstance().post(offsetEvent);
    }

    @Override
    public int getModelType() {
        // The view type is computed lazily from the first block alone and cached in mModelType
        // once it is non-zero.
        if(mModelType == 0 && CollectionUtils.size(mBlockList)> 0){
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, mBlockList.subList(0,  1), mRow);
        }
        return super.getModelType();
    }

    @Override
    protected BlockParams createBlockParams(int position) {
        return new BlockParams(position);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_type_2003;
    }

    @Override
    public View onCreateView(ViewGroup parentView) {
        return super.onCreateView(parentView);
    }

    @Override
    public VH onCreateViewHolder(View rootView) {
        // Unchecked cast: a subclass that uses a different VH must override this method.
        return (VH) new ViewHolder(rootView);
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup parent) {

    }

    @Override
    protected void onBindBlocksViewData(final VH viewHolder, ICardHelper cardHelper) {
        // Honours a one-time skip, which leaves the current pager contents untouched.
        if (ignoreOnce) {
            ignoreOnce = false;
            return;
        }
        Card card = mCardHolder.getCard();
        int time = card != null && card.show_control != null && card.show_control.slide_interval > 0 ?
                card.show_control.slide_interval * 1000 : INTERVAL;
        viewHolder.setSlideIntervalMillis(time);
        // Exactly one block disables sliding and looping. A null block list counts as not single.
        boolean single = getBlockData() != null && getBlockData().size() == 1;
        viewHolder.setSlideEnabled(!single);
        initUltraViewPager(viewHolder);
        // The adapter gets the holder, data and helper before setAdapter, because instantiateItem
        // binds blocks through them.
        viewHolder.galleryViewAdapter.setRowViewHolder(viewHolder);
        viewHolder.galleryViewAdapter.setData(mAbsBlockModelList);
        viewHolder.galleryViewAdapter.setCardHelper(cardHelper);

        viewHolder.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, viewHolder);
        viewHolder.galleryView.setOnPageChangeListener(viewHolder.mFocusGroupPageChangeListener);
        sendOffsetEvent(viewHolder, card);
        handleFocusColor(viewHolder);

        // Moves to page 0 the first time, otherwise to the page remembered from the last bind.
        mSelectedIndex = getInitSelectedIndex();
        viewHolder.galleryView.setAdapter(viewHolder.galleryViewAdapter);
        viewHolder.galleryView.notifyDataSetChanged();
        viewHolder.galleryView.setCurrentItem(mSelectedIndex);
        // The posted start runs after this method returns, so it sees the final
        // msgDisableAutoScroll value, including a "0" need_auto_scroll setting below.
        viewHolder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                viewHolder.startAutoScroll();
            }
        });


        int tempIndex = mSelectedIndex;

        // Page 0 gets its selection, and so its pingback, right away. Other pages are left to the
        // adapter's finishUpdate through shouldSetSelected.
        if(mSelectedIndex == 0){
            onItemSelected(mSelectedIndex,viewHolder);
            tempIndex = -1;
        }
        shouldSetSelected = tempIndex;
        // A rebind clears any scroll lock set earlier by a message.
        viewHolder.msgDisableAutoScroll = false;
        Map<String, String> pairMap = getCardHolder().getCard().kvPair;
        if(pairMap == null){
            viewHolder.setTransformerScale(1f);
        }else{
            //设置放大倍率
            viewHolder.setTransformerScale(StringUtils.toFloat((Object) pairMap.get("image_ratio"), 1.0f));
            //设置焦点图显示
            if("1".equals(pairMap.get("need_focus_btn"))) {
                //判断是否需要渐变
                if ("1".equals(pairMap.get("need_gradient_focus_btn"))) {
                    viewHolder.initIndicatorGradient(pairMap.get("focus_start_gradient_color"), pairMap.get("focus_end_gradient_color"), single);
                } else {
                    viewHolder.initIndicator(pairMap.get("focus_btn_color"), single);
                }
            }else if("0".equals(pairMap.get("need_focus_btn"))){
                viewHolder.disableIndicator();
            }
            //自动滚动（大于1的时候）
            if("0".equals(pairMap.get("need_auto_scroll"))){
                viewHolder.msgDisableAutoScroll = true;
            }else{
                viewHolder.startAutoScroll();
            }

            //设置背景图
            handleBgImage(viewHolder, pairMap);
        }

    }

    /**
     * Serves one page per block model and reuses page views through a pool keyed by block view
     * type.
     */
    protected static class GalleryViewAdapter extends PagerAdapter {

        List<AbsBlockModel> mSource;

        ViewPagerPool mViewPagerPool = new ViewPagerPool();

        ICardHelper mCardHelper;

        private ViewHolder rowViewHolder;

        GalleryViewAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A pooled item's view is reused only if the item is a CardEventSubscriber and its
            // view has no parent; otherwise a new view is built.
            AbsBlockModel absBlockModel = getItem(position);
            ViewPagerItem viewPagerItem = mViewPagerPool.obtain(absBlockModel.getBlockViewType());
            View recyclerView = null;
            if (viewPagerItem instanceof CardEventSubscriber) {
                recyclerView = ((CardEventSubscriber) viewPagerItem).itemView;
                if (recyclerView.getParent() != null) {
                    recyclerView = null;
                }
            }
            return getViewAndSetData(container, recyclerView, absBlockModel, position);
        }

        /**
         * A new view gets its BlockViewHolder stored as its tag; a reused view takes the holder
         * back from its tag. The width follows the container's measured width, which is 0 before
         * the first measure. Binding needs setRowViewHolder to have been called first.
         */
        private View getViewAndSetData(ViewGroup container, View recyclerView, AbsBlockModel model, int position) {
            BlockViewHolder blockViewHolder;
            if (recyclerView == null) {
                recyclerView = model.createView(container);
                blockViewHolder = model.createViewHolder(recyclerView);
                if(blockViewHolder != null){
                    recyclerView.setTag(blockViewHolder);
                }
            } else {
                blockViewHolder = (BlockViewHolder) recyclerView.getTag();
            }
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewPager.LayoutParams();
                recyclerView.setLayoutParams(layoutParams);
            }
            layoutParams.width = container.getMeasuredWidth();

            if(blockViewHolder != null) {
                blockViewHolder.setListPosition(position);
                blockViewHolder.setParentHolder(rowViewHolder);
                blockViewHolder.setAdapter(rowViewHolder.getAdapter());
                model.bindViewData(rowViewHolder, blockViewHolder, mCardHelper);
            }
            container.addView(recyclerView);

            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A view goes back to the pool only when its tag is a ViewPagerItem.
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                Object tag = view.getTag();
                if (tag instanceof ViewPagerItem) {
                    mViewPagerPool.recycle((ViewPagerItem) tag);
                }
            }
        }

        @Override
        public int getCount() {
            // Null-safe, unlike getItem, which throws on a null or too-short list.
            return mSource == null ? 0 : mSource.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key is the view.
            return view == object;
        }


        public void setData(List<AbsBlockModel> list) {
            // The list is kept by reference; changes show only after the pager is notified.
            mSource = list;
        }

        public AbsBlockModel getItem(int position) {
            return mSource.get(position);
        }

        void setCardHelper(ICardHelper cardHelper) {
            mCardHelper = cardHelper;
        }

        void setRowViewHolder(ViewHolder viewHolder){
            this.rowViewHolder = viewHolder;
        }

    }


    /** 进行轮播封装的类 */
    static class FocusGroupPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        Row2003Model mFocusGroupRowModel;
        Row2003Model.ViewHolder mViewHolder;
        ViewPager.SimpleOnPageChangeListener mPageChangeListener;
        /**
         * Set only through enableFocusShaderLinkage, and true only for the value 1.
         */
        boolean mFocusShaderLinkageSwitch;

        void setFocusGroupRowModel(Row2003Model absRowModel, Row2003Model.ViewHolder viewHolder) {
            mFocusGroupRowModel = absRowModel;
            mViewHolder = viewHolder;
        }

        public void setPageChangeListener(ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            this.mPageChangeListener = pageChangeListener;
        }

        public void enableFocusShaderLinkage(int enable) {
            mFocusShaderLinkageSwitch = (enable == 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
            // The idle-state event is posted whatever the linkage switch is set to, and it needs
            // mViewHolder to be set.
            if(state == ViewPager.SCROLL_STATE_IDLE) {
                MainPageMessageEvent messageEvent = new MainPageMessageEvent();
                messageEvent.setAction("EVENT_TYPE_FOCUS_SHADE_LINKAGE_SELECTED");
                messageEvent.setPosition(mViewHolder.galleryView.getCurrentItem());
                MessageEventBusManager.getInstance().post(messageEvent);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            if(mFocusShaderLinkageSwitch && mViewHolder != null && mViewHolder.galleryView != null && mViewHolder.galleryView.getViewPager() != null ) {
                ViewPager viewPager = mViewHolder.galleryView.getViewPager();
                MainPageMessageEvent messageEvent = new MainPageMessageEvent();
                messageEvent.setAction("EVENT_TYPE_FOCUS_SHADE_LINKAGE_SCROLL");
                // The pixel offset is sent both as the type and as positionOffsetPixels.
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
            // The model is told before the external listener, so mSelectedIndex is already updated
            // when that listener runs.
            mFocusGroupRowModel.onItemSelected(position, mViewHolder);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }
    }

    @Override
    protected void setRowBackground(VH rowViewHolder, int rowPosition) {
        // The card's own background image is applied after the base row background, unless it has
        // been turned off.
        super.setRowBackground(rowViewHolder, rowPosition);
        if(mEnableLoadBackgroundDrawable) {
            setBackgroundDrawable(rowViewHolder);
        }
    }

    protected void setBackgroundDrawable(VH rowViewHolder) {
        // Expects the card's show_control to be present; only a null background is checked.
        Element.Background background = mCardHolder.getCard().show_control.background;
        if (background != null) {
            String bg_url = background.getUrl();
            rowViewHolder.setViewBackground(rowViewHolder.mRootView, bg_url);
        }
    }

    public void setEnableLoadBackgroundDrawable(boolean enable) {
        mEnableLoadBackgroundDrawable = enable;
    }

    private void sendBgImageShowPingback(final VH viewHolder) {
        Card card = mCardHolder.getCard();
        Page page = card != null ? card.page : null;
        // Sends the background image show pingback with the parsed click event and the shared
        // bundle, using position 0.
        CardV3PingbackHelper.sendShowPingbackFromGetters(viewHolder.mRootView.getContext(), 0, page, card, null, mBgEvent, mBgPingbackBundle);
    }
}

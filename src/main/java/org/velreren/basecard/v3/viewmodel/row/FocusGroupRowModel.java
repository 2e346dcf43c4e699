/*
 * Shows a card's blocks as a swipeable, optionally auto-scrolling gallery, with optional indicator
 * dots, a background click event and page-change broadcasts for a linked shade.
 * onBindBlocksViewData wires the ViewHolder, its GalleryViewAdapter (which builds and pools one
 * view per block) and its FocusGroupPageChangeListener onto the gallery. Each page selection flows
 * from the listener into onItemSelected, which posts sendPingback and notifies registered pager
 * observers. The model and holder share state: mSelectedIndex lives on the model and is read back
 * by the holder, and canFocusScroll is copied between them in setViewModel. The holder starts,
 * pauses and stops auto scroll in response to lifecycle events and sticky event-bus messages.
 */
package org.velreren.basecard.v3.viewmodel.row;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesUtils;
import com.velreren.baselib.utils.common.ColorUtils;
import com.velreren.baselib.utils.common.DateUtils;
import com.velreren.baselib.utils.device.ScreenUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.MarginStyle;
import com.velreren.qyui.style.css.StartColorStyle;
import com.velreren.qyui.style.css.WidthStyle;
import com.velreren.qyui.style.css.BorderRadiusStyle;
import com.velreren.qyui.style.css.EndColorStyle;
import com.velreren.qyui.style.css.HeightStyle;
import com.velreren.qyui.style.unit.Spacing;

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
import org.velreren.basecard.common.observer.ScrollStateListener;
import org.velreren.basecard.common.observer.ViewPagerObserver;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.ViewPagerPool;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.CardViewHolder;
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
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.MainPageMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ViewIndicator;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.TimerHandler;
import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;
import org.velreren.card.v3.R;

/**
 * Row model whose blocks are pages of one UltraViewPager rather than side-by-side views; VH lets
 * subclasses supply a richer holder built on the nested ViewHolder.
 */
public class FocusGroupRowModel<VH extends FocusGroupRowModel.ViewHolder> extends CommonRowModel<VH> {
    private static final int DEFAULT_VISIBLE_THRESHOLD_PX = 10;
    /**
     * Default auto-scroll period in milliseconds; the same 7000 value is used by
     * onBindBlocksViewData and the ViewHolder when the card gives no positive slide_interval.
     */
    private static final int INTERVAL = 7000;
    private static final String TAG = "FocusGroupRowModel";
    /**
     * True until the first successful sendPingback; that first send also turns off the holder's
     * pingback cache enabled in the constructor.
     */
    private boolean isFirstSend;
    /**
     * Click event parsed from the card kv "bgImgEvent"; null when absent. A non-null value makes
     * the first page pingback also send a background show pingback.
     */
    private Event mBgEvent;
    /**
     * Index into mAbsBlockModelList of the page on screen; -1 until the first bind, and kept
     * across rebinds so the gallery returns to the same page.
     */
    protected int mSelectedIndex;
    /**
     * Set only by recommendRecord on the home page while the no-touch count is at most 3;
     * otherwise null, and that null is passed to every page view.
     */
    private View.OnTouchListener mOnTouchListener;
    /**
     * -1 until first read from shared preferences, then 0 (off) or 1 (on); cached so the
     * preference is read once per model.
     */
    private int mFocusShaderLinkageSwitch;
    private boolean mEnableLoadBackgroundDrawable;
    /**
     * Extras shared by the background click binding and the background show pingback; rewritten by
     * handleBgImage and handleSpecialLogic.
     */
    private Bundle mBgPingbackBundle;
    public static final String NO_TOUCH_COUNT = "NO_TOUCH_COUNT";
    public static final String SHOW_TIMESTAMP = "SHOW_TIMESTAMP";
    /**
     * Whether binding may start auto scroll; on the home page it is overwritten from the holder in
     * setViewModel.
     */
    private boolean canFocusScroll;
    public boolean enableScrollAnimation;
    /**
     * Set by handleSpecialLogic when the matching card block carries a "blockPingback" value; it
     * makes every page pingback also send the background show pingback.
     */
    private boolean isSpecialBlockPingback;

    public FocusGroupRowModel(CardModelHolder holder, ICardMode adapter, IBlockBuilderFactory blockBuilderFactory, int blockType, RowModelType rowType, List<Block> blockList, CardLayout.CardRow row) {
        super(holder, adapter, blockBuilderFactory, blockType, rowType, blockList, row);
        this.mSelectedIndex = -1;
        this.isFirstSend = true;
        this.mEnableLoadBackgroundDrawable = true;
        this.mFocusShaderLinkageSwitch = -1;
        this.mBgPingbackBundle = new Bundle();
        this.canFocusScroll = true;
        this.enableScrollAnimation = false;
        // Pingbacks stay cached until sendPingback first runs for a visible page, which switches
        // the cache off.
        holder.setPingbackCache(true);
        recommendRecord();
        // Slide-in animations run only when the card kv "new_ui" is exactly "1"; a missing holder
        // or card leaves them off.
        this.enableScrollAnimation = (holder == null || holder.getCard() == null || !"1".equals(holder.getCard().getValueFromKv("new_ui"))) ? false : true;
    }

    /**
     * The block margin doubles as the gap between gallery pages.
     */
    private int getGalleryItemMargin() {
        return this.mBlockMargin;
    }

    /**
     * Turns the unbound value -1 into 0 while keeping any index already chosen, so a rebind
     * restores the last page instead of jumping back to the first.
     */
    private int getInitSelectedIndex() {
        if (this.mSelectedIndex < 0) {
            this.mSelectedIndex = 0;
        }
        return this.mSelectedIndex;
    }

    /**
     * Applies the card's background-image settings. "bgImgBlock" goes into the pingback extras;
     * when it is absent the whole bundle is cleared, which also drops keys written by
     * handleSpecialLogic. A non-empty "bgImgEvent" is parsed and bound as the root view's click
     * event. An empty value resets mBgEvent to null. A parse failure is only logged and leaves the
     * previous mBgEvent in place.
     */
    private void handleBgImage(VH holder, Map<String, String> kv) {
        try {
            String bgImgBlock = kv.get("bgImgBlock");
            if (bgImgBlock != null) {
                this.mBgPingbackBundle.putString("block", bgImgBlock);
            } else {
                this.mBgPingbackBundle.clear();
            }
            String bgImgEvent = kv.get("bgImgEvent");
            if (!StringUtils.isEmpty(bgImgEvent)) {
                this.mBgEvent = GsonParser.getInstance().parse(bgImgEvent, Event.class);
                holder.bindEvent(holder.mRootView, this, null, this.mBgEvent, this.mBgPingbackBundle, "click_event");
                return;
            }
            this.mBgEvent = null;
        } catch (Exception e) {
            CardRuntimeExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Runs only when kv "frosted" is "1". It tells the page listener whether to broadcast scroll
     * positions, and when the switch is on it posts an init event listing, for each block that has
     * a non-empty block_id, the kv value stored under that id. For example, ids "a" and "b" with
     * only a="u1" in kv give ["u1", ""]. Blocks without an id add nothing, so list positions match
     * page positions only when every block has an id.
     */
    private void handleFocusShaderLinkage(VH holder, Map<String, String> kv) {
        if (DebugLog.isDebug()) {
            DebugLog.d("MMM_LINKAGE_TAG", "FocusGroupRowModel -> handleFocusShaderLinkage");
        }
        if (!"1".equals(kv.get("frosted"))) {
            if (DebugLog.isDebug()) {
                DebugLog.d("MMM_LINKAGE_TAG", "FocusGroupRowModel -> frosted != 1 !!!");
                return;
            }
            return;
        }
        List<AbsBlockModel> list = this.mAbsBlockModelList;
        if (list != null && holder != null && holder.mFocusGroupPageChangeListener != null && holder.galleryView != null) {
            // The preference is read only on the first call, while the field is still -1.
            if (this.mFocusShaderLinkageSwitch < 0) {
                this.mFocusShaderLinkageSwitch = SharedPreferencesFactory.get(holder.galleryView.getContext(), "IS_SEARCH_TOP_HOME_UI", false) ? 1 : 0;
            }
            holder.mFocusGroupPageChangeListener.enableFocusShaderLinkage(this.mFocusShaderLinkageSwitch);
            if (this.mFocusShaderLinkageSwitch == 0) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("MMM_LINKAGE_TAG", "houyi ui switch is close !!!");
                    return;
                }
                return;
            }
            // A missing value is added as "" rather than skipped, which keeps each block with an
            // id in its own slot.
            ArrayList<String> imageUrlList = new ArrayList<>(this.mAbsBlockModelList.size());
            for (AbsBlockModel model : this.mAbsBlockModelList) {
                if (model != null && model.getBlock() != null) {
                    Block block = model.getBlock();
                    if (TextUtils.isEmpty(block.block_id)) {
                        continue;
                    }
                    String kvValue = kv.get(block.block_id);
                    if (TextUtils.isEmpty(kvValue)) {
                        kvValue = "";
                    }
                    imageUrlList.add(kvValue);
                }
            }
            MainPageMessageEvent event = new MainPageMessageEvent();
            event.setAction("EVENT_TYPE_FOCUS_SHADE_LINKAGE_INIT");
            event.setShaderImageList(imageUrlList);
            MessageEventBusManager.getInstance().post(event);
        }
    }

    /**
     * Only for cards of type 62 or 78. Each page position maps to a card block a fixed distance
     * ahead: +2, or +3 when kv "has_sign_block" is "1". For example, position 1 with the sign flag
     * reads blockList[4]. If that block carries "blockPingback", its values fill the pingback
     * extras and the special flag is set; otherwise the flag is cleared. An index past the list,
     * or any other card type, leaves the flag as the previous call set it.
     */
    private void handleSpecialLogic(int position) {
        Card card2 = this.mCardHolder.getCard();
        if (card2 != null && ((card2.card_Type == 62 || card2.card_Type == 78) && CollectionUtils.isNotEmpty(card2.blockList))) {
            int size = card2.blockList.size();
            int targetIndex = 2;
            if (hasSignCard(card2)) {
                targetIndex = 3;
            }
            int targetIndex2 = position + targetIndex;
            if (targetIndex2 < size) {
                Block block = card2.blockList.get(targetIndex2);
                if (block.other == null || TextUtils.isEmpty(block.other.get("blockPingback"))) {
                    this.isSpecialBlockPingback = false;
                    return;
                }
                this.isSpecialBlockPingback = true;
                this.mBgPingbackBundle.putString("block", block.other.get("blockPingback"));
                this.mBgPingbackBundle.putString("rseat", "");
                this.mBgPingbackBundle.putString("bstp", block.other.get("bstp"));
                this.mBgPingbackBundle.putString("mcnt", block.other.get("mcnt"));
            }
        }
    }

    /**
     * True only when the card kv "has_sign_block" is exactly "1"; a missing kv map counts as
     * false.
     */
    private boolean hasSignCard(Card card) {
        if (card.kvPair != null) {
            return "1".equals(card.kvPair.get("has_sign_block"));
        }
        return false;
    }

    // On the home page, counts the days the gallery is shown; a touch resets the count.
    private void recommendRecord() {
        Page page = CardDataUtils.getPage(this);
        if (page != null && page.pageBase != null) {
            if (!StringUtils.equals(CardDataUtils.getPage(this).pageBase.page_t, "qy_home")) {
                return;
            }
            // Once the count is past 3, no touch listener is installed and this method never
            // changes the stored values again.
            int oldCount = SharedPreferencesFactory.get(CardContext.getContext(), NO_TOUCH_COUNT, 0);
            if (oldCount > 3) {
                return;
            }
            // The listener is created before the same-day check, so a touch still resets the count
            // on a day the count itself was not advanced.
            this.mOnTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the touch still reach the
                    // page.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        SharedPreferencesFactory.set(CardContext.getContext(), FocusGroupRowModel.NO_TOUCH_COUNT, 0, true);
                        return false;
                    }
                    return false;
                }
            };
            long oldTime = SharedPreferencesFactory.get(CardContext.getContext(), SHOW_TIMESTAMP, -1L);
            // The count grows at most once per calendar day. For example, a stored count of 2 from
            // yesterday becomes 3 today, and later constructions today return here.
            if (oldTime != -1 && DateUtils.isSameDayOfMillis(oldTime, System.currentTimeMillis())) {
                return;
            }
            SharedPreferencesFactory.set(CardContext.getContext(), SHOW_TIMESTAMP, System.currentTimeMillis(), true);
            SharedPreferencesFactory.set(CardContext.getContext(), NO_TOUCH_COUNT, oldCount + 1, true);
        }
    }

    /**
     * Gives 1 with no horizontal row padding and 2 otherwise. With side padding and clipToPadding
     * off, neighbouring pages show at the edges, so more pages are kept alive on each side.
     */
    protected int calculateOffscreenPageLimit() {
        return (this.mRowPadding == null || (this.mRowPadding.getLeft() == 0 && this.mRowPadding.getRight() == 0)) ? 1 : 2;
    }

    @Override
    protected BlockParams createBlockParams(int position) {
        return new BlockParams(position);
    }

    /**
     * Intentionally empty: the block views are created page by page by
     * GalleryViewAdapter.instantiateItem.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup rowView) {
    }

    /**
     * True only for exactly one block; a null or empty block list returns false.
     */
    public boolean disableSlide() {
        return getBlockData() != null && getBlockData().size() == 1;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_focus_group_new;
    }

    /**
     * Only the selected page counts as visible. Before binding, when the index is -1, this returns
     * an empty list rather than the superclass result. The superclass is used only when there are
     * no block models.
     */
    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        if (CollectionUtils.isNotEmpty(this.mAbsBlockModelList)) {
            List<AbsBlockModel> result = new ArrayList<>();
            if (this.mSelectedIndex >= 0 && this.mSelectedIndex < this.mAbsBlockModelList.size()) {
                result.add(this.mAbsBlockModelList.get(this.mSelectedIndex));
            }
            return result;
        }
        return super.getVisibleBlockModels();
    }

    /**
     * Reports the ad flag of the selected page's block only; before the first bind the index is -1
     * and the result is false.
     */
    @Override
    public boolean hasAd() {
        if (this.mSelectedIndex >= 0 && this.mAbsBlockModelList != null) {
            return this.mAbsBlockModelList.get(this.mSelectedIndex).hasAd();
        }
        return false;
    }

    /**
     * The card kv "layerTypeNone" set to "1" selects the three-argument setPageTransformer
     * overload with 0; otherwise the two-argument form is used. Clipping is turned off so pages
     * scaled by the transformer and the padded neighbours can draw outside their bounds.
     */
    protected void initUltraViewPager(VH holder) {
        Map<String, String> kv;
        boolean ignoreLayerType = false;
        if (getCardHolder() != null && getCardHolder().getCard() != null) {
            kv = getCardHolder().getCard().kvPair;
        } else {
            kv = null;
        }
        if (kv != null && "1".equals(kv.get("layerTypeNone"))) {
            ignoreLayerType = true;
        }
        UltraViewPager galleryView = holder.galleryView;
        galleryView.setOffscreenPageLimit(calculateOffscreenPageLimit());
        galleryView.setAutoMeasureHeight(true);
        ScaleTransformer pageTransformer = holder.galleryTransformer;
        if (ignoreLayerType) {
            galleryView.setPageTransformer(false, pageTransformer, 0);
        } else {
            galleryView.setPageTransformer(false, pageTransformer);
        }
        galleryView.setClipToPadding(false);
        galleryView.setClipChildren(false);
        galleryView.setPageMargin(getGalleryItemMargin());
    }

    /**
     * Returns true; here the show pingbacks are sent page by page from sendPingback.
     */
    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    /**
     * Wires the holder for this model; the order of the steps matters. Slide enabling (which also
     * sets infinite loop) and the pager setup precede setAdapter. The listener must know this
     * model before it is attached. The saved index is restored before setCurrentItem. The interval
     * is slide_interval seconds times 1000, so 5 gives 5000 ms; a missing or non-positive value
     * gives 7000.
     */
    @Override
    protected void onBindBlocksViewData(final VH holder, ICardHelper cardHelper) {
        int interval;
        Card card2 = this.mCardHolder.getCard();
        if (card2 == null || card2.show_control == null || card2.show_control.slide_interval <= 0) {
            interval = 7000;
        } else {
            interval = card2.show_control.slide_interval * 1000;
        }
        holder.setSlideIntervalMillis(interval);
        holder.enableScrollAnimation = this.enableScrollAnimation;
        // A single block disables sliding, and with it infinite looping and auto scroll, since
        // supportAutoScroll returns mSlideEnabled.
        holder.setSlideEnabled(!disableSlide());
        initUltraViewPager(holder);
        holder.galleryViewAdapter.setRowViewHolder(holder);
        holder.galleryViewAdapter.setData(this.mAbsBlockModelList);
        holder.galleryViewAdapter.setCardHelper(cardHelper);
        holder.galleryViewAdapter.setOnTouchListener(this.mOnTouchListener);
        if (this.mRowPadding != null) {
            // Only the horizontal padding goes on the pager; setRowPadding puts only the vertical
            // padding on the root view.
            holder.galleryView.setPadding(this.mRowPadding.getLeft(), 0, this.mRowPadding.getRight(), 0);
        }
        holder.mFocusGroupPageChangeListener.setFocusGroupRowModel(this, holder);
        holder.galleryView.setOnPageChangeListener(holder.mFocusGroupPageChangeListener);
        // The index is clamped from -1 to 0 before the adapter is attached, so setCurrentItem gets
        // a valid page.
        this.mSelectedIndex = getInitSelectedIndex();
        holder.galleryView.setAdapter(holder.galleryViewAdapter);
        holder.galleryView.notifyDataSetChanged();
        holder.galleryView.setCurrentItem(this.mSelectedIndex);
        DebugLog.e(TAG, "focusGroup=====bindData ", this.canFocusScroll);
        if (this.canFocusScroll) {
            // startAutoScroll still honours msgDisableAutoScroll at this point, because the flag
            // is cleared only after this call.
            holder.startAutoScroll();
        }
        // Page 0 is reported directly, since moving to the page that is already current need not
        // raise onPageSelected. Other restored indexes rely on the listener.
        if (this.mSelectedIndex == 0) {
            onItemSelected(this.mSelectedIndex, holder, false);
        }
        holder.msgDisableAutoScroll = false;
        // The card is dereferenced without a null check here, so binding assumes the holder still
        // has a card.
        Map<String, String> kv = getCardHolder().getCard().kvPair;
        if (kv != null) {
            // kv "image_ratio" becomes the transformer's minimum scale; a missing or unparseable
            // value gives 1.0, and so does a missing kv map.
            holder.setTransformerScale(StringUtils.toFloat((Object) kv.get("image_ratio"), 1.0f));
            if ("1".equals(kv.get("need_focus_btn"))) {
                holder.initIndicator(kv.get("focus_btn_color"), disableSlide());
            } else {
                holder.disableIndicator();
            }
            handleFocusShaderLinkage(holder, kv);
            handleBgImage(holder, kv);
        } else {
            holder.setTransformerScale(1.0f);
        }
        // Only the project's own ViewPager subclass accepts the card as tags; other pager types
        // are left alone.
        if ((holder.galleryView.getViewPager() instanceof ViewPager) && this.mCardHolder != null) {
            ((ViewPager) holder.galleryView.getViewPager()).setTags(this.mCardHolder.getCard());
        }
        // Each timer tick advances one page through the holder, which also starts the slide-in
        // animation when it is enabled.
        holder.galleryView.setTimerCallback(new TimerHandler.ITimerCallback() {
            @Override
            public void callBack() {
                holder.scrollNextPage();
            }
        });
    }

    /**
     * The view type is derived from the first block alone, so rows whose first blocks match share
     * one type.
     */
    @Override
    protected int onCreateModelType() {
        if (CollectionUtils.size(this.mBlockList) > 0) {
            return ViewTypeContainer.getViewType(this.mCardHolder.getCard(), this.mRowType, this.mBlockList.subList(0, 1), this.mRow);
        }
        return super.onCreateModelType();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    /**
     * Unchecked cast: subclasses that use a VH subtype must override this to build that subtype.
     */
    @Override
    public VH onCreateViewHolder(View convertView) {
        return (VH) new ViewHolder(convertView);
    }

    /**
     * Records the previous index and moves mSelectedIndex even when the position is beyond the
     * adapter, but it reports nothing in that case. The pingback is posted to the root view's
     * message queue and runs after the current pass. The adapter count is checked again in the
     * runnable because the data can change before it runs. Pager observers are notified
     * immediately, with new and old positions.
     */
    protected void onItemSelected(final int position, final VH holder, final Boolean isMoveLeft) {
        final int prevPosition = this.mSelectedIndex;
        if (position != this.mSelectedIndex) {
            this.mSelectedIndex = position;
        }
        if (holder.galleryViewAdapter != null && position < holder.galleryViewAdapter.getCount()) {
            holder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.galleryViewAdapter != null && position < holder.galleryViewAdapter.getCount()) {
                        FocusGroupRowModel.this.handleSpecialLogic(position);
                        FocusGroupRowModel.this.sendPingback(holder, position, prevPosition, isMoveLeft);
                    }
                }
            });
            if (holder.mObservableDelegate != null) {
                holder.mObservableDelegate.notifyPageChanged(position, prevPosition);
            }
        }
    }

    /**
     * Dispatches a show pingback of type 0 that carries the background event and the shared
     * extras; the page argument is not read.
     */
    protected void sendBgImageShowPingback(VH holder, int position) {
        Card card2 = this.mCardHolder.getCard();
        Page page = card2 != null ? card2.page : null;
        holder.getPingbackDispatcher().dispatch(0, page, card2, null, this.mBgEvent, this.mBgPingbackBundle);
    }

    /**
     * Sends nothing while the gallery is empty, while pingbacks are switched off by bus message,
     * or while the gallery is within 10 px of either screen edge. The first send disables the
     * pingback cache and sends the background pingback when there is a background event or a
     * special block. Later sends repeat it only for a special block. The block view holder in the
     * posted event is null when that page has not been instantiated.
     */
    protected void sendPingback(VH holder, int position, int prevPosition, Boolean isMoveLeft) {
        if (holder.galleryViewAdapter.getCount() > 0 && holder.canSendPingback()) {
            this.mCardHolder.setBatchIndex(position);
            if (this.isFirstSend) {
                this.mCardHolder.setPingbackCache(false);
                this.isFirstSend = false;
                if (this.mBgEvent != null || this.isSpecialBlockPingback) {
                    sendBgImageShowPingback(holder, position);
                }
            } else if (this.isSpecialBlockPingback) {
                sendBgImageShowPingback(holder, position);
            }
            CardEventBusManager.getInstance().post(new FocusGroupViewMessageEvent().setAbsRowModel(this).setBlockViewHolder(holder.galleryViewAdapter.getBlockViewHolder(position)).setCardAdapter(holder.getAdapter()).setCurrentBlock(holder.galleryViewAdapter.getItem(position)).setCurrentPosition(position).setIsMoveLeft(isMoveLeft).setPrevPosition(prevPosition));
        }
    }

    /**
     * Uses show_control.background's URL as the row background; nothing changes when the card has
     * no show_control or background.
     */
    protected void setBackgroundDrawable(VH holder) {
        Element.Background background;
        if (this.mCardHolder.getCard().show_control != null && (background = this.mCardHolder.getCard().show_control.background) != null) {
            String url = background.getUrl();
            holder.setViewBackground(holder.mRootView, url);
        }
    }

    public void setEnableLoadBackgroundDrawable(boolean enableLoadBackgroundDrawable) {
        this.mEnableLoadBackgroundDrawable = enableLoadBackgroundDrawable;
    }

    /**
     * The superclass background is applied first; the image URL is then laid over it unless
     * loading was disabled via setEnableLoadBackgroundDrawable.
     */
    @Override
    protected void setRowBackground(VH holder, int showPosition) {
        super.setRowBackground(holder, showPosition);
        if (this.mEnableLoadBackgroundDrawable) {
            setBackgroundDrawable(holder);
        }
    }

    /**
     * Only top and bottom padding go on the root. Left and right padding are applied to the pager
     * in onBindBlocksViewData so neighbouring pages can extend to the row edges.
     */
    @Override
    protected void setRowPadding(VH holder, Spacing rowPadding) {
        if (rowPadding != null) {
            holder.mRootView.setPadding(0, rowPadding.getTop(), 0, rowPadding.getBottom());
        }
    }

    /**
     * Turns pager callbacks into selection reports, slide-in animation triggers, scroll direction
     * and shade-linkage broadcasts. Each callback is also forwarded to an optional extra listener.
     * It requires setFocusGroupRowModel to have run before the pager uses it, because mViewHolder
     * and the model are dereferenced without checks.
     */
    protected static class FocusGroupPageChangeListener extends androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener {
        /**
         * Last seen fractional offset; a rise above it during a drag is treated as dragging
         * forward.
         */
        private float positionOffset;
        boolean mFocusShaderLinkageSwitch;
        androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener mPageChangeListener;
        FocusGroupRowModel mFocusGroupRowModel;
        ViewHolder mViewHolder;
        int lastPositionOffsetPixels = 0;
        /**
         * Direction of the latest drag, or null when no pixel movement has been seen since the
         * last selection.
         */
        Boolean moveLeft = null;
        private int position = 0;
        private boolean isScrolling = false;

        /**
         * Only the value 1 turns broadcasting on; the initial -1 and 0 both leave it off.
         */
        public void enableFocusShaderLinkage(int enable) {
            this.mFocusShaderLinkageSwitch = enable == 1;
        }

        /**
         * State 1 is the pager's dragging state and 0 is idle. On idle the stored page and offset
         * are reset, the animation may fire again, and a selected-position event is posted whether
         * or not the linkage switch is on.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (state == 1) {
                this.isScrolling = true;
            } else {
                this.isScrolling = false;
            }
            if (this.mPageChangeListener != null) {
                this.mPageChangeListener.onPageScrollStateChanged(state);
            }
            if (state == 0) {
                this.position = this.mViewHolder.galleryView.getCurrentItem();
                this.positionOffset = 0.0f;
                this.mViewHolder.mAnimationStart = false;
                MainPageMessageEvent event = new MainPageMessageEvent();
                event.setAction("EVENT_TYPE_FOCUS_SHADE_LINKAGE_SELECTED");
                event.setPosition(this.mViewHolder.galleryView.getCurrentItem());
                MessageEventBusManager.getInstance().post(event);
            }
        }

        /**
         * During a user drag with animation enabled, the first rise in offset starts the next
         * page's slide-in once, because mAnimationStart blocks repeats until idle or selection.
         * Direction compares pixel offsets: 120 then 80 gives moveLeft true. A zero offset keeps
         * the previous direction. Scroll details are broadcast only when linkage is on.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (this.mPageChangeListener != null) {
                this.mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            if (this.mViewHolder.enableScrollAnimation && this.isScrolling && positionOffset > this.positionOffset && !this.mViewHolder.mAnimationStart) {
                this.positionOffset = positionOffset;
                this.mViewHolder.startAnimation(position, 0);
            }
            this.positionOffset = positionOffset;
            if (positionOffsetPixels != 0) {
                this.moveLeft = Boolean.valueOf(positionOffsetPixels - this.lastPositionOffsetPixels < 0);
            }
            this.lastPositionOffsetPixels = positionOffsetPixels;
            if (this.mFocusShaderLinkageSwitch && this.mViewHolder != null && this.mViewHolder.galleryView != null && this.mViewHolder.galleryView.getViewPager() != null) {
                androidx.viewpager.widget.ViewPager viewPager = this.mViewHolder.galleryView.getViewPager();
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

        /**
         * The drag direction is handed to the model and then cleared, so a later selection with no
         * movement in between reports null.
         */
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            this.mFocusGroupRowModel.onItemSelected(position, this.mViewHolder, this.moveLeft);
            this.moveLeft = null;
            if (this.mPageChangeListener != null) {
                this.mPageChangeListener.onPageSelected(position);
            }
            this.mViewHolder.mAnimationStart = false;
        }

        void setFocusGroupRowModel(FocusGroupRowModel model, ViewHolder viewHolder) {
            this.mFocusGroupRowModel = model;
            this.mViewHolder = viewHolder;
        }

        public void setPageChangeListener(androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener listener) {
            this.mPageChangeListener = listener;
        }
    }

    /**
     * Pager adapter that builds one view per block model, reuses detached views from a pool keyed
     * by block type and keeps a position-to-block-holder map. Pages are the views themselves, so
     * isViewFromObject compares them by identity. setData and setRowViewHolder must be called
     * before the pager instantiates pages.
     */
    public static class GalleryViewAdapter extends PagerAdapter {
        protected HashMap<Integer, BlockViewHolder> mBlockViewHolderMap;
        protected ICardHelper mCardHelper;
        private View.OnTouchListener mOnTouchListener;
        private View mPrimaryView;
        protected List<AbsBlockModel> mSource;
        private ViewHolder rowViewHolder;
        ViewPagerPool mViewPagerPool = new ViewPagerPool();

        /**
         * Creates a view and block holder when no reusable view is given; otherwise it reads the
         * holder from the view's tag. The page width is the container's measured width, so the
         * pager must be measured first or the block width is 0. The holder gets its position, the
         * row holder and the card adapter. It is registered on the card event bus when it asks to
         * be and the bus register exists. It is then bound, recorded in the map and attached.
         */
        private View getViewAndSetData(ViewGroup container, View convertView, AbsBlockModel blockModel, int position) {
            BlockViewHolder viewHolder;
            if (convertView == null) {
                convertView = blockModel.createView(container);
                viewHolder = blockModel.createViewHolder(convertView);
                if (viewHolder != null) {
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (BlockViewHolder) convertView.getTag();
            }
            convertView.setOnTouchListener(this.mOnTouchListener);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            if (params == null) {
                // Views without layout params get the pager's own params type so addView works
                // inside the pager.
                params = new androidx.viewpager.widget.ViewPager.LayoutParams();
                convertView.setLayoutParams(params);
            }
            params.width = container.getMeasuredWidth();
            blockModel.setBlockWidth(params.width);
            if (viewHolder != null) {
                viewHolder.setListPosition(position);
                viewHolder.setParentHolder(this.rowViewHolder);
                viewHolder.setAdapter(this.rowViewHolder.getAdapter());
                ICardEventBusRegister busRegister = viewHolder.getAdapter().getCardEventBusRegister();
                boolean shouldRegisterCardEventBus = viewHolder.shouldRegisterCardEventBus();
                if (busRegister != null && shouldRegisterCardEventBus) {
                    busRegister.register(viewHolder);
                }
                blockModel.bindViewData(this.rowViewHolder, viewHolder, this.mCardHelper);
            }
            this.mBlockViewHolderMap.put(Integer.valueOf(position), viewHolder);
            container.addView(convertView);
            return convertView;
        }

        /**
         * Releases the page's tagged holder back to the pool, so a later instantiateItem of the
         * same block type can reuse the detached view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                Object tag = view.getTag();
                if (tag instanceof CardViewHolder) {
                    this.mViewPagerPool.release((CardViewHolder) tag);
                }
                if (this.mBlockViewHolderMap.get(Integer.valueOf(position)) == object) {
                    this.mBlockViewHolderMap.remove(Integer.valueOf(position));
                }
            }
        }

        /**
         * Returns null before setData has created the map, and also for pages not currently
         * instantiated.
         */
        public BlockViewHolder getBlockViewHolder(int position) {
            if (this.mBlockViewHolderMap != null) {
                return this.mBlockViewHolderMap.get(Integer.valueOf(position));
            }
            return null;
        }

        @Override
        public int getCount() {
            if (this.mSource == null) {
                return 0;
            }
            return this.mSource.size();
        }

        public AbsBlockModel getItem(int position) {
            return this.mSource.get(position);
        }

        /**
         * The pool key is the block view type, with two substitutions: type 35 on an IViewType
         * uses its view-type string's hash, and type 998 uses the original block type. A pooled
         * holder's view is reused only if it is a CardEventSubscriber whose view is detached;
         * otherwise a fresh view is built.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            AbsBlockModel blockModel = getItem(position);
            int blockType = blockModel.getBlockViewType();
            if (blockType == 35 && (blockModel instanceof IViewType)) {
                blockType = ((IViewType) blockModel).getViewTypeString().hashCode();
            } else if (blockType == 998) {
                blockType = blockModel.getOriginBlockType();
            }
            CardViewHolder fillAreaViewHolder = this.mViewPagerPool.obtain(blockType);
            View hasParentView = null;
            if ((fillAreaViewHolder instanceof CardEventSubscriber) && ((CardEventSubscriber) fillAreaViewHolder).itemView.getParent() == null) {
                hasParentView = ((CardEventSubscriber) fillAreaViewHolder).itemView;
            }
            return getViewAndSetData(container, hasParentView, blockModel, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setCardHelper(ICardHelper cardHelper) {
            this.mCardHelper = cardHelper;
        }

        /**
         * Replacing the data drops every recorded block holder, sizing the new map to the block
         * count.
         */
        public void setData(List<AbsBlockModel> blocks) {
            this.mSource = blocks;
            if (CollectionUtils.size(this.mSource) > 0) {
                this.mBlockViewHolderMap = new HashMap<>(blocks.size());
            } else {
                this.mBlockViewHolderMap = new HashMap<>();
            }
        }

        public void setOnTouchListener(View.OnTouchListener onTouchListener) {
            this.mOnTouchListener = onTouchListener;
        }

        /**
         * Remembers the page the pager treats as current, so the row holder can forward list
         * scroll states to it.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            this.mPrimaryView = (View) object;
        }

        public void setRowViewHolder(ViewHolder viewHolder) {
            this.rowViewHolder = viewHolder;
        }
    }

    /**
     * Row holder that owns the gallery, its adapter, page transformer, page listener and optional
     * indicator. It gates auto scroll and pingbacks on visibility, lifecycle events and event-bus
     * messages.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        public boolean mAnimationStart;
        ObservableDelegate mObservableDelegate;
        ViewIndicator mViewIndicator;
        private androidx.viewpager.widget.ViewPager.OnPageChangeListener viewIndicaterPageChangeListener;
        /**
         * Cleared by ON_INVISIBLETOUSER and set by ON_VISIBLETOUSER; while false, auto scroll is
         * not started and pause/resume events are ignored.
         */
        private boolean visibleToUser = true;
        private boolean canSendPingback = true;
        /**
         * On the home page this value, set by bus message, is pushed into each model bound here;
         * on other pages it is reset to true.
         */
        private boolean canFocusScroll = true;
        public boolean enableScrollAnimation = false;
        /**
         * When set, the next non-forced start request from a bus message is swallowed once.
         */
        private boolean ignoreOnce;
        /**
         * Set when a bus message asks to stop; it blocks startAutoScroll until a later start
         * message clears it or the model rebinds.
         */
        boolean msgDisableAutoScroll;
        int mSlideIntervalInMillis;
        boolean mSlideEnabled;
        private Rect mRect;
        GalleryViewAdapter galleryViewAdapter;
        protected UltraViewPager galleryView;
        ScaleTransformer galleryTransformer;
        FocusGroupPageChangeListener mFocusGroupPageChangeListener;
        /**
         * Captured at construction and used as the right edge in isVisible.
         */
        private int mScreenWidth;

        /**
         * The adapter and gallery are created before the transformer and listener. The gallery is
         * tagged with this holder so code holding the view can reach it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.msgDisableAutoScroll = false;
            this.mSlideIntervalInMillis = 7000;
            this.mSlideEnabled = true;
            this.mRect = new Rect();
            this.galleryViewAdapter = initAdapter();
            this.galleryView = (UltraViewPager) findViewById(R.id.card_gallery);
            this.galleryTransformer = initTransformer();
            this.mFocusGroupPageChangeListener = onCreatePageChangeListener();
            this.galleryView.setTag(this);
            this.mScreenWidth = ScreenUtils.getWidth(itemView.getContext());
        }

        /**
         * Builds the message for a model of the wrong class, naming both the model's view type and
         * this holder's view type.
         */
        private String getCastInto(CardModel model) {
            CardLog.d("FocusGroupRowModel", model, "  " + getCurrentModel(), "  FocusGroupRowModel.ViewHolder", this);
            return "mismatch| Model: " + ViewTypeContainer.getIdentifyKey(model.getModelType()) + " FocusGroupRowModel.ViewHolder: " + ViewTypeContainer.getIdentifyKey(getItemViewType());
        }

        /**
         * Starts only when sliding is enabled and the message asks to scroll; any other message,
         * including a start request while sliding is disabled, sets the stop flag and stops. A
         * pending ignoreOnce swallows one non-forced start but still clears the stop flag. Errors
         * are rethrown in debug builds and swallowed otherwise.
         */
        private void handleFocusScroll(FocusGroupModelMessageEvent event) {
            boolean isAutoScroll = false;
            if (this.mSlideEnabled && event.isScroll()) {
                isAutoScroll = true;
            }
            boolean useForce = event.isForce();
            try {
                if (isAutoScroll) {
                    this.msgDisableAutoScroll = false;
                    if (this.ignoreOnce && !useForce) {
                        this.ignoreOnce = false;
                        return;
                    }
                    startAutoScroll();
                    return;
                }
                this.msgDisableAutoScroll = true;
                stopAutoScroll();
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

        /**
         * The argument is compared as pixels against screen edges. With a 1080 px screen and 10,
         * the gallery counts as hidden when its visible left is at 1070 or more or its right is at
         * 10 or less. An exception while measuring leaves the result true.
         */
        private boolean isVisible(int visiblePercent) {
            if (this.galleryView == null) {
                return false;
            }
            this.mRect.set(0, 0, 0, 0);
            boolean result = true;
            try {
                this.galleryView.getGlobalVisibleRect(this.mRect);
                if (this.mRect.left >= this.mScreenWidth - visiblePercent || this.mRect.right <= visiblePercent) {
                    result = false;
                }
            } catch (Exception e) {
                CardLog.e("FocusGroupRowModel", e);
            }
            return result;
        }

        /**
         * Both the bus-controlled flag and on-screen placement must hold.
         */
        boolean canSendPingback() {
            return this.canSendPingback && isVisible(10);
        }

        /**
         * Detaches the indicator view and its page listener; initIndicator will build a new one
         * next time.
         */
        public void disableIndicator() {
            if (this.mViewIndicator != null) {
                this.galleryView.removeView(this.mViewIndicator);
                this.galleryView.removeOnPageChangeListener(this.viewIndicaterPageChangeListener);
                this.mViewIndicator = null;
                this.viewIndicaterPageChangeListener = null;
            }
        }

        public ViewPagerObserver get(String tag) {
            if (this.mObservableDelegate != null) {
                return this.mObservableDelegate.get(tag);
            }
            return null;
        }

        public BlockViewHolder getBlockViewHolder(int position) {
            if (this.galleryViewAdapter != null) {
                return this.galleryViewAdapter.getBlockViewHolder(position);
            }
            return null;
        }

        /**
         * Lists only the selected page's block holder, or an empty list when nothing is selected
         * or that page is not instantiated.
         */
        @Override
        public List<BlockViewHolder> getBlockViewHolders() {
            if (this.mCurrentModel instanceof FocusGroupRowModel) {
                int selectedIndex = ((FocusGroupRowModel) this.mCurrentModel).mSelectedIndex;
                if (selectedIndex >= 0) {
                    BlockViewHolder blockViewHolder = getBlockViewHolder(selectedIndex);
                    if (blockViewHolder != null) {
                        List<BlockViewHolder> blockViewHolders = new ArrayList<>();
                        blockViewHolders.add(blockViewHolder);
                        return blockViewHolders;
                    }
                }
            }
            return Collections.emptyList();
        }

        public int getCurrentItem() {
            return this.galleryView.getCurrentItem();
        }

        public FocusGroupPageChangeListener getFocusGroupPageChangeListener() {
            return this.mFocusGroupPageChangeListener;
        }

        public ViewGroup getViewPager() {
            if (this.mObservableDelegate != null) {
                return this.mObservableDelegate.getViewPager();
            }
            return null;
        }

        /**
         * Sticky and delivered on the main thread, so a message posted before this holder
         * registered still arrives. A home-page scroll-control message sets canFocusScroll and is
         * removed as sticky so later holders do not replay it. A start or stop is applied only
         * when the message's page id is non-zero and equals this holder's adapter hash. While
         * canFocusScroll is false, no message for this adapter reaches handleFocusScroll, whether
         * it asks to start or stop.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void handleFocusGroupEventBusMessage(FocusGroupModelMessageEvent event) {
            if (event == null) {
                return;
            }
            CardLog.i("FocusGroupRowModel", "handleFocusGroupEventBusMessage -- ", Boolean.valueOf(this.canFocusScroll), " event flag: ", event.getFlag(), " isScroll: ", Boolean.valueOf(event.isScroll()));
            if ("FOCUS_GROUP_SEEND_PINGBACK".equals(event.getAction())) {
                this.canSendPingback = event.isSendPingbackFlag();
            } else if ("FOCUS_CARD_SCROLL_CONTROL".equals(event.getAction())) {
                if (StringUtils.equals(event.getFlag(), "qy_home")) {
                    DebugLog.e(FocusGroupRowModel.TAG, "hugeScreen===== ", event.isScroll());
                    if (!event.isScroll()) {
                        this.canFocusScroll = false;
                    } else {
                        this.canFocusScroll = true;
                    }
                    CardEventBusManager.getInstance().removeStickyEvent(event);
                }
                int pageHash = event.getPageId();
                if (this.mAdapter != null && pageHash != 0 && pageHash == this.mAdapter.hashCode() && this.canFocusScroll) {
                    handleFocusScroll(event);
                }
            }
        }

        public boolean has(String tag) {
            if (this.mObservableDelegate != null) {
                return this.mObservableDelegate.has(tag);
            }
            return false;
        }

        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter();
        }

        /**
         * Builds the indicator once, at the pager's bottom-right corner. The page listener is
         * removed before being added, so repeated binds never register it twice. An explicit
         * focusColor wins, with a fallback when it does not parse. Otherwise style classes named
         * in the card kv, or the skin default, set the selected look. The unselected class may
         * then override the radius set by the selected class. It requires the current model to be
         * a FocusGroupRowModel.
         */
        public void initIndicator(String focusColor, boolean hasOnlyOneBlock) {
            if (hasOnlyOneBlock) {
                // With one block the existing indicator is only hidden, not removed.
                ViewUtils.goneView(this.mViewIndicator);
                return;
            }
            if (this.mViewIndicator == null) {
                this.mViewIndicator = new ViewIndicator(this.galleryView.getContext());
                RelativeLayout.LayoutParams indicatorLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                indicatorLP.addRule(RelativeLayout.ALIGN_BOTTOM, this.galleryView.getViewPager().getId());
                indicatorLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                indicatorLP.bottomMargin = ConfigUtils.pxToPx(20);
                indicatorLP.rightMargin = ConfigUtils.pxToPx(24);
                this.galleryView.addView(this.mViewIndicator, indicatorLP);
                this.viewIndicaterPageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        ViewHolder.this.mViewIndicator.setSelect(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
            }
            this.galleryView.removeOnPageChangeListener(this.viewIndicaterPageChangeListener);
            this.galleryView.addOnPageChangeListener(this.viewIndicaterPageChangeListener);
            if (focusColor != null) {
                this.mViewIndicator.setSelectColor(ColorUtils.parseColor(focusColor, -14429154));
            } else {
                FocusGroupRowModel model = (FocusGroupRowModel) getCurrentModel();
                Card card = model.getCardHolder().getCard();
                String selectIndicatorStyleId = card.getVauleFromKv("selected_indicator_class");
                if (selectIndicatorStyleId != null) {
                    if (model.theme != null) {
                        StyleSet styleSet = model.theme.getStyleSetV2(selectIndicatorStyleId);
                        if (styleSet != null) {
                            BorderRadiusStyle borderRadiusStyle = styleSet.getBorderRadius();
                            if (borderRadiusStyle != null) {
                                this.mViewIndicator.setRadius(borderRadiusStyle.getRadius());
                            }
                            StartColorStyle startColorStyle = styleSet.getStartColor();
                            if (startColorStyle != null) {
                                this.mViewIndicator.setSelectStartColor(startColorStyle.getAttribute().intValue());
                            }
                            EndColorStyle endColorStyle = styleSet.getEndColor();
                            if (endColorStyle != null) {
                                this.mViewIndicator.setSelectEndColor(endColorStyle.getAttribute().intValue());
                            }
                            HeightStyle heightStyle = styleSet.getHeight();
                            if (heightStyle != null) {
                                this.mViewIndicator.setPointSelectHeight(heightStyle.getSize());
                            }
                            WidthStyle widthStyle = styleSet.getWidth();
                            if (widthStyle != null) {
                                this.mViewIndicator.setPointSelectWidth(widthStyle.getSize());
                            }
                        }
                    }
                } else if (CardContext.getCardSkinUtil() != null && CardContext.getCardSkinUtil().isSkinEnabled()) {
                    this.mViewIndicator.setSelectStartColor(-15277990);
                    this.mViewIndicator.setSelectEndColor(-15277923);
                    this.mViewIndicator.setRadius(1.0f);
                }
                String unSelectIndicatorStyleId = card.getVauleFromKv("unselected_indicator_class");
                if (unSelectIndicatorStyleId != null && model.theme != null) {
                    StyleSet styleSet2 = model.theme.getStyleSetV2(unSelectIndicatorStyleId);
                    if (styleSet2 != null) {
                        BorderRadiusStyle borderRadiusStyle2 = styleSet2.getBorderRadius();
                        if (borderRadiusStyle2 != null) {
                            this.mViewIndicator.setRadius(borderRadiusStyle2.getRadius());
                        }
                        StartColorStyle startColorStyle2 = styleSet2.getStartColor();
                        if (startColorStyle2 != null) {
                            this.mViewIndicator.setUnSelectColor(startColorStyle2.getAttribute().intValue());
                        }
                        EndColorStyle endColorStyle2 = styleSet2.getEndColor();
                        if (endColorStyle2 != null) {
                            this.mViewIndicator.setUnSelectEndColor(endColorStyle2.getAttribute().intValue());
                        }
                        HeightStyle heightStyle2 = styleSet2.getHeight();
                        if (heightStyle2 != null) {
                            this.mViewIndicator.setPointUnSelectHeight(heightStyle2.getSize());
                        }
                        WidthStyle widthStyle2 = styleSet2.getWidth();
                        if (widthStyle2 != null) {
                            this.mViewIndicator.setPointUnSelectWidth(widthStyle2.getSize());
                        }
                        MarginStyle marginStyle = styleSet2.getMargin();
                        if (marginStyle != null) {
                            this.mViewIndicator.setPointSpace(((Spacing) marginStyle.getAttribute()).getLeft());
                        }
                    }
                }
            }
            // The dot count follows the adapter, so setData must run before this call.
            this.mViewIndicator.setPointCount(this.galleryViewAdapter.getCount());
            this.mViewIndicator.setSelect(0);
        }

        protected ScaleTransformer initTransformer() {
            return new ScaleTransformer();
        }

        /**
         * Returns true, opting this holder into card event bus registration.
         */
        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        protected FocusGroupPageChangeListener onCreatePageChangeListener() {
            return new FocusGroupPageChangeListener();
        }

        /**
         * Becoming visible marks the holder visible, re-reports page 0 when that is the selection
         * (since no page change would report it) and resumes scrolling. Becoming invisible marks
         * it hidden and pauses. Pause and resume apply only while visible. Every event is then
         * forwarded to registered pager observers.
         */
        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                this.visibleToUser = true;
                CardLog.e("FocusGroupRowModel", "CardVideoPlayer  ", event);
                if (getCurrentModel() instanceof FocusGroupRowModel) {
                    FocusGroupRowModel model = (FocusGroupRowModel) getCurrentModel();
                    if (model.mSelectedIndex == 0) {
                        model.onItemSelected(0, this, false);
                    }
                }
                this.galleryView.resumeAutoScroll();
            } else if (event != LifecycleEvent.ON_INVISIBLETOUSER) {
                if (event == LifecycleEvent.ON_PAUSE) {
                    if (this.visibleToUser) {
                        this.galleryView.pauseAutoScroll();
                    }
                } else if (event == LifecycleEvent.ON_RESUME) {
                    if (this.visibleToUser) {
                        this.galleryView.resumeAutoScroll();
                    }
                }
            } else {
                this.visibleToUser = false;
                CardLog.e("FocusGroupRowModel", "CardVideoPlayer  ", event);
                this.galleryView.pauseAutoScroll();
            }
            if (this.mObservableDelegate != null) {
                this.mObservableDelegate.onEvent(event);
            }
        }

        /**
         * Passes the list's scroll state on to the current page when that page's tag listens for
         * it.
         */
        @Override
        public void onScrollStateChanged(ViewGroup container, int state) {
            super.onScrollStateChanged(container, state);
            if (this.galleryViewAdapter.mPrimaryView != null && (this.galleryViewAdapter.mPrimaryView.getTag() instanceof ScrollStateListener)) {
                ((ScrollStateListener) this.galleryViewAdapter.mPrimaryView.getTag()).onScrollStateChanged(container, state);
            }
        }

        /**
         * The observer delegate is created on first registration and bound to the inner pager.
         */
        public void registerObserver(String tag, ViewPagerObserver observer) {
            if (this.mObservableDelegate == null) {
                this.mObservableDelegate = new ObservableDelegate();
                this.mObservableDelegate.bind(this.galleryView.getViewPager());
            }
            this.mObservableDelegate.registerObserver(tag, observer);
        }

        /**
         * The slide-in starts 300 ms after the page move; -1 tells startAnimation to use the
         * current item.
         */
        public void scrollNextPage() {
            CardLog.e("FocusGroupRowModel", "scrollNextPage");
            if (this.galleryView != null) {
                this.galleryView.scrollNextPage();
            }
            if (this.enableScrollAnimation) {
                startAnimation(-1, 300);
            }
        }

        /**
         * Changing the card adapter drops all pager observers registered for the previous one.
         */
        @Override
        public void setAdapter(ICardAdapter adapter) {
            super.setAdapter(adapter);
            unRegisterAll();
        }

        /**
         * Out-of-range indexes are ignored rather than passed to the pager.
         */
        public void setCurrentSelectedItem(int selectedIndex) {
            if (selectedIndex >= 0 && selectedIndex < this.galleryViewAdapter.getCount()) {
                this.galleryView.setCurrentItem(selectedIndex);
            }
        }

        public void setIgnorePageScrollMsgOnce(boolean ignorePageScrollMsgOnce) {
            this.ignoreOnce = ignorePageScrollMsgOnce;
        }

        public void setPageChangeListener(androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener pageChangeListener) {
            this.mFocusGroupPageChangeListener.setPageChangeListener(pageChangeListener);
        }

        /**
         * Infinite looping is tied to sliding, so a single-block gallery does not wrap.
         */
        void setSlideEnabled(boolean enabled) {
            this.mSlideEnabled = enabled;
            this.galleryView.setInfiniteLoop(enabled);
        }

        void setSlideIntervalMillis(int intervalMillis) {
            this.mSlideIntervalInMillis = intervalMillis;
        }

        void setTransformerScale(float scale) {
            if (this.galleryTransformer != null) {
                this.galleryTransformer.setMinScale(scale);
            }
        }

        /**
         * Fails with a ClassCastException carrying both view types when given any other model. On
         * the home page, the holder's bus-controlled scroll permission is copied into the new
         * model. Elsewhere the holder's own flag is reset to true.
         */
        @Override
        public void setViewModel(CardModel model) {
            super.setViewModel(model);
            if (!(model instanceof FocusGroupRowModel)) {
                throw new ClassCastException(getCastInto(model));
            }
            FocusGroupRowModel rowModel = (FocusGroupRowModel) model;
            if (StringUtils.equals(CardDataUtils.getPage(rowModel).pageBase.page_t, "qy_home")) {
                rowModel.canFocusScroll = this.canFocusScroll;
            } else {
                this.canFocusScroll = true;
            }
        }

        /**
         * Animates the page after the given one, wrapping at the end: with 5 pages, position 4
         * animates page 0. Nothing happens when that page is not instantiated or lacks any of the
         * three views. Otherwise two of them slide in from the screen's right edge after the
         * delay, and the third follows 100 ms later, each over 500 ms with deceleration.
         */
        public void startAnimation(int position, int delay) {
            if (position == -1) {
                position = getCurrentItem();
            }
            int postion1 = (position + 1) % this.galleryViewAdapter.getCount();
            View itemView = this.galleryViewAdapter.getBlockViewHolder(postion1) != null ? this.galleryViewAdapter.getBlockViewHolder(postion1).itemView : null;
            if (itemView == null) {
                return;
            }
            this.mAnimationStart = true;
            final View meta1 = itemView.findViewById(ResourcesUtils.getResourceIdForID("meta1"));
            final View metaImg = itemView.findViewById(ResourcesUtils.getResourceIdForID("meta4"));
            final View metaTitle = itemView.findViewById(ResourcesUtils.getResourceIdForID("meta5"));
            final TranslateAnimation moveAnim = new TranslateAnimation(ConfigUtils.getScreenWidth(), 0.0f, 0.0f, 0.0f);
            moveAnim.setDuration(500L);
            moveAnim.setInterpolator(new DecelerateInterpolator());
            if (meta1 != null && metaImg != null && metaTitle != null) {
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        meta1.startAnimation(moveAnim);
                        metaImg.startAnimation(moveAnim);
                    }
                }, delay);
                itemView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        metaTitle.startAnimation(moveAnim);
                    }
                }, delay + 100);
            }
        }

        /**
         * Non-forced start, which also requires the gallery to be on screen.
         */
        public void startAutoScroll() {
            startAutoScroll(false);
        }

        /**
         * Checks run in order: sliding is supported, no bus stop is pending, the holder is visible
         * and there are at least two pages. The gallery must then overlap the screen horizontally
         * (right above 0 and left at most the screen width). useForce bypasses only this last
         * check. The page name is looked up only in debug builds, for the log lines.
         */
        public void startAutoScroll(boolean useForce) {
            String pageName = "";
            if (CardContext.isDebug()) {
                try {
                    pageName = ((FocusGroupRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name;
                } catch (Exception e) {
                    CardLog.v("FocusGroupRowModel", "startAutoScroll: Unabled to get page name.");
                }
            }
            if (!supportAutoScroll()) {
                CardLog.i("FocusGroupRowModel", "Unable to start auto scroll: Does not support auto scroll -- ", pageName);
                return;
            }
            if (this.galleryView != null) {
                if (this.msgDisableAutoScroll) {
                    CardLog.i("FocusGroupRowModel", "Unable to start auto scroll: msgDisableAutoScroll is true -- ", pageName);
                } else if (!this.visibleToUser) {
                    CardLog.i("FocusGroupRowModel", "Unable to start auto scroll: visibleToUser is false -- ", pageName);
                } else if (this.galleryViewAdapter.getCount() < 2) {
                    CardLog.i("FocusGroupRowModel", "Unable to start auto scroll: galleryViewAdapter.getCount() < 2 -- ", pageName);
                } else {
                    Rect rect = new Rect();
                    this.galleryView.getGlobalVisibleRect(rect);
                    boolean visible = rect.right > 0 && rect.left <= ConfigUtils.getScreenWidth();
                    if (visible || useForce) {
                        this.galleryView.setAutoScroll(this.mSlideIntervalInMillis);
                        CardLog.i("FocusGroupRowModel", " startAutoScroll -- ", pageName);
                        return;
                    }
                    CardLog.i("FocusGroupRowModel", "Unable to start auto scroll: RowModel is invisible -- ", pageName);
                }
            }
        }

        /**
         * Disabling always happens when the gallery exists; the page-name lookup is only for
         * logging and its failure is ignored.
         */
        public void stopAutoScroll() {
            if (this.galleryView != null) {
                this.galleryView.disableAutoScroll();
                try {
                    CardLog.e("FocusGroupRowModel", " stopAutoScroll ", ((FocusGroupRowModel) getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name);
                } catch (Exception e) {
                    CardLog.v("FocusGroupRowModel", "stopAutoScroll: Unabled to get page name.");
                }
            }
        }

        /**
         * Subclasses can override this to refuse auto scroll regardless of the slide setting.
         */
        protected boolean supportAutoScroll() {
            return this.mSlideEnabled;
        }

        public void unRegisterAll() {
            if (this.mObservableDelegate != null) {
                this.mObservableDelegate.unRegisterAll();
            }
        }

        public void unRegisterObserver(String tag) {
            if (this.mObservableDelegate != null) {
                this.mObservableDelegate.unRegisterObserver(tag);
            }
        }
    }
}

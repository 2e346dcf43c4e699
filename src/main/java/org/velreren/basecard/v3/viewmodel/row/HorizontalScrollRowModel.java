/*
 * Shows a card row as a horizontally scrolling RecyclerView, optionally with a fixed head block on
 * the left or a background image strip behind it. The constructor reads the card's kv and block
 * settings (clipping, animations, centering, first_show), and it removes a static head block from
 * the model list. onCreateView builds the view tree, and onBindBlocksViewData attaches or
 * refreshes a BaseAdapter, restores the saved scroll position and can center one item through
 * scrollToPosition. RecyclerScrollListener stores the position whenever scrolling goes idle and
 * triggers show pingbacks, which wait until getVisibleBlockModels, binding and a scroll have all
 * happened. The ViewHolder also handles HorizontalScrollRowModelMessageEvent on the main thread to
 * narrow, recenter, animate or delete blocks.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.card.pingback.trigger.PingbackTrigger;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.resource.ResourceUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.RecyclerViewScrollUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.row.RecyclerViewRow;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.Utility;
import org.velreren.basecard.v3.utils.BelreNoUtils;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils;
import org.velreren.card.v3.R;

/**
 * a row model with horizontal scroll recyclerview
 */
public class HorizontalScrollRowModel<VH extends HorizontalScrollRowModel.ViewHolder> extends CommonRowModel<VH> {

    private static final String TAG = "HorizontalScrollRowModel";
    /**
     * Card taken from the holder; the constructor reads every kv setting from it, and
     * tryPreloadVideo reads its raw blockList.
     */
    protected Card mCard;
    /**
     * Saved left offset of the first visible child after the last idle scroll, with margins taken
     * off. onScrollWhileBind restores it together with mRowPosition, and scrollToPosition
     * overwrites it with its centering offset.
     */
    protected int mLeft;
    /**
     * Adapter position of the first visible item when scrolling last went idle, or the position
     * that scrollToPosition last centered.
     */
    protected int mRowPosition;
    /**
     * Handed to the adapter on every rebind and replaces the adapter's own view-type map; the
     * adapter's getItemViewType fills it before onCreateViewHolder reads from it.
     */
    private SparseArray<AbsBlockModel> mAbsBlockModelSparseArray = new SparseArray<>();
    /**
     * Pending centering request made of this width and mCenterPos; scrollToPosition uses both and
     * then resets both to 0.
     */
    private int mCenterItemWidth;
    private int mCenterPos;
    /**
     * Holder created once in getHeadView and bound again on every onBindBlocksViewData.
     */
    private BlockViewHolder mHeadBlockViewHolder;
    /**
     * Static head block taken out of mAbsBlockModelList by getHeadBlock, or null; when set,
     * onCreateView places it in a fixed 40dp column.
     */
    private AbsBlockModel mHeadBlockModel;
    // non-zero: after layout, the item at dataCenterPos is scrolled to the center;
    // the value (dp) is added to the first child's width when computing mCenterItemWidth
    private int dataCenterOffset = 0;
    /**
     * Adapter position to center after the first layout; it is set from the first block whose
     * first_show is "1" and overridden by kv "current".
     */
    private int dataCenterPos = 0;
    /**
     * When false, scrollToPosition aligns the target item to the left edge (offset 0) instead of
     * centering it; a block with first_show "1" clears it.
     */
    private boolean enableOffset = true;

    /**
     * True when a block checked before the loop's break has any first_show value; onCreateView
     * then wraps the list with a 50dp image strip and a 5dp left padding.
     */
    private boolean enablePadding = false;

    /**
     * Value of kv "clip_children"; it also goes to ViewTypeContainer, so it can change the row's
     * view type.
     */
    private final String clipChildren;
    private String clipChildrenV2;
    /**
     * Value of kv "bg_img"; when it is non-empty, setBackground skips all other backgrounds and
     * onBindBlocksViewData loads it into the image strip.
     */
    private String bgImg;

    /**
     * Visible range saved by the scroll listener or by updateVisibleRangeRunnable;
     * getVisibleBlockModels returns this range.
     */
    private int mFirstVisibleItemPosition = -1;
    private int mLastVisibleItemPosition = -1;
    /**
     * One of three flags that isReadyToSendShowPingback needs, together with mFinishedBinding and
     * mScrolled; onBindBlocksViewData clears all three at the start of each bind.
     */
    private boolean mGetVisibleBlocksInvoked = false;
    private boolean mFinishedBinding = false;
    private boolean mScrolled = false;
    /**
     * Taken from the first block's other "coming_online"; when true, onCreateView installs the
     * scaling item animator.
     */
    private boolean mSelectWithAnimation = false;
    /**
     * Taken from kv "launch_scroll_animation"; it turns on the direction tracking and the slide-in
     * animation for items as they attach.
     */
    private boolean mScrollWithAnimation = false;

    /**
     * Static, so every row instance shares it. The NOTIFY_WITH_ANIMATION event writes this value
     * and newPos, and the item animator reads both to pick which item shrinks back and which
     * grows.
     */
    private static int lasPos = -1;//上一次选中的位置
    private static int newPos = -1;//本次选中的位置
    /**
     * Number of items attached since the last idle state in each direction. Each one makes the
     * next slide-in start further away and last longer, and both reset to 0 when scrolling goes
     * idle.
     */
    private int leftCount = 0;
    private int rightCount = 0;
    /**
     * Direction of the latest scroll step, taken from the sign of dx; both are false when dx is 0.
     */
    private boolean isPullingLeft ;
    private boolean isPullingRight ;
    /**
     * Taken from kv "is_need_stretching".
     */
    private boolean enableOverScroll = false;

    /**
     * Blocks already passed to preloading, so each block is preloaded at most once for each row
     * model instance.
     */
    private ArrayList<Block> sTmpPreloadBlockList = new ArrayList<>();

    public HorizontalScrollRowModel(CardModelHolder holder, ICardMode cardMode, IBlockBuilderFactory builderFactory,
                                    int cardWidth, RowModelType modelType, List<Block> blockList,
                                    CardLayout.CardRow row) {
        // The super constructor fills mAbsBlockModelList, so getHeadBlock below runs after that
        // list exists.
        super(holder, cardMode, builderFactory, cardWidth, modelType, blockList, row);
        if (holder != null) {
            Card card = holder.getCard();
            // For cards of this type, the skin editing state is reset whenever a row model is
            // built.
            if (card != null && card.card_Type == 39) {
                SkinMessageEvent.setIsEditting(false);
            }
            mCard = card;
        }

        // Only the exact string "1" turns the setting on; this rule holds for every kv flag read
        // below.
        enableOverScroll = "1".equals(mCard.getValueFromKv("is_need_stretching"));

        mHeadBlockModel = getHeadBlock();
        clipChildren = mCard.getValueFromKv("clip_children");
        clipChildrenV2 = mCard.getValueFromKv("clip_children_v2");
        mScrollWithAnimation = "1".equals(mCard.getValueFromKv("launch_scroll_animation"));
        //滑动position切换当中间项
        String current = mCard.getValueFromKv("current");
        //滑动到中间后偏移方向
        String offset_center = mCard.getValueFromKv("offset_center");
        bgImg = mCard.getValueFromKv("bg_img");
        // Only the first block's "coming_online" value decides whether selection changes are
        // animated.
        if (mCard != null && mCard.blockList != null && mCard.blockList.size() > 0 && mCard.blockList.get(0) != null) {
            mSelectWithAnimation = "1".equals(mCard.blockList.get(0).getValueFromOther("coming_online"));
        }
        // The scan stops at the first block with first_show "1". For first_show values [null, "0",
        // "1", "1"], enablePadding turns true at index 1, and at index 2 the target becomes
        // dataCenterPos 2 with offset 1 and left-edge alignment; index 3 is never read.
        if (mCard != null && mCard.blockList != null && mCard.blockList.size() > 0) {
            for (int i = 0; i < mCard.blockList.size(); i++) {
                Block block = mCard.blockList.get(i);
                if (block == null) continue;
                if (block.getValueFromOther("first_show") != null) {
                    enablePadding = true;
                }
                if ("1".equals(block.getValueFromOther("first_show"))) {
                    dataCenterPos = i;
                    dataCenterOffset = 1;
                    enableOffset = false;
                    break;
                } else if ("0".equals(block.getValueFromOther("first_show"))) {
                }
            }
        }
        // A non-empty "offset_center" replaces the offset set by first_show, and a non-numeric
        // value falls back to 0. An offset of 0 makes onBindBlocksViewData skip the delayed
        // centering step.
        if (!TextUtils.isEmpty(offset_center)) {
            dataCenterOffset = StringUtils.toInt((Object) offset_center, 0);
        }
        // "current" is read after first_show, so it wins when both set a position.
        if (!TextUtils.isEmpty(current)) {
            dataCenterPos = StringUtils.toInt((Object) current, 0);
        }

        // The row's view type is computed only when the super constructor left it at 0.
        initRowModel();
    }

    /**
     * One listener per ViewHolder. When scrolling goes idle, it stores the row's position, sends
     * custom event 104 and a pingback. On the first onScrolled after init, it marks the row as
     * scrolled and sends a pingback if the row is ready.
     */
    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        private ViewHolder mViewHolder;
        /**
         * Reset by init on every rebind, so onFirstManualScroll runs once for each binding.
         */
        private volatile boolean mFirstScrollLeftDone = false;
        private boolean mFirstScroll = true;
        /**
         * init never resets this flag, so the guess-you-following report fires at most once for
         * each listener.
         */
        private boolean mFirstScrollWithoutReset = true;

        public RecyclerScrollListener(ViewHolder holder) {
            init();
            this.mViewHolder = holder;
        }

        /**
         * Reuses the holder's single bundle and overwrites its four keys each time. The event
         * carries the card as data and the row model as model, and goes out through EventBinder as
         * "EVENT_CUSTOM" for the row's adapter.
         */
        private void dispatchCustomEvent(HorizontalScrollRowModel rowModel, int oldLeft, int oldPosition, int newLeft, int newPosition) {
            Bundle data = mViewHolder.scrollEventDataBundle;
            data.putInt("old_left", oldLeft);
            data.putInt("old_position", oldPosition);
            data.putInt("new_left", newLeft);
            data.putInt("new_position", newPosition);
            EventData eventData = new EventData();
            eventData.setCustomEventId(104);
            eventData.setOther(data);
            eventData.setData(rowModel.getCardHolder().getCard());
            eventData.setModel(rowModel);
            ICardAdapter cardAdapter = mViewHolder.getAdapter();
            EventBinder.manualDispatchEvent(mViewHolder.recyclerView, mViewHolder, cardAdapter, eventData, "EVENT_CUSTOM");
        }

        /**
         * Called from the constructor and again on each rebind of a recycled holder, so the
         * first-scroll work runs again for the new data.
         */
        private void init() {
            mFirstScroll = true;
            mFirstScrollLeftDone = false;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            CardModel cardModel = mViewHolder.getCurrentModel();
            // State 0 is RecyclerView.SCROLL_STATE_IDLE. A child must exist because the first
            // child's left edge is read next, and the model must be a HorizontalScrollRowModel
            // because the holder may be bound to another model.
            if (newState == 0 && cardModel instanceof HorizontalScrollRowModel && recyclerView.getChildCount() != 0) {
                HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) cardModel;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                //first position
                int left = recyclerView.getChildAt(0).getLeft();
                int position = RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
                // Sent before the fields are updated, so old_left and old_position hold the values
                // saved at the previous idle state.
                dispatchCustomEvent(rowModel, rowModel.mLeft, rowModel.mRowPosition, left, position);
                // The saved offset has the row's left margin removed, and also the block margin
                // when the first visible item is not item 0. For example, a child left of -120, a
                // row margin of 12, a block margin of 8 and position 3 give mLeft = -120 - 20 =
                // -140.
                int margin = 0;
                if (rowModel.mRowMarginStyle != null && rowModel.mRowMarginStyle.getMargin() != null) {
                    margin = rowModel.mRowMarginStyle.getMargin().getLeft();
                }
                if (position != 0) {
                    margin += rowModel.mBlockMargin;
                }
                rowModel.mLeft = left - margin;
                rowModel.mRowPosition = position;

                // onBindBlocksViewData turns off the completely-visible rule, so partly visible
                // items count in this range.
                int visibleFirstPosition = mViewHolder.getFirstVisibleItemPosition();
                int visibleLastPosition = mViewHolder.getLastVisibleItemPosition();

                rowModel.mFirstVisibleItemPosition = visibleFirstPosition;
                rowModel.mLastVisibleItemPosition = visibleLastPosition;

                // Every idle state triggers a pingback without checking the readiness flags,
                // unlike onScrolled and updateVisibleRangeRunnable.
                rowModel.triggerOnScrollPingback(mViewHolder, visibleFirstPosition, visibleLastPosition);

                if (layoutManager instanceof LinearLayoutManager) {
                    for (int i = visibleFirstPosition; i <= visibleLastPosition; i++) {
                        View view = layoutManager.findViewByPosition(i);
                        if (view != null) {
                            view.requestLayout();
                        }
                    }
                }

                // The first idle state after each bind calls onFirstManualScroll.
                if (!mFirstScrollLeftDone) {
                    mFirstScrollLeftDone = true;
                    rowModel.onFirstManualScroll();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only the first scroll step after init does this work; later steps only clear the two
            // flags.
            if (mFirstScroll) {
                CardModel cardModel = mViewHolder.getCurrentModel();
                if (cardModel instanceof HorizontalScrollRowModel) {
                    int visibleFirstPosition = mViewHolder.getFirstVisibleItemPosition();
                    int visibleLastPosition = mViewHolder.getLastVisibleItemPosition();
                    HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) cardModel;
                    rowModel.mFirstVisibleItemPosition = visibleFirstPosition;
                    rowModel.mLastVisibleItemPosition = visibleLastPosition;
                    // Setting mScrolled can complete the readiness condition, so the check on the
                    // next line may pass for the first time here.
                    rowModel.mScrolled = true;
                    if (rowModel.isReadyToSendShowPingback()) {
                        rowModel.triggerOnScrollPingback(mViewHolder, visibleFirstPosition, visibleLastPosition);
                    }
                    if (mFirstScrollWithoutReset) {
                        if (rowModel.mCard != null && AnalysePreloadUtils.isGuessYouFollowingCard(rowModel.mCard.id)) {
                            BelreNoUtils.onShowGuessYouFollowingCard(rowModel.mCard.id, rowModel.mCard.name);
                        }
                    }
                }
            }

            mFirstScroll = false;
            mFirstScrollWithoutReset = false;
        }
    }

    /**
     * Chooses a background in this order. First, when kv use_img is "1" and need_blur is
     * non-empty, it uses the first image of the first block, blurred only when need_blur is "1"
     * and tinted by mask_color (-1 when absent). Next comes show_control's background URL, and
     * last the row's back color.
     */
    private void setBlurBackground(VH holder) {
        Map<String, String> kvPairs = mCard.kvPair;
        if (kvPairs != null
                && TextUtils.equals(mCard.kvPair.get("use_img"), "1")
                && !TextUtils.isEmpty(mCard.kvPair.get("need_blur"))) {
            //使用图片

            int maskColor = -1;
            if (!TextUtils.isEmpty(mCard.kvPair.get("mask_color"))) {
                maskColor = ColorUtils.parseColor(mCard.kvPair.get("mask_color"));
            }
            //是否需要模糊
            boolean needBlur = TextUtils.equals("1", mCard.kvPair.get("need_blur"));
            if (!CollectionUtils.isNullOrEmpty(mCard.blockList.get(0).imageItemList)) {
                String image = mCard.blockList.get(0).imageItemList.get(0).url;
                if (needBlur) {
                    holder.loadBackground(holder.mRootView, image, true, maskColor);
                } else {
                    holder.loadBackground(holder.mRootView, image, false, maskColor);
                }
            }
        } else {
            if (mCard.show_control != null && mCard.show_control.background != null
                    && StringUtils.isNotEmpty(mCard.show_control.background.getUrl())) {
                //背景图的逻辑
                String background = mCard.show_control.background.getUrl();
                holder.loadBackground(holder.mRootView, background, false, -1);
            } else {
                setRowBackground(holder, mBackColor);
            }
        }

    }

    /**
     * If the first block model's block has other "is_static_block" = "1", this removes it from
     * mAbsBlockModelList and returns it. The adapter and extractDisplayBlocks then see only the
     * remaining models, so their indexes start after the head block.
     */
    private AbsBlockModel getHeadBlock() {
        if (!CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
            Block block = mAbsBlockModelList.get(0).getBlock();
            if (block.other != null && "1".equals(block.other.get("is_static_block"))) {
                AbsBlockModel result = mAbsBlockModelList.get(0);
                boolean isDelete = mAbsBlockModelList.remove(result);
                CardLog.d(TAG, "removed", isDelete);
                return result;
            }
        }

        return null;
    }

    /**
     * Creates and binds the head view once; later binds reuse mHeadBlockViewHolder. A null view
     * leaves the holder unset, and onCreateView then gives up on the row.
     */
    private View getHeadView(AbsBlockModel model, ViewGroup parent) {
        View view = model.createView(parent);
        if (view != null) {
            mHeadBlockViewHolder = model.createViewHolder(view);
            mHeadBlockViewHolder.bindBlockModel(model);
        }
        return view;
    }

    /**
     * The view type depends on clipChildren and on the model list after the head block is removed,
     * which is why the constructor calls this last.
     */
    private void initRowModel() {
        if (mModelType == 0) {
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, mRow, mAbsBlockModelList, clipChildren);
        }
    }

    /**
     * Subclasses change the layout through onCreateLayoutManager; this method only delegates to
     * it.
     */
    private RecyclerView.LayoutManager createLayoutManager(Context context) {
        return onCreateLayoutManager(context);
    }

    /**
     * All three flags must be true: getVisibleBlockModels has been asked,
     * updateVisibleRangeRunnable ran after binding, and a scroll happened (a rebind also sets
     * mScrolled).
     */
    private boolean isReadyToSendShowPingback() {
        return mGetVisibleBlocksInvoked && mFinishedBinding && mScrolled;
    }

    /**
     * Subclasses may return another RecyclerView type. It must still be a RecyclerView, because
     * the ViewHolder looks it up by R.id.recycler and casts it.
     */
    protected RecyclerView createRecyclerView(Context context) {
        return new RecyclerViewRow(context);
    }

    /**
     * The first child's measured width plus the offset converted from dp; for example, 300px plus
     * 1dp at density 3 gives 303. It returns 0 before any child is laid out.
     */
    private int getCenterItemWidth(RecyclerView recyclerView, int offset) {
        if (recyclerView.getChildAt(0) != null) {
            return recyclerView.getChildAt(0).getWidth() + ConfigUtils.dpToPx(offset);
        }
        return 0;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // A row with no blocks creates no view.
        if (CollectionUtils.isNullOrEmpty(mBlockList)) return null;

        RecyclerView recyclerView = createRecyclerView(parent.getContext());
        // rootLayout starts as the RecyclerView and may be replaced by a RelativeLayout wrapper
        // further down; the method returns this outermost view.
        ViewGroup rootLayout = recyclerView;
        recyclerView.setId(R.id.recycler);
        // When clip_children is absent or "0", clipToPadding is false; any other value makes it
        // true. The enablePadding branch below may set it back to false.
        if (clipChildren != null && !"0".equals(clipChildren)) {
            recyclerView.setClipToPadding(true);
        } else {
            recyclerView.setClipToPadding(false);
        }
        // Only clip_children_v2 = "0" lets children draw outside the RecyclerView.
        if ("0".equals(clipChildrenV2)) {
            recyclerView.setClipChildren(false);
        } else {
            recyclerView.setClipChildren(true);
        }
        recyclerView.setFocusable(false);
        // The layout manager must be set here, because the ViewHolder constructor reads it from
        // the RecyclerView and keeps it.
        recyclerView.setLayoutManager(createLayoutManager(parent.getContext()));
        // This listener only records the scroll direction and clears the per-direction counts when
        // scrolling goes idle (state 0); the adapter's slide-in animation reads them.
        if (mScrollWithAnimation) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == 0) {
                        leftCount = 0;
                        rightCount = 0;
                    }
                }
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    isPullingLeft = dx < 0;
                    isPullingRight = dx > 0;
                }
            });
        }
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parent);
        // height comes from setHeight and must be set before views are created.
        layoutParams.height = height;
        recyclerView.setLayoutParams(layoutParams);
        // This class's createBlockViews does nothing, because the adapter creates block views
        // lazily.
        createBlockViews(parent.getContext(), rootLayout);

        // Every animate method reports its holders finished at once and returns false, so
        // RecyclerView runs no animations of its own and runPendingAnimations has nothing to do.
        // animateChange instead starts a 300 ms scale on the rl_img view, pivoted at its bottom
        // centre. The previously selected item settles down from 106.8%, and the newly selected
        // one grows from 93.6%.
        if (mSelectWithAnimation) {
            recyclerView.setItemAnimator(new RecyclerView.ItemAnimator() {
                @Override
                public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
                    dispatchAnimationFinished(viewHolder);
                    return false;
                }

                @Override
                public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
                    dispatchAnimationFinished(viewHolder);
                    return false;
                }

                @Override
                public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
                    dispatchAnimationFinished(viewHolder);
                    return false;
                }

                @Override
                public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
                    dispatchAnimationFinished(oldHolder);
                    // Finishing the new holder only when it differs from the old one avoids
                    // reporting the same holder finished twice.
                    if (newHolder != oldHolder) {
                        dispatchAnimationFinished(newHolder);
                    }

                    if (newHolder instanceof BlockViewHolder) {
                        View decorView = newHolder.itemView.findViewById(ResourceUtils.getResourceIdForID("rl_img"));
                        if (decorView != null) {
                            Animation animation = null;
                            // Positions are compared with the static lasPos and newPos set by the
                            // NOTIFY_WITH_ANIMATION event; any other changed item gets no scale
                            // animation.
                            if (newHolder.getPosition() == lasPos) {
                                animation = new ScaleAnimation(1.068F, 1, 1.068F, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
                            } else if (newHolder.getPosition() == newPos) {
                                animation = new ScaleAnimation(0.936F, 1, 0.936F, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
                            } else {
                                return false;
                            }
                            animation.setDuration(300);
                            decorView.startAnimation(animation);
                        }
                        return false;
                    }
                    return false;
                }

                @Override
                public void runPendingAnimations() {

                }

                @Override
                public void endAnimation(RecyclerView.ViewHolder item) {

                }

                @Override
                public void endAnimations() {

                }

                @Override
                public boolean isRunning() {
                    return false;
                }
            });
        }
        // With a head block, a RelativeLayout holds the head view in a 40dp column on the left and
        // the RecyclerView filling the space to its right. No image strip is added in this case,
        // so the holder's imageView is null.
        if (mHeadBlockModel != null) {
            RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
            View headView = getHeadView(mHeadBlockModel, relativeLayout);
            // If the head view cannot be created, the whole row returns null.
            if (headView == null) return null;

            // The id is needed because the RecyclerView's RIGHT_OF rule refers to it.
            headView.setId(R.id.anchor_id);
            RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(ConfigUtils.dpToPx(40.0F),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            //设置了header的宽度在里面，还是写死的。
            mHeadBlockModel.setBlockWidth(headParams.width);
            headParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayout.addView(headView, headParams);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, headView.getId());

            relativeLayout.addView(rootLayout, params);

            rootLayout = relativeLayout;
        } else {
            // The image strip is added first, so it is drawn under the RecyclerView. Its id
            // R.id.imageId_30 lets the ViewHolder find it for bg_img. The 5dp left padding with
            // clipToPadding false lets items scroll into the padded area.
            if (enablePadding) {
                RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setId(R.id.imageId_30);
                relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dpToPx(50.0F)));
                relativeLayout.addView(rootLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(UIUtils.dpToPx(5.0F), 0, 0, 0);
                rootLayout = relativeLayout;
            }
        }

        return rootLayout;
    }

    /**
     * Block views are created by BaseAdapter as items are needed, so nothing is built here.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup rootLayout) {

    }

    /**
     * Horizontal and not reversed, so position 0 is at the left; RecyclerScrollAnimationListener
     * casts this to LinearLayoutManager.
     */
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Maps positions to block models. getItemViewType gives the first and last items their own
     * view types. For a block view type of 7, position 0 gets -7, the last position gets -100007
     * and middle positions get 7. A one-item list counts as first, so it gets -7.
     */
    protected static class BaseAdapter extends RecyclerView.Adapter {
        private AbsRowModelBlock.ViewHolder absRowviewHolder;
        protected List<AbsBlockModel> absBlockModelList;
        protected int modelCount;
        private ICardHelper helper;
        private ViewGroup rootLayout;
        private CardLayout.CardRow row;
        /**
         * Left margin for every item except the first; onBindBlocksViewData sets it, and it may be
         * negative so that items overlap.
         */
        private int mBlockMargin = 0;

        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();

        public BaseAdapter(AbsRowModelBlock.ViewHolder absRowviewHolder, ICardHelper helper, ViewGroup rootLayout, CardLayout.CardRow row) {
            this.absRowviewHolder = absRowviewHolder;
            this.helper = helper;
            this.rootLayout = rootLayout;
            this.row = row;
        }

        public void setBlockMargin(int blockMargin) {
            this.mBlockMargin = blockMargin;
        }

        /**
         * Replaces the view-type-to-model map. Safe use relies on getItemViewType refilling it for
         * each type before onCreateViewHolder looks that type up.
         */
        public void setAbsBlockModelSparseArray(SparseArray<AbsBlockModel> absBlockModelSparseArray) {
            this.absBlockModelSparseArray = absBlockModelSparseArray;
        }

        /**
         * 设置blockmodel，更新数据
         * @param absBlockModels 新的blockmodel列表
         * @return 是否需要数据更新
         */
        boolean setBlockModelList(List<AbsBlockModel> absBlockModels) {
            // Lists are compared by identity. Passing the same list only refreshes modelCount and
            // returns false, while a new list is stored and returns true.
            if (absBlockModelList != absBlockModels) {
                absBlockModelList = absBlockModels;
                this.modelCount = absBlockModels.size();
                return true;
            } else {
                this.modelCount = this.absBlockModelList.size();
                return false;
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the list itself, not modelCount, so changes to the shared list
            // show up at once.
            return CollectionUtils.isNullOrEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }

        @Override
        public int getItemViewType(int position) {
            AbsBlockModel itemModel = absBlockModelList.get(position);
            int viewType;

            if (position == 0) {
                viewType = -itemModel.getBlockViewType();
            } else {
                if (position == getLastPosition()) {
                    viewType = -itemModel.getBlockViewType() - 100000;
                } else {
                    viewType = itemModel.getBlockViewType();
                }
            }

            // RecyclerView asks for the view type of a position before it creates a holder for it,
            // so onCreateViewHolder can find the model that produced this type here.
            absBlockModelSparseArray.put(viewType, itemModel);
            return viewType;
        }

        public int getLastPosition() {
            return getItemCount() - 1;
        }

        /**
         * Forwards attach and detach to the block model that is bound to the holder at that
         * moment.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof BlockViewHolder) {
                BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                AbsBlockModel blockModel = blockViewHolder.getCurrentBlockModel();
                if (blockModel != null) {
                    blockModel.onViewAttachedToWindow(blockViewHolder);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof BlockViewHolder) {
                BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                AbsBlockModel blockModel = blockViewHolder.getCurrentBlockModel();
                if (blockModel != null) {
                    blockModel.onViewDetachedFromWindow(blockViewHolder);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The model comes from the latest position that produced this view type. Its view is
            // inflated against rootLayout, which createBaseAdapter sets to the row's RecyclerView.
            // The tag and parent holder let the block reach its holder and the row.
            AbsBlockModel model = absBlockModelSparseArray.get(viewType);
            View view = model.createView(rootLayout);
            if (view != null) {
                BlockViewHolder blockViewHolder = model.createViewHolder(view);
                if (blockViewHolder != null) {
                    view.setTag(blockViewHolder);
                    blockViewHolder.setParentHolder(absRowviewHolder);
                    return blockViewHolder;
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AbsBlockModel model = absBlockModelList.get(position);
            // Only items after the first get the block margin, and the layout params are written
            // only when the margin differs, so rebinding does not request a layout for nothing.
            if (position != 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (layoutParams != null && layoutParams.leftMargin != mBlockMargin) {
                    layoutParams.leftMargin = mBlockMargin;
                    holder.itemView.setLayoutParams(layoutParams);
                }
            } else {
                // The first item also gets the margin, but only in the staggered adapter when it
                // scrolls without end.
                if (this instanceof StaggeredGridLayoutHorizontalScrollRowModel.StaggeredGridLayoutAdapter) {
                    if (((StaggeredGridLayoutHorizontalScrollRowModel.StaggeredGridLayoutAdapter)this).scrollInfinite) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                        if (layoutParams != null && layoutParams.leftMargin != mBlockMargin) {
                            layoutParams.leftMargin = mBlockMargin;
                            holder.itemView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
            BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
            // Gives the block holder the row's card adapter before the event bus check, because
            // the register is looked up through that adapter.
            blockViewHolder.setAdapter(absRowviewHolder.getAdapter());
            ICardEventBusRegister register = blockViewHolder.getAdapter().getCardEventBusRegister();
            boolean shouldRegister = blockViewHolder.shouldRegisterCardEventBus();
            if (register != null && shouldRegister) {
                register.register(blockViewHolder);
            }
            if (model != null) {
                // An id is assigned only when the view has none, so a recycled view keeps the id
                // built from the position where it was first bound.
                if (holder.itemView.getId() <= 0) {
                    int id = ViewIdUtils.createBlockId(position);
                    holder.itemView.setId(id);
                }
                blockViewHolder.show();
                model.bindViewData(absRowviewHolder, blockViewHolder, helper);
            }
        }
    }

    /**
     * Adds a slide-in animation on attach when mScrollWithAnimation is set, and clears it on
     * detach so a recycled view does not carry a running animation into its next position.
     */
    protected BaseAdapter createBaseAdapter(HorizontalScrollRowModel.ViewHolder holder, ICardHelper cardHelper) {
        return new BaseAdapter(holder, cardHelper, holder.recyclerView, mRow) {
            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                if (mScrollWithAnimation) {
                    // Each attach in one direction starts 15px further out and lasts longer. With
                    // count 0 the item moves from -15px over (1-0.5)/0.5*300 = 300ms. Count 1
                    // gives -30px over 450ms, count 2 gives -45px over 525ms, and the time
                    // approaches 600ms. Both animations are built before the counter is
                    // incremented.
                    Animation animationLeft = new TranslateAnimation((leftCount + 1) * -15, 0, 0, 0);
                    animationLeft.setDuration((int) ((1 - Math.pow(2, - (leftCount + 1))) / 0.5 * 300));
                    Animation animationRight = new TranslateAnimation((rightCount + 1) * 15, 0, 0, 0);
                    animationRight.setDuration((int) ((1 - Math.pow(2, -(rightCount + 1))) / 0.5 * 300));
                    if (isPullingLeft) {
                        leftCount++;
                        holder.itemView.startAnimation(animationLeft);
                    }
                    if (isPullingRight) {
                        rightCount++;
                        holder.itemView.startAnimation(animationRight);
                    }
                }
            }


            @Override
            public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                holder.itemView.clearAnimation();
            }

        };
    }

    @Override
    protected void setBackground(VH holder) {
        // When bg_img is set, the row gets no background here at all, because the image strip
        // shows the image during binding.
        bgImg = mCard.getValueFromKv("bg_img");
        if (!TextUtils.isEmpty(bgImg)) {
            return;
        } else {
            super.setBackground(holder);
        }
        //这里需要判断小样式卡片是否开启了取主视觉颜色
        if (mCard == null) {
            return;
        }
        // With kv read_color "1", the page's bg_stretch value becomes the root background before
        // setBlurBackground runs, and setBlurBackground may replace it.
        if (mCard.kvPair != null && "1".equals(mCard.kvPair.get("read_color"))) {
            if (mCard.page != null) {
                if (mCard.page.kvPair != null) {
                    String pageOverflow = mCard.page.kvPair.bg_stretch;
                    if (!StringUtils.isEmpty(pageOverflow)) {
                        holder.setViewBackground(holder.mRootView, pageOverflow);
                    }
                }
            }
        }
        setBlurBackground(holder);
    }

    /**
     * Always passes false, so RecyclerScrollAnimationListener is not attached for holders created
     * here.
     */
    @Override
    public VH onCreateViewHolder(View rootView) {
        return (VH) new ViewHolder(rootView, false);
    }

    @Override
    protected void onBindBlocksViewData(final VH holder, final ICardHelper cardHelper) {
        List<AbsBlockModel> modelList = extractDisplayBlocks();
        final RecyclerView recyclerView = holder.recyclerView;
        final RecyclerView.LayoutManager layoutManager = holder.layoutManager;
        // Partly visible items count as visible for this row's pingbacks.
        holder.setNeedCompletelyVisibleForPingback(false);

        //set background image
        if (holder.imageView != null){
            if(!TextUtils.isEmpty(bgImg)){
                holder.imageView.setTag(bgImg);
                ImageLoader.loadImage(holder.imageView);
            }
            holder.imageView.setVisibility(TextUtils.isEmpty(bgImg) ? ImageView.GONE : ImageView.VISIBLE);
        }
        // The readiness flags start over on each bind. updateVisibleRangeRunnable sets
        // mFinishedBinding, and a scroll or the rebind branch sets mScrolled.
        mFinishedBinding = false;
        mScrolled = false;
        mGetVisibleBlocksInvoked = false;
        // On the first bind, the adapter is built, given the display list and the margin, and
        // attached. A positive enable_shadle_overlay, such as "6", sets the margin to -6dp so
        // items overlap; otherwise mBlockMargin is used.
        if (holder.adapter == null) {
            holder.adapter = createBaseAdapter(holder, cardHelper);
            holder.adapter.setBlockModelList(modelList);
            String enableSBDropStr = mCard.getValueFromKv("enable_shadle_overlay");
            int enableSBOverLay = NumberUtils.parseInt(enableSBDropStr, -1);
            if (enableSBOverLay > 0)
                holder.adapter.setBlockMargin(-UIUtils.dip2px(recyclerView.getContext(), enableSBOverLay));
            else
                holder.adapter.setBlockMargin(mBlockMargin);
            if (CardContext.isDebug()) {
                CardLog.d(TAG, "viewHolder.adapter.mBlockMargin:" + holder.adapter.mBlockMargin +
                        "\nenable_shadle_overlay:" + enableSBDropStr);
            }
            // This hook does nothing by default. Subclasses get it once before setAdapter on the
            // first bind and before notifyDataSetChanged on each rebind.
            beforeNotifyDataSetChanged(holder, holder.adapter);
            holder.recyclerView.setAdapter(holder.adapter);
        } else {
            // On a rebind, the row counts as scrolled, and the listener's first-scroll flags are
            // reset for the new data. The margin changes only when the overlay value is positive,
            // otherwise the adapter keeps its previous margin.
            mScrolled = true;
            holder.mListener.init();
            holder.adapter.setBlockModelList(modelList);
            String enableSBDropStr = mCard.getValueFromKv("enable_shadle_overlay");
            int enableSBOverLay = NumberUtils.parseInt(enableSBDropStr, -1);
            if (enableSBOverLay > 0)
                holder.adapter.setBlockMargin(-UIUtils.dip2px(recyclerView.getContext(), enableSBOverLay));
            holder.adapter.setAbsBlockModelSparseArray(mAbsBlockModelSparseArray);
            beforeNotifyDataSetChanged(holder, holder.adapter);
            holder.adapter.notifyDataSetChanged();
        }

        // Restores the position saved for this row model, because a recycled holder's RecyclerView
        // may still show another row's scroll state.
        onScrollWhileBind(recyclerView, mRowPosition, mLeft);

        // Centering is posted so it runs after layout, when the first child's width can be
        // measured. With an offset of 0, only an earlier setCenterPos or setCenterItemWidth
        // request is applied at once.
        if (dataCenterOffset != 0) {
            holder.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mCenterItemWidth = getCenterItemWidth(recyclerView, dataCenterOffset);
                    mCenterPos = dataCenterPos;

                    scrollToPosition(recyclerView, layoutManager);
                    // Posted after the scroll, so the visible range is read after the scroll is
                    // applied.
                    holder.recyclerView.post(holder.updateVisibleRangeRunnable);
                }
            });
        } else {
            scrollToPosition(recyclerView, layoutManager);
            holder.recyclerView.post(holder.updateVisibleRangeRunnable);
        }

        if (mHeadBlockModel != null) {
            mHeadBlockModel.bindViewData(holder, mHeadBlockViewHolder, cardHelper);
        }
    }

    /**
     * Gives the models the adapter shows. For 6 models and indexs parsed as [2, 5], it returns
     * models 2, 3 and 4 as a view of mAbsBlockModelList. Fewer than two numbers or an invalid
     * range gives the full list.
     */
    protected List<AbsBlockModel> extractDisplayBlocks() {
        List<AbsBlockModel> displayList = mAbsBlockModelList;

        int start;
        int end;
        // kv "indexs" limits the displayed blocks to [start, end)
        Card card = CardDataUtils.getCard(this);
        if (card != null && card.kvPair != null) {
            List<Integer> indexList = Utility.getIndexs(card.kvPair.get("indexs"));
            if (indexList != null && indexList.size() > 1) {
                start = indexList.get(0);
                end = indexList.get(1);
                if (end >= start && start >= 0 && end <= mAbsBlockModelList.size()) {
                    displayList = mAbsBlockModelList.subList(start, end);
                }
            }

        }
        return displayList;
    }

    /**
     * Holds the row's RecyclerView, its listeners and adapter. It reacts to row events and keeps
     * the visible range current for pingbacks.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {

        protected RecyclerView recyclerView;
        /**
         * Null unless onCreateView added the enablePadding image strip.
         */
        ImageView imageView;

        RecyclerScrollListener mListener;
        RecyclerScrollAnimationListener recyclerScrollAnimationListener;
        RecyclerView.LayoutManager layoutManager;
        BaseAdapter adapter;
        /**
         * true means only completely visible items count. onBindBlocksViewData sets it to false on
         * every bind.
         */
        private boolean needCompletelyVisibleForPingback = true;

        /**
         * scroll custom event data bundle, pre define for reuse.
         */
        Bundle scrollEventDataBundle;

        /**
         * Posted after each bind's scroll. It saves the visible range, marks binding finished, and
         * sends the show pingback once all three readiness flags are true.
         */
        Runnable updateVisibleRangeRunnable = new Runnable() {

            @Override
            public void run() {
                CardModel cardModel = getCurrentModel();
                if (!(cardModel instanceof HorizontalScrollRowModel)) return;

                if (layoutManager == null) return;

                HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) cardModel;
                rowModel.mFirstVisibleItemPosition = getFirstVisibleItemPosition();
                rowModel.mLastVisibleItemPosition = getLastVisibleItemPosition();
                rowModel.mFinishedBinding = true;

                if (rowModel.isReadyToSendShowPingback()) {
                    rowModel.triggerOnScrollPingback(ViewHolder.this, rowModel.mFirstVisibleItemPosition, rowModel.mLastVisibleItemPosition);
                }
            }
        };


        public ViewHolder(View rootView) {
            this(rootView, false);
        }

        /**
         * The root must hold a RecyclerView with R.id.recycler that already has its layout
         * manager, as onCreateView sets up; the layout manager is kept from this moment on.
         */
        public ViewHolder(View rootView, boolean enableOverScroll) {
            super(rootView);
            scrollEventDataBundle = new Bundle();
            mListener = new RecyclerScrollListener(this);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
            imageView = (ImageView) rootView.findViewById(R.id.imageId_30);
            layoutManager = recyclerView.getLayoutManager();
            recyclerView.removeOnScrollListener(mListener);
            recyclerView.addOnScrollListener(mListener);
            // The stretch listener reads the layout manager when it is built, so it depends on
            // that same setup.
            if (enableOverScroll) {
                if (recyclerScrollAnimationListener == null) {
                    recyclerScrollAnimationListener = new RecyclerScrollAnimationListener(recyclerView);
                }
                recyclerView.removeOnScrollListener(recyclerScrollAnimationListener);
                recyclerView.addOnScrollListener(recyclerScrollAnimationListener);
            }
        }

        public void setNeedCompletelyVisibleForPingback(boolean needCompletelyVisibleForPingback) {
            this.needCompletelyVisibleForPingback = needCompletelyVisibleForPingback;
        }

        /**
         * Returns RecyclerView.NO_POSITION when there is no layout manager; otherwise it applies
         * the complete-visibility rule or the partial one, depending on
         * needCompletelyVisibleForPingback.
         */
        private int getFirstVisibleItemPosition() {
            return layoutManager == null ? RecyclerView.NO_POSITION : needCompletelyVisibleForPingback ?
                    RecyclerViewUtils.getFirstCompletelyVisiblePosition(recyclerView) : RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
        }

        protected int getLastVisibleItemPosition() {
            return layoutManager == null ? RecyclerView.NO_POSITION : needCompletelyVisibleForPingback ?
                    RecyclerViewUtils.getLastCompletelyVisiblePosition(recyclerView) : RecyclerViewUtils.getLastVisiblePosition(recyclerView);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Sends each action to its handler, and only while the holder is bound to a
         * HorizontalScrollRowModel. Unknown actions are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleHScrollRowModelMessageEvent(HorizontalScrollRowModelMessageEvent event) {
            if (event != null
                    && getCurrentModel() instanceof HorizontalScrollRowModel) {
                HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) getCurrentModel();
                if ("NOTIFY_CARD_DATA_CHANGE".equals(event.getAction())) {
                    changeCardDataEvent(event, rowModel);
                } else if ("NOTIFY_CARD_DATA_CHANGE_AND_SCROLL".equals(event.getAction())) {
                    changeCardDataAndScrollEvent(event, rowModel);
                    // Without immediate scrolling, the center request stays pending and the next
                    // bind's scrollToPosition uses it.
                    if (!event.isScrollImmediately()) {
                        return;
                    }
                    rowModel.scrollToPosition(recyclerView, layoutManager);
                } else if ("NOTIFY_CARD_SKIN_DELETE_WITH_VIEW".equals(event.getAction())) {
                    deleteSkinView(event, rowModel);
                } else if ("NOTIFY_CARD_DATA_POSITION_CHANGED".equals(event.getAction())) {
                    changeCardDataAndScrollEvent(event, rowModel);
                    rowModel.scrollToPosition(recyclerView, layoutManager);
                } else if ("NOTIFY_WITH_ANIMATION".equals(event.getAction())) {
                    // Same index: a full refresh with no scale animation. Otherwise only the two
                    // items are marked changed, which sends them through the item animator's
                    // animateChange. A negative index skips that item.
                    lasPos = event.getLastSelectedIndex();
                    newPos = event.getPosition();
                    if (lasPos == newPos) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                        return;
                    } else {
                        if (lasPos >= 0) {
                            recyclerView.getAdapter().notifyItemChanged(lasPos);
                        }
                        if (newPos >= 0) {
                            recyclerView.getAdapter().notifyItemChanged(newPos);
                        }
                    }
                } else if ("NOTIFY_CARD_ONLY_REFRESH_DATA".equals(event.getAction())) {
                    // Only this action marks the model data as changed before the full refresh.
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        rowModel.setModelDataChanged(true);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Acts only when the event's related id equals the card id. Positions at or beyond the
         * item count, or an empty RecyclerView, are ignored. A width of 0 means half the first
         * child's width; a 400px child gives 200, and on a 1080px screen the centering offset
         * becomes 540 - 100 = 440.
         */
        protected void changeCardDataAndScrollEvent(HorizontalScrollRowModelMessageEvent event, HorizontalScrollRowModel rowModel) {
            Card card = CardDataUtils.getCard(rowModel);
            String cardId = card != null ? card.id : null;

            String relatedId = event.getRelatedId();
            if (!TextUtils.isEmpty(cardId) && TextUtils.equals(cardId, relatedId)) {
                int currentPosition = event.getPosition();
                if (currentPosition >= recyclerView.getAdapter().getItemCount()) {
                    return;
                }
                if (recyclerView.getChildCount() == 0) {
                    return;
                }
                int CenterItemWidth = event.getCenterItemWidth();
                rowModel.setCenterItemWidth(CenterItemWidth == 0 ? recyclerView.getChildAt(0).getWidth() / 2 : CenterItemWidth);
                rowModel.setCenterPos(currentPosition);
            }
        }

        /**
         * For a matching card id, this shows the models in the event's indexs range. The range is
         * checked against the row's model list, a sublist goes to the adapter, and the view is
         * fully refreshed; extractDisplayBlocks is not used here.
         */
        protected void changeCardDataEvent(HorizontalScrollRowModelMessageEvent event, HorizontalScrollRowModel rowModel) {
            Card card = CardDataUtils.getCard(rowModel);
            String indexs = event.getIndexs();
            String cardId = card != null ? card.id : null;
            String id = event.getRelatedId();
            if (!TextUtils.isEmpty(cardId) && TextUtils.equals(id, cardId)) {
                List<Integer> indexList = Utility.getIndexs(indexs);
                if (CollectionUtils.isNullOrEmpty(indexList) || indexList.size() < 2) return;

                int start = indexList.get(0);
                int end = indexList.get(1);
                if (end >= start && start >= 0 && end <= rowModel.getBlockModelList().size()) {
                    List<AbsBlockModel> list = CollectionUtils.subList(rowModel.getBlockModelList(), start, end);
                    if (recyclerView != null && recyclerView.getAdapter() instanceof BaseAdapter) {
                        BaseAdapter adapter = (BaseAdapter) recyclerView.getAdapter();
                        adapter.setBlockModelList(list);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * removes the skin block carried by the event from this row
         */
        private void deleteSkinView(HorizontalScrollRowModelMessageEvent event, HorizontalScrollRowModel rowModel) {
            // Runs only for cards of type 39 and only when the event carries a block.
            DebugLog.d("smt", "\ndeleteSkinView>>>>");
            if (event == null
                    || rowModel == null
                    || recyclerView == null
                    || recyclerView.getAdapter() == null) {
                return;
            }
            Block block = event.getBlock();
            if (block == null) {
                return;
            }

            Card card = CardDataUtils.getCard(rowModel);
            if (card == null || card.card_Type != 39) {
                return;
            }
            List<AbsBlockModel> blockModelList = rowModel.getBlockModelList();
            if (blockModelList == null) {
                return;
            }
            DebugLog.d(
                    "smt",
                    "params = rowModel " + Integer.toHexString(rowModel.hashCode()),
                    "; deleting block ", Integer.toHexString(block.hashCode()),
                    "（block_id = ", block.block_id,
                    " , name = ", (StringUtils.isEmptyList(block.metaItemList) || block.metaItemList.get(0) == null ? "null" : block.metaItemList.get(0).text), "）",
                    " ; data ", Integer.toHexString(blockModelList.hashCode())
            );

            int pos = -1;
            for (int i = 0, size = blockModelList.size(); i < size; i++) {
                AbsBlockModel m = blockModelList.get(i);
                if (m == null) {
                    continue;
                }
                Block b = m.getBlock();
                if (b == null) {
                    continue;
                }
                DebugLog.d(
                        "smt",
                        "i = ", i,
                        " , block = ", Integer.toHexString(b.hashCode()),
                        ", block_id = ", b.block_id,
                        ", name = ", (StringUtils.isEmptyList(b.metaItemList) || b.metaItemList.get(0) == null ? "null" : b.metaItemList.get(0).text)
                );
                // A model matches only when its block has the same block_id and the same hashCode
                // as the event's block; the first match ends the search.
                if (TextUtils.equals(b.block_id, block.block_id)
                        && TextUtils.equals(Integer.toHexString(b.hashCode()), Integer.toHexString(block.hashCode()))) {
                    pos = i;
                    break;
                }
            }

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            DebugLog.d("smt", "pos = ", pos, ", getItemCount() = ", adapter.getItemCount());
            // The index is also checked against the adapter's item count, and the model is removed
            // from the row's list before the adapter is told about that position.
            if (pos >= 0 && pos < adapter.getItemCount()) {
                blockModelList.remove(pos);
                adapter.notifyItemRemoved(pos);

                // noSkinUsed holds when the stored preference equals its default "-1". The button
                // is hidden once at most 1 item remains in that case, or at most 2 otherwise.
                // Because && binds tighter than ||, each count goes with its own case; with a skin
                // used, deleting from 3 items leaves 2 and hides it.
                boolean noSkinUsed = "-1".equals(SharedPreferencesFactory.get(CardContext.getContext(), "SP_KEY_QY_SKIN_USED", "-1", "QIYI_SKIN"));
                if (noSkinUsed && adapter.getItemCount() <= 1
                        || !noSkinUsed && adapter.getItemCount() <= 2) {
                    DebugLog.d("smt", "走进错误逻辑！");
                    CardEventBusManager.getInstance().post(
                            new SkinMessageEvent().setAction("SKIN_HIDE_EDIT_BUTTON")
                    );
                }
            }
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }

    /**
     * Spreads items apart in proportion to drag distance, then animates them back when scrolling
     * goes idle. The layout manager is cast to LinearLayoutManager when the listener is built.
     */
    private static class RecyclerScrollAnimationListener extends RecyclerView.OnScrollListener {

        float offsetX = 0f;
        boolean start = false;

        LinearLayoutManager layoutManager;
        RecyclerView recyclerView;

        public RecyclerScrollAnimationListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. Tracking starts once per gesture and
            // stays on through settling until idle.
            if (newState == 1 && !start) {
                start = true;
                offsetX = 0f;
            }

            // When idle, each view that was moved returns to 0 at 5ms per pixel. The cast applies
            // to the absolute value first, so a translation of 40.7 gives 40*100/20 = 200ms.
            if (newState == 0) {
                start = false;
                offsetX = 0f;
                for (int i = 0; i < layoutManager.getItemCount(); i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view == null) {
                        continue;
                    }
                    float translation = view.getTranslationX();
                    if (translation != 0f) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", translation, 0);
                        objectAnimator.setDuration((int) Math.abs(translation) * 100 / 20);
                        objectAnimator.start();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dx adds up only while a gesture is tracked, so a scroll from code with no drag
            // leaves views where they are.
            if (!start) return;

            offsetX += dx;
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            for (int i = 0; i < layoutManager.getItemCount(); i++) {
                View view = layoutManager.findViewByPosition(i);
                if (view == null) {
                    continue;
                }
                // Positive offsetX shifts items from first onward to the right by (i - first)
                // steps, while items before first stay at 0. With 24dp = 72px and offsetX 144, one
                // step is 2px, so item first + 3 moves 6px.
                if (offsetX > 0) {
                    if (i < first) {
                        view.setTranslationX(0);
                    } else {
                        view.setTranslationX(offsetX / UIUtils.dpToPx(24.0F) * ((i - first)));
                    }
                } else {
                    // Negative offsetX shifts items up to last by (i - last) steps, which are zero
                    // or negative. With offsetX -144 and 24dp = 72px, item last - 3 moves -6px,
                    // and items after last stay at 0.
                    if (i > last) {
                        view.setTranslationX(0);
                    } else {
                        view.setTranslationX(-offsetX / UIUtils.dpToPx(24.0F) * (i - last));
                    }
                }
            }
        }
    }

    /**
     * called before BaseAdapter's notifyDataSetChanged()
     * default do nothing.
     */
    protected void beforeNotifyDataSetChanged(VH holder, BaseAdapter baseAdapter) {
    }

    @Override
    protected BlockParams createBlockParams(int widthSpec) {
        // Each block gets parameters made only from the width spec.
        return new BlockParams(widthSpec);
    }

    //确定滑动的位置
    public void scrollToPosition(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        // Acts only on a pending request; position 0 with width 0 counts as no request. With a
        // 1080px screen and width 303, the offset is 540 - 151 = 389. The result is saved as mLeft
        // and mRowPosition so a later bind restores it, and the request is cleared.
        if (mCenterPos != 0 || mCenterItemWidth != 0) {
            // with enableOffset the item at mCenterPos ends up in the middle of the screen
            int rightOffset = enableOffset ? (ScreenUtils.getWidth(recyclerView.getContext()) / 2 - mCenterItemWidth / 2) : 0;
            RecyclerViewScrollUtils.scrollToPositionWithOffset(recyclerView, mCenterPos, rightOffset);
            mLeft = rightOffset;
            mRowPosition = mCenterPos;
            mCenterPos = 0;
            mCenterItemWidth = 0;
        }
    }

    /**
     * Uses the first of these that exists: the card context's "pingback-svc-trigger" service, then
     * the adapter's transmitter, then the direct visible-range callback. Video preloading for the
     * range is attempted in every case.
     */
    public void triggerOnScrollPingback(VH holder, int firstVisible, int lastVisible) {
        ICardAdapter cardAdapter = holder.getAdapter();
        if (cardAdapter == null) {
            return;
        }
        PingbackTrigger pingbackTrigger = (PingbackTrigger) cardAdapter.getCardContext().getService("pingback-svc-trigger");
        if (pingbackTrigger != null) {
            pingbackTrigger.trigger();
        } else if (cardAdapter.getTransmitter() != null){
            cardAdapter.getTransmitter().onScrollStateIdle();
        } else {
            onBlockVisibleRangeUpdated(holder, firstVisible, lastVisible);
        }

        tryPreloadVideo(firstVisible, lastVisible);
    }

    /**
     * Runs only when show_control.preload is "1". It indexes the card's raw blockList with the
     * adapter's visible positions, and stops when either end is at or past its size. Blocks
     * already in sTmpPreloadBlockList are skipped.
     */
    private void tryPreloadVideo(int fvp, int lvp) {
        if ((mCard.show_control != null) && "1".equals(mCard.show_control.preload)) {
            List<Block> blockList = mCard.blockList;
            if (blockList == null) {
                return;
            }
            int end = blockList.size();
            if (fvp >= end || lvp >= end) {
                return;
            }
            for (int i = fvp; i <= lvp; i++){
                Block b = blockList.get(i);
                // 过滤掉已经预加载过的block
                if (b == null || sTmpPreloadBlockList.contains(b)) continue;
                sTmpPreloadBlockList.add(b);
                BelreNoUtils.preLoadBlockData(b);
            }
        }
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // The flag is set before the readiness check, so the first call can return an empty list
        // while still letting later pingbacks through.
        mGetVisibleBlocksInvoked = true;
        if (!isReadyToSendShowPingback()) return Collections.emptyList();
        try {
            if (CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
                return Collections.emptyList();
            }
            int blockModelCount = CollectionUtils.sizeOf(mAbsBlockModelList);
            // The saved range must lie inside the list. For 5 models with first 1 and last 3,
            // models 1 to 3 come back as a view of the list; any position out of range gives an
            // empty list.
            if ((mFirstVisibleItemPosition >= 0
                    && mFirstVisibleItemPosition < blockModelCount)
                    && (mLastVisibleItemPosition >= mFirstVisibleItemPosition
                    && mLastVisibleItemPosition < blockModelCount)) {
                return mAbsBlockModelList.subList(mFirstVisibleItemPosition,
                        mLastVisibleItemPosition + 1);
            }
        } catch (Exception e) {
            CardV3ExceptionHandler.onException(e, "getVisibleBlocks");
        }
        return Collections.emptyList();
    }

    /**
     * Counts as scrolled when the offset on either axis is non-zero.
     */
    protected boolean onRecyclerViewScrolled(RecyclerView recyclerView) {
        return (recyclerView != null && (recyclerView.computeHorizontalScrollOffset() != 0 || recyclerView.computeVerticalScrollOffset() != 0));
    }

    /**
     * When the saved position and offset are both 0, the RecyclerView is scrolled back only if it
     * is currently away from its start, which covers a recycled view left at another row's
     * position. Any other saved value is always restored.
     */
    protected void onScrollWhileBind(RecyclerView recyclerView, int position, int left) {
        if (mRowPosition == 0
                && mLeft == 0) {
            if (onRecyclerViewScrolled(recyclerView)) {
                RecyclerViewScrollUtils.scrollToPositionWithOffset(recyclerView, position, left);
            }
        } else {
            RecyclerViewScrollUtils.scrollToPositionWithOffset(recyclerView, position, left);
        }
    }

    /**
     * For card type 39, the first idle scroll after each bind posts SKIN_SCROLL_LEFT on
     * MessageEventBusManager, which is not the bus deleteSkinView posts to.
     */
    public void onFirstManualScroll() {
        // when you have your own logic after first scroll, you may override this method.
        Card card = CardDataUtils.getCard(this);
        if (card != null && card.card_Type == 39) {

            MessageEventBusManager.getInstance().post(
                    new SkinMessageEvent().setAction("SKIN_SCROLL_LEFT")
            );

        }
    }

    //滑动整个recyclerView到哪个位置
    public void setCenterPos(int centerPos) {
        // Waits until scrollToPosition runs, either at the next bind or after an event action that
        // scrolls.
        this.mCenterPos = centerPos;
    }

    /**
     * Overwrites the offset that onScrollWhileBind restores at the next bind.
     */
    public void setFirstLeftOffset(int mLeft) {
        this.mLeft = mLeft;
    }

    /**
     * Overwrites the position that onScrollWhileBind restores at the next bind.
     */
    public void setFirstPosition(int position) {
        this.mRowPosition = position;
    }

    public int getFirstLeftOffset() {
        return this.mLeft;
    }

    public int getFirstPosition() {
        return this.mRowPosition;
    }

    /**
     * Sets the center Item's width
     */
    public void setCenterItemWidth(int centerItemWidth) {
        // Read by scrollToPosition to center the target; 0 with center position 0 means no
        // request.
        this.mCenterItemWidth = centerItemWidth;
    }

    /**
     * Set rowmodel height
     */
    @Override
    public void setHeight(int height) {
        // onCreateView reads this as the RecyclerView's layout height, so it takes effect only for
        // views created afterwards.
        this.height = height;
    }
}

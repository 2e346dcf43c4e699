/*
 * Lays out a card row whose first block model fills a top banner, whose last fills a bottom
 * banner, and whose middle models scroll sideways in a RecyclerView over a background image.
 * onBindBlocksViewData builds both banners, picks the middle sublist, creates or refreshes the
 * nested BaseAdapter and posts the holder's updateVisibleRangeRunnable. That runnable and
 * RecyclerScrollListener write the visible positions back onto the row model. Show pingbacks go
 * out through triggerOnScrollPingback once three flags are set: getVisibleBlockModels was called,
 * the posted runnable ran, and the list scrolled or its adapter was reused. The background comes
 * from the card's show_control, or else from the first image of the first middle block, shown
 * blurred.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.card.pingback.trigger.PingbackTrigger;
import com.velreren.baselib.utils.bitmap.BitmapUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.attribute.MarginStyle;
import com.velreren.qyui.style.attribute.PaddingStyle;
import com.velreren.qyui.style.unit.Insets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.callback.Callback;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils;
import org.velreren.card.v3.R;

public class HorizontalWithBackgroundRowModel<VH extends HorizontalWithBackgroundRowModel.ViewHolder>
        extends CommonRowModel<VH> {

    /**
     * Positions of the first and last visible middle items, or -1 before they are measured; they
     * index mRowAdapterblocklist, not mAbsBlockModelList, and are written by the holder's runnable
     * and its scroll listener.
     */
    private int mFirstVisibleItemPosition = -1;
    private int mLastVisibleItemPosition = -1;
    /**
     * One of the three flags checked by isReadyToSendShowPingback; binding resets all three to
     * false when the row has at least three block models.
     */
    private boolean mGetVisibleBlocksInvoked = false;
    /**
     * A subList view of mAbsBlockModelList holding only the middle items, so index 0 here is block
     * model 1 of the row.
     */
    private List<AbsBlockModel> mRowAdapterblocklist;

    protected Card mCard;
    /**
     * Set by setBackground when the card has its own background URL; while true, binding does not
     * load the head-block background.
     */
    protected boolean isCardBackground;
    private boolean mFinishedBinding = false;
    private boolean mScrolled = false;

    public HorizontalWithBackgroundRowModel(CardModelHolder modelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int blockModelCount, RowModelType rowModelType, List list, CardLayout.CardRow row) {
        super(modelHolder, cardMode,  blockBuilderFactory, blockModelCount, rowModelType, list, row);
        mCard = modelHolder.getCard();
        isCardBackground = false;
    }

    /**
     * All three must hold. For example, after the posted runnable has run and
     * getVisibleBlockModels has been called, this still returns false until the first onScrolled,
     * or a rebind on a reused adapter, sets mScrolled.
     */
    private boolean isReadyToSendShowPingback() {
        return mGetVisibleBlocksInvoked && mFinishedBinding && mScrolled;
    }

    /**
     * Left empty: no block views go into the root layout here, because banners and list items are
     * created during binding instead.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup rootLayout) {

    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.card_horizontal_scroll_with_background;
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // The call is marked before readiness is checked, so a first call can return empty while
        // still letting a later runnable or scroll fire the pingback.
        mGetVisibleBlocksInvoked = true;
        if (!isReadyToSendShowPingback()) {
            return Collections.emptyList();
        }
        try {
            if (CollectionUtils.isNullOrEmpty(mRowAdapterblocklist)) {
                return Collections.emptyList();
            }
            int blockModelCount = CollectionUtils.size(mRowAdapterblocklist);
            // The range check keeps subList from throwing on stale positions, such as -1 when
            // nothing is visible. Example: five middle items with first=1 and last=3 pass the
            // check and yield subList(1, 4), which holds three models.
            if (mFirstVisibleItemPosition >= 0 && mFirstVisibleItemPosition < blockModelCount && mLastVisibleItemPosition >= mFirstVisibleItemPosition && mLastVisibleItemPosition < blockModelCount) {
                return mRowAdapterblocklist.subList(mFirstVisibleItemPosition, mLastVisibleItemPosition + 1);
            }
        } catch (Exception e) {
            CardV3ExceptionHandler.onException(e, "getVisibleBlocks");
        }
        return Collections.emptyList();
    }

    @Override
    protected void onBindBlocksViewData(VH holder, ICardHelper cardHelper) {

        // For this row, items that are only partly on screen count as visible when positions are
        // measured.
        holder.setNeedCompletelyVisibleForPingback(false);
        // Banner views are added again on every bind, so the old ones must be removed first or
        // they would stack.
        resetView(holder);
        Context context = holder.recyclerView.getContext();
        // A fresh horizontal layout manager is set on each bind, so scroll position is not carried
        // over from the previous one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(layoutManager);
        // With fewer than three models there is no top banner, bottom banner and middle item, so
        // nothing is bound and the banners stay empty.
        if (!CollectionUtils.isNullOrEmpty(mAbsBlockModelList) && mAbsBlockModelList.size() >= 3) {
            // Reset so that pingbacks wait for this bind's own runnable and scroll.
            mFinishedBinding = false;
            mScrolled = false;
            mGetVisibleBlocksInvoked = false;
            int bottomBannerPosition = mAbsBlockModelList.size() - 1;
            AbsBlockModel topViewModel = mAbsBlockModelList.get(0);
            View topView = topViewModel.createView(holder.mTopBanner);
            // The same MATCH_PARENT params object is also used for the bottom banner.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            holder.mTopBanner.addView(topView, layoutParams);
            BlockViewHolder topViewHolder = topViewModel.createViewHolder(topView);
            topViewHolder.setParentHolder(holder);
            topViewHolder.setAdapter(holder.getAdapter());
            topViewHolder.width = FrameLayout.LayoutParams.MATCH_PARENT;
            topViewModel.setBlockWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            // The banner is bound with the row holder as its parent, just as list items are in
            // BaseAdapter.
            topViewModel.bindViewData(holder, topViewHolder, cardHelper);

            AbsBlockModel bottomViewModel = mAbsBlockModelList.get(bottomBannerPosition);
            View bottomView = bottomViewModel.createView(holder.mBottomBanner);
            holder.mBottomBanner.addView(bottomView, layoutParams);
            BlockViewHolder bottomViewHolder = bottomViewModel.createViewHolder(bottomView);
            bottomViewHolder.setParentHolder(holder);
            bottomViewHolder.setAdapter(holder.getAdapter());
            bottomViewHolder.width = FrameLayout.LayoutParams.MATCH_PARENT;
            bottomViewModel.setBlockWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            bottomViewModel.bindViewData(holder, bottomViewHolder, cardHelper);
            Block bottomBlock = mAbsBlockModelList.get(mAbsBlockModelList.size() - 1).getBlock();
            // The first and last blocks are banners; when the last one carries qbb_info, the one before it is left out too
            if (bottomBlock != null && bottomBlock.other != null && "1".equals(bottomBlock.other.get("qbb_info"))) {
                // Example with six models: when the flag is "1", subList(1, 4) shows models 1 to
                // 3; otherwise subList(1, 5) shows models 1 to 4. With exactly three models and
                // the flag set, the list is empty.
                mRowAdapterblocklist = mAbsBlockModelList.subList(1, mAbsBlockModelList.size() - 2);
            } else {
                mRowAdapterblocklist = mAbsBlockModelList.subList(1, mAbsBlockModelList.size() - 1);
            }

            // The first bind on a holder creates the adapter and attaches it; later binds on the
            // same holder keep it and only swap its list.
            if (holder.adapter == null) {
                BaseAdapter baseAdapter = new BaseAdapter( holder, cardHelper,mRowAdapterblocklist, holder.recyclerView,this.mRow);
                holder.adapter = baseAdapter;
                holder.adapter.setBlockMargin(mBlockMargin);
                holder.recyclerView.setAdapter(holder.adapter);
            } else {
                // On a reused adapter, the scroll condition counts as met at once. The listener is
                // reset so that its next onScrolled again records positions.
                mScrolled = true;
                holder.mListener.init();
                holder.adapter.setBlockModelList(mRowAdapterblocklist);
                holder.adapter.notifyDataSetChanged();
            }
            // The head block is always model 1, which is the first middle item whether or not the
            // last-but-one model was dropped.
            AbsBlockModel headBlockModel = mAbsBlockModelList.get(1);
            Block headBlock = headBlockModel.getBlock();
            Block topBlock = topViewModel.getBlock();
            String cardBg = "";
            if (topBlock != null && topBlock.show_control != null && topBlock.show_control.background != null) {
                cardBg = topBlock.show_control.background.getUrl();
            }
            // Posted so that positions are read after the RecyclerView has laid out the new data;
            // it runs before the early return below, so every bind with three or more models posts
            // it.
            holder.recyclerView.post(holder.updateVisibleRangeRunnable);
            // A background URL on the top block stops the fallback below from loading a background
            // from the head block.
            if (!TextUtils.isEmpty(cardBg)) {
                return;
            }
            // Fallback used only when setBackground found no card background: the head block's
            // first image is loaded blurred with no mask.
            if (!isCardBackground && !CollectionUtils.isNullOrEmpty(headBlock.imageItemList)) {
                Image bgImage = headBlock.imageItemList.get(0);
                if (bgImage == null || TextUtils.isEmpty(bgImage.url)) {
                    DebugLog.e("HorizontalWithBackgroundRowModel", "doBlurBackground error");
                    return;
                }
                // -1 tells loadBackground to apply no mask color.
                holder.loadBackground(bgImage.url, true, -1);
            }
        }
    }

    private void resetView(ViewHolder holder) {
        holder.mTopBanner.removeAllViews();
        holder.mBottomBanner.removeAllViews();
    }

    @Override
    protected BlockParams createBlockParams(int parentBlockModelCount) {
        return new BlockParams(parentBlockModelCount);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public VH onCreateViewHolder(View itemView) {
        // This unchecked cast holds only when VH is this ViewHolder; a subclass with its own
        // holder type has to override this method.
        return (VH) new HorizontalWithBackgroundRowModel.ViewHolder(itemView);
    }

    @Override
    protected void setBackground(VH holder) {
        // need_blur "1" selects the blurred load and any other value selects the plain load;
        // neither path applies a mask.
        if (mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            String image = mCard.show_control.background.getUrl();
            isCardBackground = true;
            if ("1".equals(mCard.show_control.background.need_blur)) {
                holder.loadBackground(image, true, -1);
            } else  {
                holder.loadBackground(image, false, -1);
            }
        } else {
            // Cleared so that onBindBlocksViewData may still apply the head-block fallback when
            // this card has no background URL.
            isCardBackground = false;
            setRowBackground(holder, mBackColor);
        }
    }

    @Override
    protected void setRowPadding(VH holder, com.velreren.qyui.style.unit.Spacing rowPadding) {
        int left, top, right, bottom;
        // With its own row padding, the padding goes straight onto the RecyclerView, and a null
        // spacing means zero on all sides. Otherwise a margin style takes precedence and a padding
        // style is used only when there is no margin.
        if (isSetOwnRowPadding) {
            left = rowPadding == null ? 0 : rowPadding.getLeft();
            top = rowPadding == null ? 0 : rowPadding.getTop();
            right = rowPadding == null ? 0 : rowPadding.getRight();
            bottom = rowPadding == null ? 0 : rowPadding.getBottom();
            holder.recyclerView.setPadding(left, top, right, bottom);
        } else {
            StyleSet styleSet = mRowMarginStyle;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.recyclerView.getLayoutParams();
            if (styleSet != null && styleSet.getMargin() != null) {
                MarginStyle marginStyle = styleSet.getMargin();
                layoutParams.leftMargin = ((Insets) marginStyle.getAttribute()).getLeft();
                layoutParams.rightMargin = ((Insets) marginStyle.getAttribute()).getRight();
                layoutParams.topMargin = ((Insets) marginStyle.getAttribute()).getTop();
                layoutParams.bottomMargin = ((Insets) marginStyle.getAttribute()).getBottom();
            } else if (styleSet != null && styleSet.getPadding() != null) {
                PaddingStyle paddingStyle = styleSet.getPadding();
                left = ((Insets) paddingStyle.getAttribute()).getLeft();
                top = ((Insets) paddingStyle.getAttribute()).getTop();
                right = ((Insets) paddingStyle.getAttribute()).getRight();
                bottom = ((Insets) paddingStyle.getAttribute()).getBottom();
                holder.recyclerView.setPadding(left, top, right, bottom);
            }
        }
        // Turning clipping off lets items scroll into the padded area, so the first item starts
        // inset but can move to the edge.
        holder.recyclerView.setClipToPadding(false);
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {
        /**
         * Null until the first bind on this holder creates it; it is then reused by every later
         * bind.
         */
        BaseAdapter adapter;
        RelativeLayout mBgLayout;
        FrameLayout mTopBanner;
        FrameLayout mBottomBanner;
        RecyclerView recyclerView;
        RecyclerScrollListener mListener;
        /**
         * True by default, so only fully visible items are counted unless binding turns it off, as
         * this row does.
         */
        private boolean needCompletelyVisibleForPingback = true;
        Runnable updateVisibleRangeRunnable = new Runnable() {
            @Override
            public void run() {
                // The holder may be bound to another model by the time this runs, so the current
                // model is checked again before positions are written.
                CardModel cardModel = getCurrentModel();
                if (!(cardModel instanceof HorizontalWithBackgroundRowModel)) {
                    return;
                }
                if (recyclerView.getLayoutManager() == null) {
                    return;
                }
                HorizontalWithBackgroundRowModel rowModel = (HorizontalWithBackgroundRowModel) cardModel;
                rowModel.mFirstVisibleItemPosition = getFirstVisibleItemPosition();
                rowModel.mLastVisibleItemPosition = getLastVisibleItemPosition();
                // This is the only place where mFinishedBinding becomes true, which ties readiness
                // to a completed post after binding.
                rowModel.mFinishedBinding = true;
                if (rowModel.isReadyToSendShowPingback()) {
                    rowModel.triggerOnScrollPingback(ViewHolder.this, rowModel.mFirstVisibleItemPosition, rowModel.mLastVisibleItemPosition);
                }
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            // One listener per holder; removing it before adding it keeps it from being registered
            // twice.
            mListener = new RecyclerScrollListener(this);
            mTopBanner = (FrameLayout) findViewById(R.id.card_scroll_top_banner);
            mBottomBanner = (FrameLayout) findViewById(R.id.card_scroll_bottom_banner);
            recyclerView = (RecyclerView) findViewById(R.id.card_scroll_content);
            mBgLayout = (RelativeLayout) findViewById(R.id.card_bg_layout);
            recyclerView.removeOnScrollListener(mListener);
            recyclerView.addOnScrollListener(mListener);
        }
        private int getFirstVisibleItemPosition() {
            if (recyclerView.getLayoutManager() == null) {
                return -1;
            }
            // Returns a position in the middle list, or -1 without a layout manager; the flag
            // chooses between fully visible and partly visible items.
            return needCompletelyVisibleForPingback ?
                    RecyclerViewUtils.getFirstCompletelyVisiblePosition(recyclerView) :
                    RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
        }

        protected int getLastVisibleItemPosition() {
            if (recyclerView.getLayoutManager() == null) {
                return -1;
            }
            return needCompletelyVisibleForPingback ?
                    RecyclerViewUtils.getLastCompletelyVisiblePosition(recyclerView) :
                    RecyclerViewUtils.getLastVisiblePosition(recyclerView);
        }

        /**
         * Sets the decoded image as the mBgLayout background. The plain path may mask a copy, and
         * the blur path shrinks the image and then blurs it; a maskColor of -1 skips the mask in
         * both. A null result leaves the current background as it is.
         */
        public void loadBackground(final String image, boolean needBlur, final int maskColor) {
            if (!needBlur) {
                ImageLoader2.getInstance().loadImage(mBgLayout.getContext(), image, new Callback<Bitmap>() {
                    @Override
                    public void onResult(Exception ex, Bitmap result) {
                        if (result != null) {
                            mBgLayout.setBackgroundDrawable(new BitmapDrawable(
                                    mBgLayout.getResources(), result));
                        }
                    }
                }, new ImageLoader2.BitmapConverter() {
                    @Override
                    public Bitmap convert(byte[] by) {
                        Bitmap bitmap = super.convert(by);
                        if (bitmap != null && maskColor != -1) {
                            // Masking writes into the pixels, so the decoded bitmap is first
                            // copied into a mutable ARGB_8888 bitmap.
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            BitmapUtils.applyMaskColor(bitmap, maskColor);
                        }
                        return bitmap;
                    }
                });
            } else {
                ImageLoader2.getInstance().loadImage(mBgLayout.getContext(), image, new Callback<Bitmap>() {
                    @Override
                    public void onResult(Exception ex, Bitmap result) {
                        if (result != null) {
                            mBgLayout.setBackgroundDrawable(new BitmapDrawable(
                                    mBgLayout.getContext().getResources(), result));
                        }
                    }
                }, new ImageLoader2.Converter<Bitmap>() {
                    @Override
                    public Bitmap convert(byte[] by) {
                        Bitmap bg = ImageLoader2.decodeBitmap(CardContext.getContext(), by);
                        if (bg != null) {
                            // Downscale before blurring
                            bg = Bitmap.createScaledBitmap(bg, bg.getWidth()/10, bg.getHeight()/10, false);
                            // Example: a 1080x600 image becomes 108x60 and is then blurred with
                            // radius 20; as a view background it is stretched to the layout's
                            // bounds.
                            bg = BitmapUtils.blur(bg, 20);
                            if (maskColor != -1) {
                                BitmapUtils.applyMaskColor(bg, maskColor);
                            }
                            return bg;
                        }
                        return null;
                    }
                });
            }
        }
        public void setNeedCompletelyVisibleForPingback(boolean value) {
            needCompletelyVisibleForPingback = value;
        }
    }

    /**
     * Tries the card context's "pingback-svc-trigger" service first, then the adapter's
     * transmitter, and otherwise reports the range through onBlockVisibleRangeUpdated. Only that
     * last path uses the positions, and nothing happens when the holder has no card adapter.
     */
    public void triggerOnScrollPingback(VH holder, int firstItemPosition, int lastItemPosition) {
        ICardAdapter cardAdapter = holder.getAdapter();
        if (cardAdapter == null) {
            return;
        }
        PingbackTrigger pingbackService =
                (PingbackTrigger) cardAdapter.getCardContext().getService("pingback-svc-trigger");
        if (pingbackService != null) {
            pingbackService.trigger();
        } else if (cardAdapter.getTransmitter() != null) {
            cardAdapter.getTransmitter().onScrollStateIdle();
        } else {
            onBlockVisibleRangeUpdated(holder, firstItemPosition, lastItemPosition);
        }
    }

    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Only the first onScrolled after init records positions and sets mScrolled; later scrolls
         * are handled when scrolling goes idle.
         */
        private boolean mFirstScroll = true;
        private volatile boolean mFirstScrollLeftDone = false;
        private HorizontalWithBackgroundRowModel.ViewHolder mViewHolder;

        public RecyclerScrollListener(HorizontalWithBackgroundRowModel.ViewHolder holder) {
            init();
            mViewHolder = holder;
        }

        private void init() {
            mFirstScroll = true;
            mFirstScrollLeftDone = false;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            CardModel cardModel = mViewHolder.getCurrentModel();
            // Acts only once scrolling has settled, the holder still shows a row of this kind, and
            // the list has children.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || !(cardModel instanceof HorizontalWithBackgroundRowModel) || recyclerView.getChildCount() == 0) {
                return;
            }
            HorizontalWithBackgroundRowModel rowModel = (HorizontalWithBackgroundRowModel) cardModel;
            int firstItemPosition = mViewHolder.getFirstVisibleItemPosition();
            int lastItemPosition = mViewHolder.getLastVisibleItemPosition();
            rowModel.mFirstVisibleItemPosition = firstItemPosition;
            rowModel.mLastVisibleItemPosition = lastItemPosition;

            // Unlike the runnable and the first-scroll path, this fires without checking
            // isReadyToSendShowPingback.
            rowModel.triggerOnScrollPingback(mViewHolder, rowModel.mFirstVisibleItemPosition, rowModel.mLastVisibleItemPosition);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // Asks every visible item view to lay out again after scrolling settles;
                // findViewByPosition returns null for positions not laid out, such as -1.
                for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null) {
                        view.requestLayout();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Every scroll after the first is ignored until init resets the flag on the next
            // rebind.
            if (!mFirstScroll) {
                return;
            }
            CardModel cardModel = mViewHolder.getCurrentModel();
            if (cardModel instanceof HorizontalWithBackgroundRowModel) {
                int firstItemPosition = mViewHolder.getFirstVisibleItemPosition();
                int lastItemPosition = mViewHolder.getLastVisibleItemPosition();
                HorizontalWithBackgroundRowModel rowModel = (HorizontalWithBackgroundRowModel) cardModel;

                rowModel.mFirstVisibleItemPosition = firstItemPosition;
                rowModel.mLastVisibleItemPosition = lastItemPosition;
                rowModel.mScrolled = true;
                if (rowModel.isReadyToSendShowPingback()) {
                    rowModel.triggerOnScrollPingback(mViewHolder, rowModel.mFirstVisibleItemPosition, rowModel.mLastVisibleItemPosition);
                }
            }
            // Cleared even when the current model is of another type, so one scroll uses up the
            // first-scroll pass.
            mFirstScroll = false;
        }
    }

    private static class BaseAdapter extends RecyclerView.Adapter {
        private ICardHelper helper;
        private AbsRowModelBlock.ViewHolder absRowviewHolder;
        private List<AbsBlockModel> absBlockModelList;
        private ViewGroup rootLayout;
        private CardLayout.CardRow row;
        private int mBlockMargin = 0;
        /**
         * Maps each view type to the model that produced it, so onCreateViewHolder can build views
         * from that model. When two models give the same type, the last one put is kept.
         */
        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();

        public BaseAdapter(AbsRowModelBlock.ViewHolder absRowviewHolder, ICardHelper helper, List<AbsBlockModel> absBlockModelList, ViewGroup rootLayout, CardLayout.CardRow row) {
        this.absRowviewHolder = absRowviewHolder;
        this.helper = helper;
        this.absBlockModelList = absBlockModelList;
        this.rootLayout=rootLayout;
        this.row = row;
    }


        @Override
        public int getItemCount() {
            return CollectionUtils.isNullOrEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }

        @Override
        public int getItemViewType(int position) {
            AbsBlockModel absBlockModel = absBlockModelList.get(position);
            List<Block> blocks = new ArrayList<>();
            blocks.add(absBlockModel.getBlock());
            // The first and last middle positions also pass their position, so items at the edges
            // can get view types of their own.
            int viewType = (position == 0 || position == absBlockModelList.size() - 1) ?
                    ViewTypeContainer.getViewType(absBlockModel.getBlock().card, absBlockModel.getRowModel().getRowType(), blocks, row, position)
                    : ViewTypeContainer.getViewType(absBlockModel.getBlock().card, absBlockModel.getRowModel().getRowType(), blocks, row);
            this.absBlockModelSparseArray.put(viewType, absBlockModel);
            return viewType;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AbsBlockModel absBlockModel = absBlockModelList.get(position);

            if(position!=0){
                // Every item after the first gets the block margin on its left
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                if(lp.leftMargin!=mBlockMargin){
                    lp.leftMargin=mBlockMargin;
                    viewHolder.itemView.setLayoutParams(lp);
                }
            }

            BlockViewHolder blockViewHolder = (BlockViewHolder) viewHolder;
            // Blocks are given the row's card adapter, not this nested RecyclerView adapter.
            blockViewHolder.setAdapter(absRowviewHolder.getAdapter());

            if (absBlockModel != null) {
                // An id is set only when the view has none and is derived from the position of its
                // first bind, so a recycled view keeps that id.
                if (viewHolder.itemView.getId() <= 0) {
                    int id = ViewIdUtils.createBlockId(position);
                    viewHolder.itemView.setId(id);
                }
                blockViewHolder.show();
                absBlockModel.bindViewData(absRowviewHolder, blockViewHolder, helper);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AbsBlockModel absBlockModel = absBlockModelSparseArray.get(viewType);
            View view = absBlockModel.createView(rootLayout);
            if (view != null) {
                BlockViewHolder localBlockVH = absBlockModel.createViewHolder(view);
                if (localBlockVH != null) {
                    view.setTag(localBlockVH);
                    localBlockVH.setParentHolder(absRowviewHolder);
                    return localBlockVH;
                }
            }
            // Returns null when the model builds no view or no holder for it.
            return null;
        }

        public void setBlockMargin(int blockMargin) {
            this.mBlockMargin = blockMargin;
        }

        /**
         * Only replaces the list; the caller must notify afterwards, as binding does with
         * notifyDataSetChanged.
         */
        public void setBlockModelList(List<AbsBlockModel> absBlockModelList) {
            this.absBlockModelList = absBlockModelList;
        }


    }
}

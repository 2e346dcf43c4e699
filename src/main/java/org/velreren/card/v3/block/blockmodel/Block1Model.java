/*
 * Renders a card block as a relative layout: a centred image, two meta views stacked below it, and
 * a button aligned right below the image. If either of the first two metas has an icon URL, the
 * metas are built as meta views; otherwise they are built as span-clickable text views. The model
 * decides at construction whether this block may show a long-press preview guide and a filter
 * guide. On each bind the holder closes any earlier guide, schedules both guides after a delay and
 * loads an optional overlay cover image. When list scrolling stops, the holder retries both
 * guides, this time checking visibility instead of waiting. Static caches and shared preferences
 * allow only one guided block per page key, cap the long-press guide at a configured number of
 * displays, and stop the filter bubble for good once it has been shown.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.Margin;
import com.velreren.qyui.style.css.Width;
import com.velreren.qyui.style.unit.Sizing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.lifecycle.CardPageScrollObserver;
import org.velreren.basecard.common.widget.CardImageView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.bubble.BubbleTips;
import org.velreren.card.v3.eventBus.VipSignInMessageEvent;
import org.velreren.video.card.R;

/**
 * Block model whose view kind depends on hasIcon, so the view type string below must change with
 * it; otherwise a recycled holder built with text views could be bound where meta views are
 * expected.
 */
public class Block1Model extends BlockModel implements IViewType {
    /**
     * True when meta 0 or meta 1 has a non-null icon URL; set only in the constructor and read by
     * onCreateView and getViewTypeString.
     */
    private boolean hasIcon;
    /**
     * Decides whether getTextMaxShowWidth subtracts the default button's width and margins;
     * switchData recomputes it for the new block.
     */
    private boolean hasButton;
    /**
     * Fixed at construction; tryShowLongClickGuide returns at once while this is false.
     */
    private boolean canShowPreviewGuide;
    private boolean canShowFilterGuide;
    /**
     * Read from shared preferences once, when the class loads, and shared by all instances; the
     * filter bubble runnable sets it to true and also persists it, so later binds and scroll stops
     * skip the bubble.
     */
    private static boolean sHasShowFilterGuide = SharedPreferencesFactory.get(CardContext.getContext(), Block1ViewHolder.FILTER_GUIDE,false);

    public Block1Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(parent, cardRow, block, blockParams);
        // Checks meta 0 first; meta 1 is consulted only when meta 0 is missing or has no icon URL.
        Meta meta = CollectionUtils.getItem(mBlock.metaItemList, 0);
        if (meta != null) {
            hasIcon = meta.getIconUrl() != null;
        }
        meta = CollectionUtils.getItem(mBlock.metaItemList, 1);
        if (meta != null && !hasIcon) {
            hasIcon = meta.getIconUrl() != null;
        }
        hasButton = CollectionUtils.size(mBlock.buttonItemArray) > 0;

        // The preview guide needs three things: the card kv flag equal to "1", a long-click event
        // on the block, and the block's index in its card equal to the configured position. For
        // example, a position kv of "2" enables only the third block, and only if it has a
        // long-click event.
        if (block.card != null &&
                "1".equals(block.card.getValueFromKv(Block1ViewHolder.LONG_CLICK_GUIDE))) {
            int position = StringUtils.parseInt(block.card.getValueFromKv(Block1ViewHolder.LONG_CLICK_GUIDE_POSITION));
            // indexOf returns -1 when the block is not in the card's list, so the comparison then
            // fails for any non-negative position.
            int blockIndex = block.card.blockList.indexOf(block);
            canShowPreviewGuide = block.getLongClickEvent() != null && blockIndex == position;
        }

        // The filter guide is enabled only by the block's own "other" map, not by card-level kv.
        if (block.other != null &&
                "1".equals(block.other.get(Block1ViewHolder.FILTER))) {
            canShowFilterGuide = true;
        }

    }

    /**
     * Sets or clears an overlay drawable on a CardImageView, using the dark cover URL in dark mode
     * and the normal one otherwise. The URL is stored in a view tag so an asynchronous result can
     * be matched to the current binding.
     */
    private void loadOverlayImage(final ImageView imageView) {
        if (!(imageView instanceof CardImageView)) return;
        // Clearing the tag first makes any callback still pending from an earlier binding fail the
        // URL check and drop its bitmap.
        imageView.setTag(R.id.long_click_guide, null);

        if (mBlock.other == null) {
            ((CardImageView)imageView).getHierarchy().setOverlayImage(null);
            return;
        }
        final String coverUrl = CardContext.isDarkMode() ? mBlock.other.get("cover_dark") : mBlock.other.get("cover");
        if (StringUtils.isEmpty(coverUrl)) {
            ((CardImageView)imageView).getHierarchy().setOverlayImage(null);
            return;
        }
        imageView.setTag(R.id.long_click_guide, coverUrl);
        ImageLoader2.getInstance().loadBitmap(imageView.getContext(), coverUrl, new org.velreren.basecard.common.callback.IResultCallback<Bitmap>() {
            @Override
            public void onResult(Exception ex, Bitmap bitmap) {
                // Recycled views may have been rebound to another block by the time the bitmap
                // arrives; only a result whose URL still matches the tag is applied.
                if (!coverUrl.equals(imageView.getTag(R.id.long_click_guide))) return;
                if (bitmap == null) {
                    ((CardImageView)imageView).getHierarchy().setOverlayImage(null);
                    return;
                }

                BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                ((CardImageView)imageView).getHierarchy().setOverlayImage(drawable);
            }
        });
    }

    /**
     * Runs the base binding first, then binds each meta text view to the meta at the same index.
     * Next it closes a leftover guide overlay without sending a pingback, schedules both guides on
     * the delayed (non-visibility) path, and finally refreshes the overlay image.
     */
    public void bindViewHolder(RowViewHolder holder, Block1ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
        if (viewHolder.metaTextViewList != null) {
            for (int i = 0; i < viewHolder.metaTextViewList.size(); i++) {
                TextView textView = viewHolder.metaTextViewList.get(i);
                Meta meta = CollectionUtils.getItem(mBlock.metaItemList, i);
                BlockRenderUtils.bindTextView(this, viewHolder, meta, textView, theme, helper, viewHolder.width, viewHolder.height);
            }
        }

        // With isClickPingback false the block argument is never used, so null is acceptable here;
        // this only removes an overlay left from a previous binding of this recycled holder.
        viewHolder.closeLongClickGuideView(null,false, false);
        viewHolder.tryShowLongClickGuide(CardContext.getContext(), viewHolder, this, false);
        viewHolder.showFilterGuide(viewHolder.itemView, this, false);
        loadOverlayImage(viewHolder.image);
    }

    public Block1ViewHolder getViewHolder(View view) {
        return (Block1ViewHolder) view.getTag();
    }

    /**
     * Gives the text width budget for a meta. An exact width above zero from the meta's style is
     * returned as is; an exact width of zero or less falls through to the base class. Without an
     * exact width, the result is the block width minus the meta's side margins and the default
     * button's width and side margins. Example: block 360, meta margins 10+10, button 80, button
     * margins 6+6 gives 360 - 112 = 248. When the meta has no margin, only the button width is
     * subtracted.
     */
    @Override
    protected int getTextMaxShowWidth(Context context, Meta meta, int maxLine) {
        StyleSet styleSet = meta.getStyleSetV2(theme);
        if (null != styleSet) {
            Width settingWidth = styleSet.getWidth();
            if (settingWidth != null &&
                    Sizing.SizeUnit.EXACT == ((Sizing)settingWidth.getAttribute()).getUnit()) {
                if (((Sizing)settingWidth.getAttribute()).getSize() > 0) {
                    return (int)((Sizing)settingWidth.getAttribute()).getSize();
                }
            } else {
                int blockWidth = getBlockWidth(context);
                int buttonWidth = 0;
                int marginValue = 0;
                if (hasButton) {
                    Button button = CardDataUtils.getDefaultButton(mBlock.buttonItemList);
                    buttonWidth = button.getExactWidth(theme);
                    StyleSet btnStyleSet = button.getStyleSetV2(theme);
                    if(null != btnStyleSet) {
                        Margin margin = btnStyleSet.getMargin();
                        if(null != margin) {
                            marginValue = margin.getLeft() + margin.getRight();
                        }
                    }
                }
                // A block width of zero or less skips this arithmetic and uses the base class
                // value.
                if (blockWidth > 0) {
                    Margin metaMargin = styleSet.getMargin();
                    if (null != metaMargin) {
                        return blockWidth - (metaMargin.getLeft() + metaMargin.getRight() + buttonWidth + marginValue);
                    }
                    return blockWidth - buttonWidth;
                }
            }
        }
        return super.getTextMaxShowWidth(context, meta, maxLine);
    }

    /**
     * Block type 1 gets one of two fixed keys depending on hasIcon; every other type combines the
     * type number with hasIcon. Either way, holders with text views and holders with meta views
     * never share a type.
     */
    @Override
    public String getViewTypeString() {
        if (mBlock.block_type == 1) {
            if (hasIcon) {
                return "1:t:0I";
            } else {
                return "1:f:1I";
            }
        }
        return mBlock.block_type + "_" + hasIcon;
    }

    /**
     * Both overloads delegate to bindViewHolder and cast the holder, so they expect a holder
     * created by onCreateView of this class.
     */
    @Override
    public void onBindViewData(RowViewHolder holder, BlockViewHolder blockViewHolder, ICardHelper helper) {
        bindViewHolder(holder, (Block1ViewHolder) blockViewHolder, helper);

    }

    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder blockViewHolder, ICardHelper helper) {
        bindViewHolder(holder, (Block1ViewHolder) blockViewHolder, helper);
    }

    /**
     * Builds the block's views in code. The button is added first with its id so the metas can sit
     * LEFT_OF it. meta1 goes below the image, and meta2 goes below meta1. hasIcon decides whether
     * the metas are text views or meta views, and the matching setter on the holder records them.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout blockView = CardViewHelper.getRelativeRowLayout(context);
        Block1ViewHolder viewHolder = new Block1ViewHolder(blockView);
        ImageView imageView = CardViewHelper.getCardImageView(context);
        imageView.setId(R.id.img);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        blockView.addView(imageView, layoutParams);

        View meta1 = null, meta2 = null;
        int meta1_layout = R.id.meta1_layout;
        int meta2_layout = R.id.meta2_layout;
        int button1_layout = R.id.button1;
        if (!hasIcon) {
            meta1 = CardViewHelper.getSpanClickableTextView(context);
            meta1.setId(meta1_layout);
            meta2 = CardViewHelper.getSpanClickableTextView(context);
            meta2.setId(meta2_layout);
            viewHolder.setMetaTextViews(imageView, (TextView) meta1, (TextView) meta2);
        } else {
            meta1 = CardViewHelper.getMetaView(context);
            meta1.setId(meta1_layout);
            meta2 = CardViewHelper.getMetaView(context);
            meta2.setId(meta2_layout);
            viewHolder.setMetaViews(imageView, (org.velreren.basecard.v3.widget.MetaView) meta1, (org.velreren.basecard.v3.widget.MetaView) meta2);
        }

        ButtonView buttonView = CardViewHelper.getButtonView(context);
        buttonView.setId(button1_layout);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Aligning the button BELOW the image puts it in the same band as meta1, at the right
        // edge.
        layoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
        blockView.addView(buttonView, layoutParams);
        viewHolder.setButtonView(buttonView);

        // meta1
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
        layoutParams.addRule(RelativeLayout.LEFT_OF, button1_layout);
        blockView.addView(meta1, layoutParams);

        // meta2
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, meta1_layout);
        layoutParams.addRule(RelativeLayout.LEFT_OF, button1_layout);
        blockView.addView(meta2, layoutParams);

        // set row
        blockView.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        // The holder is stored as the root view's tag; getViewHolder and onCreateViewHolder read
        // it back with a cast.
        blockView.setTag(viewHolder);
        return blockView;
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View convertView) {
        return getViewHolder(convertView);
    }

    /**
     * Only hasButton is recomputed for the new block before the base switch; the other flags keep
     * their constructor values.
     */
    @Override
    public void switchData(Context context, Block block) {
        hasButton = CollectionUtils.size(block.buttonItemArray) > 0;
        super.switchData(context, block);
    }

    /**
     * Holder that owns the guide overlay, the filter bubble and the delayed show task. It observes
     * page scrolling to retry the guides when scrolling stops, and it listens on the card event
     * bus for the VIP sign-in refresh.
     */
    public static class Block1ViewHolder extends BlockModel.ViewHolder implements CardPageScrollObserver {
        List<TextView> metaTextViewList;
        ImageView image;
        LongClickGuideView guideView;
        // 缓存已经显示过引导的弹浮层
        static HashMap<String, String> sGuideShowCache = new HashMap<>(8);
        // 缓存关闭过的引导
        static HashSet<String> sGuideCloseCache = new HashSet<>(8);

        /**
         * Built anew each time the filter runnable runs; it is not dismissed anywhere in this
         * class.
         */
        BubbleTips mFilterGuideBubbleTips;

        /**
         * Used as a card kv key, a page local-tag key and the view tag id for the cover URL.
         */
        static final String LONG_CLICK_GUIDE = "long_click_guide";
        /**
         * Used both as a page kv key holding the display limit and as a shared-preferences key
         * holding the display count.
         */
        static final String LONG_CLICK_GUIDE_TIMES = "long_click_guide_times";
        static final String LONG_CLICK_GUIDE_POSITION = "long_click_guide_position";
        static final String LONG_CLICK_GUIDE_BORDER_RADIUS = "long_click_guide_border_radius";
        static final String FILTER = "filter";
        /**
         * Shared-preferences key for the persisted once-only filter bubble flag.
         */
        static final String FILTER_GUIDE = "FILTER_GUIDE";

        /**
         * Created lazily by initShowLongGuideRunnable; onScrollStateChanged cancels it and sets it
         * back to null.
         */
        private Runnable showLongGuideRunnable = null;

        public Block1ViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * Returning true is what lets handleVipSignInMessageEvent receive events.
         */
        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

        /**
         * The image is stored both in the base image list and in the image field; the guide
         * overlay and the overlay cover image rely on the image field.
         */
        public void setMetaTextViews(ImageView imageView, TextView meta1, TextView meta2) {
            imageViewList = new ArrayList<>(1);
            imageViewList.add(imageView);
            this.image = imageView;

            metaTextViewList = new ArrayList<>(2);
            metaTextViewList.add(meta1);
            metaTextViewList.add(meta2);
        }

        public void setMetaViews(ImageView imageView, MetaView meta1, MetaView meta2) {
            imageViewList = new ArrayList<>(1);
            imageViewList.add(imageView);
            this.image = imageView;

            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        /**
         * Applies the gates in order: the model flag, the persisted display count against the page
         * limit, a close recorded for this page key, and canShow. With judgeVisible true (the
         * scroll-stopped path), the guide appears at once only if the image fits fully in the
         * list. With false (the bind path), the show is posted 1600 ms later. Exceptions are
         * swallowed except in debug builds.
         */
        void tryShowLongClickGuide(Context context, Block1ViewHolder holder, Block1Model model, boolean judgeVisible) {
            try {
                if (model == null || model.getBlock() == null) {
                    return;
                }
                if (!model.canShowPreviewGuide) {
                    return;
                }

                Block block = model.getBlock();
                if (block.card != null && block.card.page != null) {
                    // 1.超过设定的弹浮层出现的次数
                    int limit = NumberUtils.parseInt(block.card.page.getVauleFromKv(LONG_CLICK_GUIDE_TIMES), 0);
                    int count = SharedPreferencesFactory.get(CardContext.getContext(), LONG_CLICK_GUIDE_TIMES, 0);
                    if (count >= limit) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d("Block1Model", "reach show times limit !!!" + limit + " " + count);
                        }
                        return;
                    }
                }

                // 2.当前页面用户关闭过
                if (sGuideCloseCache.contains(getGuidePageCacheKey(block))) {
                    return;
                }

                if (canShow(block)) {
                    if (judgeVisible) {
                        if (isTotalVisible()) {
                            showLongClickGuide(context, holder, model);
                        }
                    } else {
                        // Removing the pending task first keeps at most one delayed show queued
                        // for this holder.
                        if (showLongGuideRunnable != null) {
                            mRootView.removeCallbacks(showLongGuideRunnable);
                        } else {
                            initShowLongGuideRunnable();
                        }
                        mRootView.postDelayed(showLongGuideRunnable, 1600);
                    }
                }

            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

        /**
         * The task re-reads the holder's current block model when it runs. If the holder was
         * rebound during the delay, the guide is shown for the new block only if that block is a
         * Block1Model and passes canShow.
         */
        private void initShowLongGuideRunnable() {
            if (showLongGuideRunnable != null) return;
            showLongGuideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getCurrentBlockModel() instanceof Block1Model && canShow(getCurrentBlockModel().getBlock())) {
                        showLongClickGuide(mRootView.getContext(), Block1ViewHolder.this, (Block1Model) getCurrentBlockModel());
                    }
                }
            };
        }

        /**
         * True when the space from the root view's top to the bottom of its parent is at least the
         * image height. Example: parent 1000, top 700, image 250 gives 300 >= 250, so true; with
         * top 800 the space is 200, so false. A top of zero or less also returns false.
         */
        private boolean isTotalVisible() {
            AbsViewHolder holder = getRootViewHolder();
            ViewParent parent = holder.mRootView.getParent();
            if (parent != null) {
                int rvHeight = ((View) parent).getMeasuredHeight();
                int imageHeight = image.getMeasuredHeight();
                int visibleHeightStart = holder.mRootView.getTop();
                if (visibleHeightStart > 0 && imageHeight > 0
                        && rvHeight > 0 && (rvHeight - visibleHeightStart) >= imageHeight) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes the overlay if present and clears the reference, so a later show can create a
         * new one. With isClickPingback set, it sends a click pingback whose rseat tells a long
         * press apart from a tap to close.
         */
        private void closeLongClickGuideView(Block block, boolean isLongClicked, boolean isClickPingback) {
            if (guideView != null) {
                ViewUtils.removeFromParent(guideView);
                guideView = null;
                if (isClickPingback) {
                    Bundle extra = new Bundle();
                    extra.putString("block", "preview_guide");
                    // 区分关闭还是通过长按预览打开
                    extra.putString("rseat", isLongClicked ? "preview" : "clickcancel");
                    CardV3PingbackHelper.sendClickPingback(null, 0, block, null, extra);
                }
            }
        }

        /**
         * Joins card id and block id with no separator; without a card only the block id is used.
         */
        private String getGuideCacheKey(Block block) {
            return (block.card != null ? block.card.id : "") + block.block_id;
        }


        /**
         * The page key is the statistics' from_category_id, or "" when there are no statistics;
         * block.card.page must be non-null here.
         */
        private String getGuidePageCacheKey(Block block) {
            PageStatistics statistics = block.card.page.getStatistics();
            return statistics != null ? statistics.from_category_id : "";
        }


        /**
         * Allows the guide when no block has claimed this page key yet, or when the block that
         * claimed it is this one. Example: key "X" mapped to card "c1" + block "b3" allows block
         * b3 of c1 again but rejects b4.
         */
        private boolean canShow(Block block) {
            String guidePageCacheKey = getGuidePageCacheKey(block);
            return !sGuideShowCache.containsKey(guidePageCacheKey) || (
                    sGuideShowCache.containsKey(guidePageCacheKey) && getGuideCacheKey(block).equals(sGuideShowCache.get(guidePageCacheKey)));
        }

        /**
         * Shows the overlay at most once per page object, using the page local tag as the marker.
         * The method claims the page key in sGuideShowCache, lays the overlay over the image at
         * its measured size, wires a tap to close and a long press to close and forward, sets the
         * corner radius from card kv, sends a show pingback and increments the persisted display
         * count.
         */
        private void showLongClickGuide(Context context, Block1ViewHolder holder, Block1Model model) {
            try {
                if (guideView == null && model != null && model.getBlock() != null) {
                    Block block = model.getBlock();
                    if (block != null && block.card != null && block.card.page != null) {
                        String page = block.card.page.getLocalTag(Block1ViewHolder.LONG_CLICK_GUIDE);
                        if ("1".equals(page)) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d("Block1Model", "page has show guide !!!");
                            }
                            return;
                        }

                        // The marker is set before the view is built, so a second call for the
                        // same page returns early even if something later throws.
                        block.card.page.putLocalTag(Block1ViewHolder.LONG_CLICK_GUIDE, "1");
                    }

                    // Claiming the page key makes canShow reject every other block with the same
                    // key, across all holders, for the life of the process.
                    sGuideShowCache.put(getGuidePageCacheKey(block), getGuideCacheKey(block));
                    LongClickGuideView longClickGuideView = new LongClickGuideView(context);
                    holder.guideView = longClickGuideView;
                    // Sized from the image's measured dimensions, so the overlay is zero-sized if
                    // the image has not been measured yet.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(image.getMeasuredWidth(), image.getMeasuredHeight());
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, image.getId());
                    ViewGroup contentView = (ViewGroup) mRootView;
                    longClickGuideView.setId(R.id.long_click_guide);
                    contentView.addView(longClickGuideView, layoutParams);

                    longClickGuideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeLongClickGuideView(block, false, true);
                            // Recording the page key here makes tryShowLongClickGuide skip every
                            // later attempt on pages with the same key.
                            sGuideCloseCache.add(getGuidePageCacheKey(block));
                        }
                    });

                    longClickGuideView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            closeLongClickGuideView(block, true, true);
                            // 先移除浮层，再触发长按
                            mRootView.performLongClick();
                            return true;
                        }
                    });
                    String kv = Block1ViewHolder.LONG_CLICK_GUIDE_BORDER_RADIUS;
                    longClickGuideView.setBorderRadius(block.card.getVauleFromKv(kv));

                    Bundle extra = new Bundle();
                    extra.putString("block", "preview_guide");
                    CardV3PingbackHelper.sendCardShowSection(holder.mRootView.getContext(), holder.getAdapter(), model.getRowModel().getCardHolder(),
                            0, 1, extra);

                    // This counter is the value tryShowLongClickGuide compares with the page's
                    // limit; the final argument is passed through to the preferences helper.
                    int times = SharedPreferencesFactory.get(context, Block1ViewHolder.LONG_CLICK_GUIDE_TIMES, 0);
                    times++;
                    SharedPreferencesFactory.set(context, Block1ViewHolder.LONG_CLICK_GUIDE_TIMES, times, true);

                    if (DebugLog.isDebug()) {
                        DebugLog.d("Block1Model", "show guide successfully ~ " + times);
                    }
                }

            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }


        /**
         * Gives up if the bubble was ever shown, if the model lacks the filter flag, or if there
         * is no anchor. Otherwise it posts the bubble: immediately on the scroll-stopped path, or
         * 1600 ms later on the bind path.
         */
        private void showFilterGuide(final View anchorView, Block1Model model, boolean judgeVisible) {
            if (sHasShowFilterGuide) {
                return;
            }

            if (!model.canShowFilterGuide) return;

            if (anchorView == null) return;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mFilterGuideBubbleTips = new BubbleTips.Builder(anchorView.getContext())
                            .setMessage("筛选功能移到这里啦")
                            .build();
                    mFilterGuideBubbleTips.setOutsideTouchable(true);
                    mFilterGuideBubbleTips.setFocusable(false);
                    mFilterGuideBubbleTips.show(anchorView,
                            Gravity.TOP, 3, UIUtils.dpToPx(37.0F));

                    // Updating the static flag and the preference together keeps the bubble
                    // suppressed both now and after the app restarts.
                    sHasShowFilterGuide = true;
                    SharedPreferencesFactory.set(anchorView.getContext(), FILTER_GUIDE,true);
                }
            };

            if (judgeVisible) {
                anchorView.post(runnable);
            } else {
                anchorView.postDelayed(runnable, 1600);
            }

        }

        /**
         * Nothing happens during scrolling; the guides respond only to scroll state changes.
         */
        @Override
        public void onScrolled(ViewGroup recyclerView, int dx, int dy) {
        }

        /**
         * Any state change cancels a pending delayed guide and drops the task, so a guide is never
         * shown in the middle of a scroll. When the state is 0, both guides are retried on the
         * visibility-checked path.
         */
        @Override
        public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
            if (mRootView != null && showLongGuideRunnable != null) {
                mRootView.removeCallbacks(showLongGuideRunnable);
                showLongGuideRunnable = null;
            }
            // 0: 滚动停止
            if (newState == 0 && getCurrentBlockModel() instanceof Block1Model) {
                tryShowLongClickGuide(recyclerView.getContext(), this, (Block1Model) getCurrentBlockModel(), true);
                showFilterGuide(itemView, (Block1Model) getCurrentBlockModel(), true);
            }
        }

        /**
         * The button is kept as the only entry in the base button list.
         */
        public void setButtonView(ButtonView meta1) {
            this.buttonViewList = new ArrayList<>(1);
            this.buttonViewList.add(meta1);
        }

        /**
         * Runs on the main thread. On the refresh action it replaces the first meta's text with
         * the block's "update_text" value, keeping data and view in step. The view is updated only
         * when the holder was built with text views; with meta views only the data changes.
         */
        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
        public void handleVipSignInMessageEvent(VipSignInMessageEvent event) {
            if (event == null || StringUtils.isEmpty(event.getAction())) {
                return;
            }

            if ("REFRESH_VIP_SIGN_IN_CARD".equals(event.getAction())) {
                Block block = getCurrentBlockModel().getBlock();
                if (block.other == null) return;
                String need_update_text = block.other.get("update_text");
                if (StringUtils.isEmpty(need_update_text)) return;
                if (!CollectionUtils.isEmpty(block.metaItemList)) {
                    // 同步更新meta数据和视图
                    block.metaItemList.get(0).text = need_update_text;
                    if (metaTextViewList != null) metaTextViewList.get(0).setText(need_update_text);
                }
            }
        }


    }

    /**
     * Guide overlay holding a looping Lottie animation and a hint text. Behind them it draws a
     * black layer that grows from a circle at the centre over 500 ms. If a border radius is set,
     * the circle becomes a rounded rectangle at the end.
     */
    public static class LongClickGuideView extends FrameLayout {

        private ValueAnimator mValueAnimator;
        private Paint mPaint;
        private boolean hasStart;
        private int radius;
        private float mBorderRadius = 0;
        private boolean circleFinish = false;
        private TextView mTextView;

        public LongClickGuideView(Context context) {
            this(context, null);
        }

        public LongClickGuideView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LongClickGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }


        /**
         * Drawing the shape before super.dispatchDraw keeps the dark layer under the animation and
         * text. The animator starts on the first draw, after the view has a size.
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (!hasStart) {
                mValueAnimator.start();
                hasStart = true;
            }
            int yCenter = getMeasuredHeight() / 2;
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            if (circleFinish) {
                RectF mRectF = new RectF(0, 0, width, height);
                canvas.drawRoundRect(mRectF, mBorderRadius, mBorderRadius, mPaint);
            } else {
                canvas.drawCircle(width / 2, yCenter, radius, mPaint);
            }
            super.dispatchDraw(canvas);
        }


        /**
         * Builds the child views and the animator; the caller sets the border radius afterwards.
         */
        public void init() {
            circleFinish = false;
            LinearLayout linearLayout = new LinearLayout(getContext());
            LayoutParams containerLayoutParams =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setGravity(Gravity.CENTER);
            containerLayoutParams.gravity = Gravity.CENTER;
            addView(linearLayout, containerLayoutParams);

            LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
            LinearLayout.LayoutParams lottieLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.pxToPx(100), ScreenUtils.pxToPx(100));
            lottieAnimationView.setId(R.id.lottieView);
            lottieAnimationView.setLayoutParams(lottieLayoutParams);
            lottieAnimationView.setAnimation("long_click_bg.json");
            linearLayout.addView(lottieAnimationView);
            lottieAnimationView.loop(true);
            lottieAnimationView.playAnimation();

            final LinearLayout.LayoutParams mTextViewLayoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mTextView = new TextView(getContext());
            mTextView.setText(R.string.try_long_click);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.pxToPx(28));
            mTextView.setId(R.id.text1);
            linearLayout.addView(mTextView, mTextViewLayoutParams);
            // Posted so the overlay's measured size is known: the text goes below the animation
            // with a top margin when the view is taller than wide, and beside it with no margin
            // otherwise.
            linearLayout.post(new Runnable() {
                @Override
                public void run() {
                    linearLayout.setOrientation(getMeasuredHeight() > getMeasuredWidth() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                    mTextViewLayoutParams.topMargin = getMeasuredHeight() > getMeasuredWidth() ? ScreenUtils.pxToPx(14) : 0;
                    mTextView.setLayoutParams(mTextViewLayoutParams);
                }
            });

            mPaint = new Paint();
            mPaint.setColor(Color.BLACK);
            // Drives radius and alpha from 0 to 1 over 500 ms; each update triggers a redraw.
            mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            mValueAnimator.setDuration(500);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    int textH = getMeasuredHeight();
                    int textW = getMeasuredWidth();
                    double len = Math.sqrt(textH * textH + textW * textW);

                    // The radius grows to half the view's diagonal minus the border radius.
                    // Example: 300x400 gives a diagonal of 500, and with border radius 20 the
                    // final radius is (int)(250 - 20 + 0.5) = 230, or 115 at fraction 0.5. Alpha
                    // reaches 0.6 × 255 = 153.
                    radius = (int) (value * ((int) (len / 2 - mBorderRadius + 0.5)));
                    mPaint.setAlpha((int) (0.6f * value * 255));
                    // The fraction is 1 only at the last frame. With a border radius of 0 the
                    // shape stays a circle, and its final radius of half the diagonal covers the
                    // whole view.
                    if ((int) value == 1 && mBorderRadius > 0) {
                        circleFinish = true;
                    }
                    invalidate();
                }
            });
        }

        /**
         * Parses a sizing string; null input, or a parse that yields null, leaves the radius at 0
         * and the final shape a circle.
         */
        public void setBorderRadius(String radius) {
            Sizing size = null;
            if (radius != null) {
                size = Sizing.parse(radius);
            }
            mBorderRadius = (size != null) ? size.getSize() : 0;
        }
    }
}

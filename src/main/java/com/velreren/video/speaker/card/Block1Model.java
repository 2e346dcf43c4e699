/*
 * Renders a card block as an image with two meta lines beneath it and a button on the right,
 * building the whole view tree in code rather than from a layout file. Around that it manages two
 * one-off hints: a dimmed long-press preview overlay drawn over the image, and a bubble tip for
 * filtering. The hints are tried after each bind (delayed 1600 ms) and again when list scrolling
 * goes idle. They are limited by a persisted show count checked against a page-configured limit, a
 * per-page local tag, and static caches keyed by the page's category id. It also lays a day or
 * dark cover image over the picture and rewrites the first meta or image after a sign-in refresh.
 */
package com.velreren.video.speaker.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.DisplayUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.css.MarginStyle;
import com.velreren.qyui.style.css.WidthStyle;
import com.velreren.qyui.style.css.BorderRadiusStyle;
import com.velreren.qyui.style.unit.Sizing;
import com.velreren.video.speaker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.callback.IResultCallback;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.lifecycle.CardPageScrollObserver;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.CardImageView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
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

/**
 * hasIcon and hasButton are computed from the block data and decide which meta view classes are
 * created, the view type string and how much width the meta text may use.
 */
public class Block1Model extends BlockModel<Block1Model.ViewHolder> implements IViewType {
    /**
     * Read once when the class loads and flipped to true after the filter bubble appears, so the
     * bubble shows at most once while the stored preference stays true.
     */
    private static boolean sHasShowFilterGuide = SharedPreferencesFactory.get(CardContext.getContext(), Block1Model.FILTER_GUIDE, false);
    /**
     * Counts items in buttonItemArray. It is recomputed in switchData and read by
     * getTextMaxShowWidth to reserve room for the button.
     */
    private boolean hasButton;
    /**
     * True when either of the first two metas has a non-null icon URL. Fixed at construction, it
     * picks MetaView over TextView in onCreateView.
     */
    private boolean hasIcon;
    /**
     * True only when the card kv enables the guide, this block's index in the card equals the
     * configured position, and the block has a long-click event.
     */
    private boolean canShowPreviewGuide;
    /**
     * Set when block.other has "filter" equal to "1"; tryShowFilterGuide checks it first.
     */
    private boolean canShowFilterGuide;
    private static final String TAG = "Block1Model";
    /**
     * Shared-preference key for the persisted filter-bubble flag.
     */
    private static final String FILTER_GUIDE = "FILTER_GUIDE";
    /**
     * Serves both as the card kv switch that enables the guide and as the page local-tag key that
     * marks the guide as shown on that page.
     */
    private static final String LONG_CLICK_GUIDE = "long_click_guide";
    /**
     * Serves both as the page kv holding the show limit and as the preference key holding the
     * persisted show count.
     */
    private static final String LONG_CLICK_GUIDE_TIMES = "long_click_guide_times";

    /**
     * Implements the scroll observer so pending guides are cancelled while the list moves and
     * retried once it settles.
     */
    public static class ViewHolder extends BlockModel.ViewHolder implements CardPageScrollObserver {
        /**
         * Filled only by the TextView variant of setViews; it stays null when the metas carry
         * icons, so every use of it checks for null.
         */
        List<TextView> metaTextViewList;
        int blockWidth;
        RelativeLayout imageContainer;
        ImageView image;
        /**
         * Non-null while the overlay is attached, and blocks a second overlay from being added to
         * the same holder.
         */
        LongClickGuideView guideView;
        BubbleTips mFilterGuideBubbleTips;
        /**
         * Delayed task queued from the bind path; any scroll-state change removes it.
         */
        private Runnable showLongGuideRunnable = null;

        /**
         * Static across all holders: it maps a page key to the card id + block id of the block
         * that first showed the guide on that page, so canShow lets only that block show it again.
         */
        static HashMap<String, String> sGuideShowCache = new HashMap<>(8);
        /**
         * Static set of page keys where the user dismissed the guide by tapping it;
         * showLongClickGuide skips those pages.
         */
        static HashSet<String> sGuideCloseCache = new HashSet<>(8);

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the base imageViewList with the single image and keeps the two plain text metas
         * for manual binding in onBindViewData.
         */
        public void setViews(RelativeLayout imageContainer, ImageView image, TextView meta1, TextView meta2) {
            this.imageContainer = imageContainer;
            imageViewList = new ArrayList<>(1);
            imageViewList.add(image);
            this.image = image;
            metaTextViewList = new ArrayList<>(2);
            metaTextViewList.add(meta1);
            metaTextViewList.add(meta2);
        }

        /**
         * Puts the icon-capable metas into the base metaViewList instead, leaving metaTextViewList
         * null.
         */
        public void setViews(RelativeLayout imageContainer, ImageView image, MetaView meta1, MetaView meta2) {
            this.imageContainer = imageContainer;
            imageViewList = new ArrayList<>(1);
            imageViewList.add(image);
            this.image = image;
            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        public void setButtonView(ButtonView button) {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(button);
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

        @SuppressWarnings("unused")
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleVipSignInMessageEvent(VipSignInMessageEvent message) {
            if (message == null || StringUtils.isEmpty(message.getAction())) {
                return;
            }

            if ("REFRESH_VIP_SIGN_IN_CARD".equals(message.getAction())) {
                Block block = getCurrentBlockModel().getBlock();
                if (block.other == null) {
                    return;
                }
                String pageText = block.other.get("update_text");
                if (StringUtils.isEmpty(pageText)) {
                    return;
                }

                if (!CollectionUtils.isNullOrEmpty(block.metaItemList)) {
                    // The data is changed even when there is no TextView, so a later bind also
                    // shows the new text.
                    block.metaItemList.get(0).text = pageText;
                    // with icons the metas are MetaViews and this list is not set
                    if (metaTextViewList != null) {
                        metaTextViewList.get(0).setText(pageText);
                    }
                }

            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int state) {
            if (mRootView != null && showLongGuideRunnable != null) {
                mRootView.removeCallbacks(showLongGuideRunnable);
                showLongGuideRunnable = null;
            }
            if (state == 0 && getCurrentBlockModel() instanceof Block1Model) {
                showLongClickGuide(parent.getContext(), this, (Block1Model) getCurrentBlockModel(), true);
                tryShowFilterGuide(this.itemView, (Block1Model) getCurrentBlockModel(), true);
            }
        }

        @Override
        public void onScrolled(ViewGroup parent, int dx, int dy) {

        }

        /**
         * Created lazily and reused. run() checks canShow again because the holder may have been
         * rebound to another block before the delay ran out.
         */
        private void initShowLongGuideRunnable() {
            if (showLongGuideRunnable != null) {
                return;
            }
            showLongGuideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Also re-checks that the current model is a Block1Model before casting.
                    if ((getCurrentBlockModel() instanceof Block1Model) && canShow(getCurrentBlockModel().getBlock())) {
                        showLongClickGuideView(mRootView.getContext(), ViewHolder.this, (Block1Model) getCurrentBlockModel());
                    }
                }
            };
        }

        /**
         * Gates are applied in order: block enabled, persisted count below the page limit, page
         * not in the close cache, canShow. Example: page limit "3" with stored count 3 returns
         * early. A limit that resolves to 0 is already met by the stored count, which starts at 0.
         */
        void showLongClickGuide(final Context context, final ViewHolder viewHolder, Block1Model blockModel, boolean onScrollIdle) {
            try {
                if (blockModel == null || blockModel.getBlock() == null) {
                    return;
                }
                if (!blockModel.canShowPreviewGuide) {
                    // 不需要引导
                    return;
                }
                Block block = blockModel.getBlock();
                if (block.card != null && block.card.page != null) {
                    // 检测展示次数是否达到上限
                    int showTimesLimit = NumberUtils.parseInt(block.card.page.getVauleFromKv(LONG_CLICK_GUIDE_TIMES), 0);
                    int showTimesActual = SharedPreferencesFactory.get(CardContext.getContext(), LONG_CLICK_GUIDE_TIMES, 0);
                    if (showTimesActual >= showTimesLimit) {
                        if (DebugLog.isDebug()) DebugLog.d(TAG, "reach show times limit !!!" + showTimesLimit + " " + showTimesActual);
                        return;
                    }
                }
                if (sGuideCloseCache.contains(getGuidePageCacheKey(block))) {
                    return;
                }
                if (canShow(block)) {
                    // The idle path shows at once if the image fits on screen. The bind path
                    // re-posts the 1600 ms task, so rapid rebinds end in a single attempt after
                    // the last one.
                    if (onScrollIdle) {
                        if (isTotalVisible()) {
                            showLongClickGuideView(context, viewHolder, blockModel);
                        }
                    } else {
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
         * Returns true when no block has claimed this page key yet, or when the claiming block is
         * this one. Example: key "A" stores "c1b2"; a block with card c1 and block b3 builds
         * "c1b3", which does not match, so it returns false.
         */
        private boolean canShow(Block block) {
            String key = getGuidePageCacheKey(block);

            if (!sGuideShowCache.containsKey(key)) {
                return true;
            }

            return sGuideShowCache.containsKey(key) && getGuideCacheKey(block).equals(sGuideShowCache.get(key));
        }

        /**
         * Adds the overlay at most once per holder and once per page. It records the block in
         * sGuideShowCache, sizes the overlay to the image's measured size aligned to the image top
         * inside the root layout, wires tap and long press, sends a show pingback and increments
         * the persisted count that showLongClickGuide compares against the limit.
         */
        private void showLongClickGuideView(Context context, ViewHolder viewHolder, Block1Model blockModel) {
            try {
                if (guideView != null) {
                    return;
                }
                if (blockModel == null || blockModel.getBlock() == null) {
                    return;
                }
                Block block = blockModel.getBlock();
                if (block.card != null && block.card.page != null) {
                    String localTag = block.card.page.getLocalTag(LONG_CLICK_GUIDE);
                    if ("1".equals(localTag)) {
                        if (DebugLog.isDebug()) DebugLog.d(TAG, "page has show guide !!!");
                        return;
                    } else {
                        // The page is tagged before the view is built, so the page stays marked as
                        // shown even if a later step throws.
                        block.card.page.putLocalTag(LONG_CLICK_GUIDE, "1");
                    }
                }
                sGuideShowCache.put(getGuidePageCacheKey(block), getGuideCacheKey(block));
                LongClickGuideView longClickGuideView = new LongClickGuideView(context);
                viewHolder.guideView = longClickGuideView;
                // Uses the image's measured size at this moment, so the overlay matches what the
                // image measured when the guide fires.
                ViewGroup.LayoutParams guideParam = new RelativeLayout.LayoutParams(image.getMeasuredWidth(), image.getMeasuredHeight());
                ((RelativeLayout.LayoutParams) guideParam).addRule(RelativeLayout.ALIGN_TOP, image.getId());
                ViewGroup viewByType = (ViewGroup) this.mRootView;
                longClickGuideView.setId(R.id.long_click_guide);
                viewByType.addView(longClickGuideView, guideParam);
                longClickGuideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap dismisses the guide as a cancel, and adding the page key
                        // afterwards stops further guides on that page.
                        closeLongClickGuideView(block, false, true);
                        sGuideCloseCache.add(getGuidePageCacheKey(block));
                    }
                });
                longClickGuideView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        closeLongClickGuideView(block, true, true);
                        // After dismissing, the long press is forwarded to the block root so its
                        // own long-click action still runs.
                        ViewHolder.this.mRootView.performLongClick();
                        return true;
                    }
                });
                // The corner radius comes from the card kv so the overlay's final rounded
                // rectangle can match the image's corners.
                String borderRadius = block.card.getVauleFromKv(LongClickGuideView.LONG_CLICK_GUIDE_BORDER_RADIUS);
                longClickGuideView.setBorderRadius(borderRadius);

                Bundle bundle = new Bundle();
                bundle.putString("block", "preview_guide");
                CardV3PingbackHelper.sendCardShowSection(viewHolder.mRootView.getContext(), viewHolder.getAdapter(),
                        blockModel.getRowModel().getCardHolder(), 0, 1, bundle);
                // The stored count grows by one per overlay shown and is saved through
                // SharedPreferencesFactory.
                int showTimesAfter = SharedPreferencesFactory.get(context, LONG_CLICK_GUIDE_TIMES, 0) + 1;
                SharedPreferencesFactory.set(context, LONG_CLICK_GUIDE_TIMES, showTimesAfter, true);
                if (DebugLog.isDebug()) DebugLog.d(TAG, "show guide successfully ~ " + showTimesAfter);
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

        /**
         * Builds the page key from the page statistics' from_category_id, or an empty string when
         * there are no statistics, so all such pages share one key.
         */
        private String getGuidePageCacheKey(Block block) {
            PageStatistics statistics = block.card.page.getStatistics();
            return statistics != null ? statistics.from_category_id : "";
        }

        /**
         * Concatenates card id and block_id with no separator. Example: card "c1", block "b2"
         * gives "c1b2"; with no card it is just the block_id.
         */
        private String getGuideCacheKey(Block block) {
            return (block.card != null ? block.card.id : "") + block.block_id;
        }

        /**
         * Does nothing when no overlay is attached. realPressEvent picks the rseat "preview" or
         * "clickcancel" reported. The bind path passes needToReport false and a null block, and in
         * that case the block is never read.
         */
        private void closeLongClickGuideView(Block block, boolean realPressEvent, boolean needToReport) {
            if (guideView != null) {
                ViewUtils.removeFromParent(guideView);
                guideView = null;
                if (needToReport) {
                    Bundle bundle = new Bundle();
                    bundle.putString("block", "preview_guide");
                    bundle.putString("rseat", realPressEvent ? "preview" : "clickcancel");
                    CardV3PingbackHelper.sendClickPingback(null, 0, block, null, bundle);
                }
            }
        }


        /**
        * @param onScroll true 表示在滚动结束回调里执行
        * */
        private void tryShowFilterGuide(final View anchorView, Block1Model blockModel, boolean onScroll ) {
            // Checks in order the global once-only flag, the block's filter switch and the anchor.
            if (Block1Model.sHasShowFilterGuide) {
                return;
            }
            if (!blockModel.canShowFilterGuide) {
                return;
            }
            if (anchorView == null) {
                return;
            }
            Runnable showTaskRunnable = new Runnable() {
                @Override
                public void run() {
                    mFilterGuideBubbleTips = new BubbleTips.Builder(anchorView.getContext()).setMessage("筛选功能移到这里啦").create();
                    mFilterGuideBubbleTips.setOutsideTouchable(true);
                    mFilterGuideBubbleTips.setFocusable(false);
                    // Anchors the bubble above the item with a 37 dp offset, then persists the
                    // flag so the bubble is not shown again.
                    mFilterGuideBubbleTips.show(anchorView, Gravity.TOP, 3, DisplayUtils.dpToPx(37.0f));
                    Block1Model.sHasShowFilterGuide = true;
                    SharedPreferencesFactory.set(anchorView.getContext(), FILTER_GUIDE, true);
                }
            };
            // From the scroll-idle path the bubble is posted for the next frame; from the bind
            // path it waits 1600 ms for layout to settle.
            if (onScroll) {
                anchorView.post(showTaskRunnable);
            } else {
                anchorView.postDelayed(showTaskRunnable, 1600);
            }
        }

        /**
         * 判断图片控件是否完全可见
         */
        private boolean isTotalVisible() {
            // Compares the root holder's view against its parent: the space from its top to the
            // parent's bottom must hold the image height. Example: parent 1000, top 700, image 300
            // gives 300 ≥ 300, so true. A top of 0 or less returns false.
            AbsViewHolder viewHolder = getRootViewHolder();
            ViewParent parent = viewHolder.mRootView.getParent();
            if (parent == null) {
                return false;
            }
            int parentHeight = ((View) parent).getMeasuredHeight();
            int height = image.getMeasuredHeight();

            int top = viewHolder.mRootView.getTop();
            return top > 0 && height > 0 && parentHeight > 0 && parentHeight - top >= height;
        }
    }

    /**
     * Decides the icon mode, the button presence and both hint switches from the block data,
     * before any view exists.
     */
    public Block1Model(AbsRowModel row, CardLayout.CardRow parent, Block block, BlockParams blockParams) {
        super(row, parent, block, blockParams);

        Meta meta1 = CollectionUtils.getItem(mBlock.metaItemList, 0);
        if (meta1 != null) {
            // A non-null icon URL on the first meta is enough; the second meta is only checked
            // when the first has no icon.
            hasIcon = meta1.getIconUrl() != null;
        }
        Meta meta2 = CollectionUtils.getItem(mBlock.metaItemList, 1);
        if (meta2 != null && !hasIcon) {
            hasIcon = meta2.getIconUrl() != null;
        }
        hasButton = CollectionUtils.size(mBlock.buttonItemArray) > 0;
        if (block.card != null && "1".equals(block.card.getValueFromKv(LONG_CLICK_GUIDE))) {
            // Example: long_click_guide_position "2" allows the guide only on the block at index 2
            // of the card's blockList, and only if it has a long-click event.
            int position = StringUtils.parseInt(block.card.getValueFromKv("long_click_guide_position"));
            int index = block.card.blockList.indexOf(block);
            boolean canLongClick = block.getLongClickEvent() != null && (index == position);
            this.canShowPreviewGuide = canLongClick;
        }
        if (block.other != null && "1".equals(block.other.get("filter"))) {
            canShowFilterGuide = true;
        }
    }

    /**
     * The root RelativeLayout holds an image container with the image centred horizontally. The
     * button is placed right-aligned below the container, meta1 below the container and left of
     * the button, and meta2 below meta1 and left of the button. The holder is stored as the root's
     * tag.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout rootLayout = CardViewHelper.getRelativeRowLayout(context);

        ViewHolder viewHolder = new ViewHolder(rootLayout);
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(R.id.relativeLayout);

        ImageView imageView = CardViewHelper.getCardImageView(context);
        imageView.setId(R.id.img);
        RelativeLayout.LayoutParams imgLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        relativeLayout.addView(imageView, imgLayoutParam);

        rootLayout.addView(relativeLayout, relativeLayoutParam);

        View metaLayout_1;
        View metaLayout_2;
        // The two branches create different view classes for the same ids; getViewTypeString also
        // changes with hasIcon.
        if (!hasIcon) {
            TextView meta1 = CardViewHelper.getSpanClickableTextView(context);
            meta1.setId(R.id.meta1_layout);
            metaLayout_1 = meta1;
            TextView meta2 = CardViewHelper.getSpanClickableTextView(context);
            meta2.setId(R.id.meta2_layout);
            metaLayout_2 = meta2;
            viewHolder.setViews(relativeLayout, imageView, meta1, meta2);
        } else {
            MetaView meta1 = CardViewHelper.getMetaView(context);
            meta1.setId(R.id.meta1_layout);
            metaLayout_1 = meta1;
            MetaView meta2 = CardViewHelper.getMetaView(context);
            meta2.setId(R.id.meta2_layout);
            metaLayout_2 = meta2;
            viewHolder.setViews(relativeLayout, imageView, meta1, meta2);
        }

        ButtonView buttonView = CardViewHelper.getButtonView(context);
        buttonView.setId(R.id.button1);
        RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParam.addRule(RelativeLayout.BELOW, R.id.relativeLayout);

        rootLayout.addView(buttonView, buttonLayoutParam);
        viewHolder.setButtonView(buttonView);


        RelativeLayout.LayoutParams metaLayoutParam_1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaLayoutParam_1.addRule(RelativeLayout.BELOW, R.id.relativeLayout);
        // The meta rules refer to R.id.button1, which is why the button's id is assigned before
        // these params are built.
        metaLayoutParam_1.addRule(RelativeLayout.LEFT_OF, R.id.button1);

        rootLayout.addView(metaLayout_1, metaLayoutParam_1);

        RelativeLayout.LayoutParams metaLayoutParam_2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaLayoutParam_2.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
        metaLayoutParam_2.addRule(RelativeLayout.LEFT_OF, R.id.button1);

        rootLayout.addView(metaLayout_2, metaLayoutParam_2);
        // The width comes from the block's position in the row, and the params are built relative
        // to the left neighbour's view id.
        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        rootLayout.setLayoutParams(params);
        rootLayout.setTag(viewHolder);

        return rootLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        // Returns the holder attached as the root's tag in onCreateView, so no views are looked up
        // again.
        return (ViewHolder) rootView.getTag();
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        if (viewHolder.metaTextViewList != null) {
            for (int i = 0; i < viewHolder.metaTextViewList.size(); i += 1) {
                TextView metaView = viewHolder.metaTextViewList.get(i);
                BlockRenderUtils.bindTextView(this, viewHolder, CollectionUtils.getItem(mBlock.metaItemList, i), metaView, theme, helper, viewHolder.width, viewHolder.height);
            }
        }
        // Recycled holders can still carry the previous block's overlay; passing needToReport
        // false keeps this removal out of the pingbacks.
        viewHolder.closeLongClickGuideView(null, false, false);
        viewHolder.showLongClickGuide(CardContext.getContext(), viewHolder, this, false);
        viewHolder.tryShowFilterGuide(viewHolder.itemView, this, false);
        loadOverlayImage(viewHolder.image);
    }

    /**
     * Picks cover_dark in dark mode and cover otherwise, and clears the overlay when the value is
     * empty or other is null. The requested URL is stored as a tag on the image so a late callback
     * for an older URL is dropped once the view has been rebound.
     */
    private void loadOverlayImage(final ImageView imageView) {
        if (!(imageView instanceof CardImageView)) {
            return;
        }
        // Clearing the tag first makes any load still pending from a previous bind fail the URL
        // comparison.
        imageView.setTag(R.id.long_click_guide, null);
        if (mBlock.other == null) {
            ((CardImageView) imageView).getHierarchy().setOverlayImage(null);
            return;
        }
        final String cover = CardContext.isDarkMode() ? mBlock.other.get("cover_dark") : mBlock.other.get("cover");
        if (StringUtils.isEmpty(cover)) {
            ((CardImageView) imageView).getHierarchy().setOverlayImage(null);
            return;
        }
        imageView.setTag(R.id.long_click_guide, cover);
        ImageLoader2.getInstance().loadImage(imageView.getContext(), cover, new IResultCallback<Bitmap>() {
            @Override
            public void onResult(Exception e, Bitmap bitmap) {
                if (!cover.equals(imageView.getTag(R.id.long_click_guide))) {
                    return;
                }
                // A failed or empty load clears the overlay instead of keeping an older cover.
                if (bitmap == null) {
                    ((CardImageView) imageView).getHierarchy().setOverlayImage(null);
                    return;
                }
                Drawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                ((CardImageView) imageView).getHierarchy().setOverlayImage(drawable);
            }
        });
    }

    @Override
    protected void bindImage(Image imageItem, ImageView imageView, int realWidth, int realHeight, ICardHelper cardHelper) {
        BlockViewHolder viewHolder = getBindViewHolder();
        StyleSet styleSetV2 = imageItem.getStyleSetV2(theme);
        BorderRadiusStyle borderRadiusStyle = null;
        if (styleSetV2 != null) {
            borderRadiusStyle = styleSetV2.getBorderRadius();
            styleSetV2.setBorderRadius(null);
        }
        super.bindImage(imageItem, imageView, realWidth, realHeight, cardHelper);
        if (viewHolder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) viewHolder;
            if (styleSetV2 != null) {
                styleSetV2.setBorderRadius(borderRadiusStyle);
            }
            cardHelper.getViewStyleRender().render(theme, imageItem.item_class, imageItem, vh.imageContainer, realWidth, realHeight);
        }
    }

    @Override
    public void switchData(Context context, Block mBlock) {
        hasButton = CollectionUtils.size(mBlock.buttonItemArray) > 0;
        super.switchData(context, mBlock);
    }

    @Override
    protected int getTextMaxShowWidth(Context context, Meta meta, int width) {
        StyleSet styleSetV2 = meta.getStyleSetV2(theme);
        if (styleSetV2 != null) {
            WidthStyle widthStyle = styleSetV2.getWidth();
            if (widthStyle != null
                && ((Sizing) widthStyle.getAttribute()).getSizeType() == Sizing.SizeType.EXACT) {
                float size = ((Sizing) widthStyle.getAttribute()).getSize();
                if (size > 0) {
                    return (int) size;
                }
            } else {
                int blockWidth = getBlockWidth(context);
                int buttonWidth = 0;
                int buttonMargin = 0;
                if (hasButton) {
                    Button button = CardDataUtils.getDefaultButton(mBlock.buttonItemList);
                    buttonWidth = button.getExactWidth(theme);

                    StyleSet styleSet = button.getStyleSetV2(theme);
                    MarginStyle margin;
                    if (styleSet != null && (margin = styleSet.getMargin()) != null) {
                        buttonMargin = margin.getLeft() + margin.getRight();
                    }
                }

                if (blockWidth > 0) {
                    MarginStyle margin = styleSetV2.getMargin();
                    if(margin != null){
                        return blockWidth - (margin.getLeft() + margin.getRight() + buttonWidth + buttonMargin);
                    }
                    return blockWidth - buttonWidth;
                }
            }
        }
        return super.getTextMaxShowWidth(context, meta, width);
    }

    @Override
    public String getViewTypeString() {
        if (mBlock.block_type == 1) {
            if (hasIcon) {
                return "1:t:0I";
            } else {
                return "1:f:1I";
            }
        } else {
            return mBlock.block_type + "_" + hasIcon;
        }
    }

    /**
     * Returns true only when it actually changed data, and it needs an available network.
     * update_text replaces the first meta's meta and text. If that is not possible, the first
     * image's URL is replaced by the day or dark after-sign image. Example: empty text but a
     * non-empty image URL with images present updates the image and returns true.
     */
    public boolean handleRefreshSignData() {
        if (mBlock.other == null) {
            return false;
        }
        String pageText = mBlock.other.get("update_text");
        String imgurl = CardContext.isDarkMode() ? mBlock.other.get("update_after_sign_img_dark") : mBlock.other.get("update_after_sign_img");

        if (StringUtils.isEmpty(pageText) && StringUtils.isEmpty(imgurl)) {
            return false;
        }
        if (NetworkUtils.getAvailableNetWorkInfo(CardContext.getContext()) == null) {
            return false;
        }

        if (!CollectionUtils.isNullOrEmpty(mBlock.metaItemList) && !StringUtils.isEmpty(pageText)) {
            Meta meta = mBlock.metaItemList.get(0);
            meta.meta = pageText;
            meta.text = pageText;
            return true;
        } else if (!CollectionUtils.isNullOrEmpty(mBlock.imageItemList) && !StringUtils.isEmpty(imgurl)) {
            mBlock.imageItemList.get(0).url = imgurl;
            return true;
        }

        return false;
    }


    /**
     * A full-overlay view showing a looping Lottie animation and a hint text. Behind them it draws
     * a black circle that grows from the centre while its alpha rises to 60% over 500 ms, then
     * switches to a rounded rectangle when a border radius is set.
     */
    public static class LongClickGuideView extends FrameLayout {

        /**
         * Card kv key read in showLongClickGuideView and passed to setBorderRadius.
         */
        public static final String LONG_CLICK_GUIDE_BORDER_RADIUS = "long_click_guide_border_radius";
        private float mBorderRadius = 0;
        private ValueAnimator mValueAnimator;
        /**
         * Once true, dispatchDraw paints the rounded rectangle instead of the circle.
         */
        private boolean circleFinish = false;
        private TextView mTextView;
        /**
         * Current circle radius in pixels, written by the animator.
         */
        private int radius = 0;
        private Paint mPaint;
        /**
         * Ensures the animator is started only once, on the first draw.
         */
        private boolean hasStart;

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

        @Override
        protected void dispatchDraw(Canvas canvas) {

            // Starting here ties the animation to the first time the view is actually drawn, after
            // it has a measured size.
            if (!hasStart) {
                mValueAnimator.start();
                hasStart = true;
            }
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            if (circleFinish) {
                RectF roundRect = new RectF(0, 0, width, height);
                canvas.drawRoundRect(roundRect, mBorderRadius, mBorderRadius, mPaint);
            } else {
                canvas.drawCircle(width / 2, height / 2, radius, mPaint);
            }

            // The background is painted before the children, so the animation and text sit on top
            // of it.
            super.dispatchDraw(canvas);
        }

        /**
         * Builds the centred animation and text row, the paint and the 500 ms animator.
         */
        public void init() {
            circleFinish = false;
            LinearLayout linearLayout = new LinearLayout(getContext());

            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            linearLayout.setGravity(Gravity.CENTER);
            parentParams.gravity = Gravity.CENTER;
            addView(linearLayout, parentParams);

            LottieAnimationView animationView = new LottieAnimationView(getContext());
            LinearLayout.LayoutParams lottieViewLayoutParams = new LinearLayout.LayoutParams(ConfigUtils.pxToPx(100), ConfigUtils.pxToPx(100));
            animationView.setId(R.id.lottieView);
            animationView.setLayoutParams(lottieViewLayoutParams);
            animationView.setAnimation("long_click_bg.json");
            linearLayout.addView(animationView);
            animationView.loop(true);
            animationView.playAnimation();

            LinearLayout.LayoutParams mTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mTextView = new TextView(getContext());
            mTextView.setText(R.string.try_long_click);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConfigUtils.pxToPx(28));
            mTextView.setId(R.id.text1);

            linearLayout.addView(mTextView, mTextViewLayoutParams);

            // Runs after layout, when the measured size is known: a view taller than wide stacks
            // the text under the animation with a top margin, otherwise the two sit side by side.
            linearLayout.post(new Runnable() {
                @Override
                public void run() {
                    int viewHeight = getMeasuredHeight();
                    int viewWidth = getMeasuredWidth();

                    if (viewHeight > viewWidth) {
                        mTextViewLayoutParams.topMargin = ConfigUtils.pxToPx(14);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                    } else {
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    }

                    mTextView.setLayoutParams(mTextViewLayoutParams);
                }
            });

            mPaint = new Paint();
            mPaint.setColor(Color.BLACK);

            mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            mValueAnimator.setDuration(500);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = valueAnimator.getAnimatedFraction();

                    int height = getMeasuredHeight();
                    int width = getMeasuredWidth();
                    // Half the diagonal reaches the corners. Example: 300×400 gives diagonal 500
                    // and half 250; with border radius 20 the radius is (int)(250 − 20 + 0.5) =
                    // 230 times the fraction. Alpha ends at 0.6 × 255 = 153.
                    double radius1 = Math.sqrt((height * height) + (width * width)) / 2.0;
                    radius = (int) ((int) (radius1 - mBorderRadius + 0.5) * value);
                    mPaint.setAlpha((int) (0.6f * value * 255));

                    // (int) value is 1 only at fraction 1.0, so the rounded rectangle replaces the
                    // circle on the last frame, and only when a radius is set; with radius 0 the
                    // full circle stays.
                    if (((int) value) == 1 && mBorderRadius > 0) {
                        circleFinish = true;
                    }

                    invalidate();
                }
            });
        }

        public void setBorderRadius(String borderRadius) {
            // A null string, or a null parse result, leaves the radius at 0, so the circle is
            // never swapped for a rounded rectangle.
            Sizing borderRadiusStyle = borderRadius != null ? Sizing.parse(borderRadius) : null;
            mBorderRadius = borderRadiusStyle != null ? borderRadiusStyle.getSize() : 0f;
        }
    }
}

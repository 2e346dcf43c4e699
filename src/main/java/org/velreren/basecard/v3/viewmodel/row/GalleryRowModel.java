/*
 * Shows a card's blocks as a horizontally paged gallery where each page is built from three
 * consecutive block models: a top decoration at 3p, the main poster at 3p+1 shown inside the
 * pager, and a bottom decoration at 3p+2, followed by one or two trailing end models.
 * GalleryRowModel binds this layout to its ViewHolder and keeps the selected page in
 * mSelectedIndex. On each page change it redraws the decorations and the background and sends show
 * pingbacks. GalleryViewAdapter turns the triples into pager pages and recycles page views through
 * a pool. updateData removes a whole triple after a block is dismissed, re-binds the pager, shifts
 * cached batch pingback flags, and falls back to the end block when no page is left.
 */
package org.velreren.basecard.v3.viewmodel.row;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.card.pingback.PingbackDispatcher;
import com.iqiyi.card.pingback.utils.PingbackHelper;
import com.velreren.baselib.utils.common.BitmapUtils;
import com.velreren.baselib.utils.common.ColorAlphaUtils;
import com.velreren.baselib.utils.common.DateUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.image.ImageCallback;
import org.velreren.basecard.common.observer.ObservableDelegate;
import org.velreren.basecard.common.observer.ObservableShareData;
import org.velreren.basecard.common.observer.ScrollStateListener;
import org.velreren.basecard.common.observer.ShareDataObservable;
import org.velreren.basecard.common.observer.ViewPagerObserver;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewholder.CardViewItem;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.ViewPagerPool;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.CinemaConstants;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.GalleryRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.gallery.AdTransformer;
import org.velreren.basecard.v3.viewmodel.row.gallery.AutoLoopDelegate;
import org.velreren.basecard.v3.viewmodel.row.gallery.IViewPagerController;
import org.velreren.basecard.v3.viewmodel.row.gallery.IViewPagerGetter;
import org.velreren.basecard.v3.viewmodel.row.gallery.ScaleTransformer;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.card.v3.R;

/**
 * Row model whose VH must be GalleryRowModel.ViewHolder or a subclass, because onCreateViewHolder
 * casts a newly built ViewHolder to VH.
 */
public class GalleryRowModel<VH extends GalleryRowModel.ViewHolder> extends CommonRowModel<VH> {
    /**
     * Number of block models that form one gallery page. All slot math (3p top, 3p+1 poster, 3p+2
     * bottom) and every page count multiply or divide by it.
     */
    protected static final int GROUP_SIZE = 3;
    /**
     * Number of trailing end models when cinemaTagValue is not "4"; getLastGroupSize returns 2 for
     * "4".
     */
    private static final int LAST_GROUP_SIZE = 1;
    private static String TAG = "GalleryRowModel";
    /**
     * These type strings are compared with cinemaTagValue, which comes from the card's
     * "is_cinema_new" kv entry; some checks below compare the same literals inline instead of
     * using the constants.
     */
    private static final String TYPE_DEFAULT = "1";
    private static final String TYPE_CINEMA = "2";
    private static final String TYPE_VIDEO_AUTO_PLAY = "3";
    private static final String TYPE_CINEMA_NEW = "4";
    private static final String ITEM_AD_AUTO_PLAY = "5";
    /**
     * Scene keys. ITEM_SCENE_FOCUS is sent as the "t" extra and marks a block seen for the focus
     * pingback; ITEM_SCENE_SHOW marks a block seen for the recommend-show pingback. Each block
     * therefore reports each scene only once.
     */
    private static final String ITEM_SCENE_FOCUS = "23";
    private static final String ITEM_SCENE_SHOW = "36";
    /**
     * -1 means no page has been chosen yet. getInitSelectedIndex treats any negative value as
     * unset, and getVisibleBlockModels returns nothing for it.
     */
    protected int mSelectedIndex = -1;
    protected ICardHelper mCardHelper;
    /**
     * Last model of the full list, shown alone when no page remains; mNoMoreModel is the second to
     * last model and is set only for cinema type "4".
     */
    protected AbsBlockModel mEndModel;
    protected AbsBlockModel mNoMoreModel;
    /**
     * Raw kv values kept as strings and compared against literals, so a missing key simply fails
     * every comparison.
     */
    private String cinemaTagValue;
    private String mShowIndexText;
    private String mNewInteractive;
    private boolean isShowBgImg = false;
    private String mPageId = "";
    /**
     * Set to true whenever the card carries a kvPair. It turns on wrap-around in convertBlockIndex
     * and switches off the non-looping type "2" cases below.
     */
    private boolean isLoop = false;
    private boolean isGradientBgStyle = false;
    private String doudiColor;
    private String maskUrl;
    /**
     * True when any block had a non-null videoItemList at construction; hasVideo combines it with
     * the parent's answer.
     */
    private boolean hasVideo;

    public GalleryRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory factory, int size, RowModelType type, List<Block> list, CardLayout.CardRow row) {
        super(cardModelHolder, mode, factory, size, type, list, row);
        // Turns on the holder's pingback cache, whose per-batch flags updateData later shifts. All
        // display options are read from the card kvPair; a "no_show_bgimg" value of "1" disables
        // the blur background, while a missing key leaves it on.
        if (cardModelHolder != null) {
            cardModelHolder.setPingbackCache(true);
            if (cardModelHolder.getCard() != null && cardModelHolder.getCard().kvPair != null) {
                isShowBgImg = !"1".equals(cardModelHolder.getCard().kvPair.get("no_show_bgimg"));
                cinemaTagValue = cardModelHolder.getCard().kvPair.get("is_cinema_new");
                mShowIndexText = cardModelHolder.getCard().kvPair.get("show_index_text");
                mNewInteractive = cardModelHolder.getCard().kvPair.get("cinema_interactive");
                isGradientBgStyle = "1".equals(cardModelHolder.getCard().kvPair.get("is_new_style"));
                doudiColor = cardModelHolder.getCard().kvPair.get("doudi_color");
                boolean isDarkMode = CardContext.isDarkMode();
                // The mask key is chosen by dark mode once, at construction, so the value stays
                // fixed for this model's lifetime.
                maskUrl = cardModelHolder.getCard().kvPair.get(isDarkMode ? "bg_top_mask_dm" : "bg_top_mask");
                isLoop = true;
            }
        }
        // Scans the blocks once and stops at the first one that has a video list.
        for (Block block : list) {
            if (block.videoItemList != null) {
                hasVideo = true;
                break;
            }
        }
    }

    public int getGalleryItemMargin() {
        // The row's block margin is used as the gap between pager pages, for both the main pager
        // and the end pager.
        return mBlockMargin;
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        return (VH) new ViewHolder(convertView);
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup viewGroup) {

    }

    @Override
    protected void onBindBlocksViewData(final VH viewHolder, final ICardHelper cardHelper) {
        // Configures both pagers and their adapter from card settings, picks the initial page,
        // draws the decorations and background, sends the first show pingback, and starts or stops
        // auto scroll.
        if (CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
            return;
        }
        //老样式有1个end block，新样式有2个end block
        if (mAbsBlockModelList.size() % GROUP_SIZE - getLastGroupSize() != 0) {
            return;
        }
        // For type "4" the no-more model is remembered and its overlay hidden; onItemSelected
        // shows it on the last page.
        if ("4".equals(cinemaTagValue) && mAbsBlockModelList.size() >= 2) {
            mNoMoreModel = mAbsBlockModelList.get(mAbsBlockModelList.size() - 2);
            viewHolder.mNoMore.setVisibility(View.GONE);
        }
        mEndModel = mAbsBlockModelList.get(mAbsBlockModelList.size() - 1);
        this.mCardHelper = cardHelper;
        // Restores gallery visibility first, because a recycled holder may still show the end
        // block from showEndBlockModel or the end pager from updateData.
        resetViewStatus(viewHolder);
        // Must run before the preference writes and the isShowEndBlock check, which are all keyed
        // by mPageId.
        checkPageId();
        // Only the end model exists, so no pager is set up; the end block appears unless it was
        // closed today (see isShowEndBlock).
        if (mAbsBlockModelList.size() == 1) {
            if(isShowEndBlock(mPageId)) {
                viewHolder.showEndBlockModel(mEndModel, this.mCardHelper);
            }
            return;
        }
        // Records, per page id, when this gallery was last shown.
        long currentTime = System.currentTimeMillis();
        SharedPreferencesFactory.set(CardContext.getContext(),
                CinemaConstants.getLastShowTime(mPageId), currentTime);
        // Non-looping type "2" keeps four pages alive on each side and every other type keeps two;
        // types "4" and "5" raise it to four below.
        viewHolder.galleryView.setOffscreenPageLimit(("2".equals(cinemaTagValue) && !isLoop) ? 4 : 2);
        viewHolder.galleryView.setAutoMeasureHeight(true);
        viewHolder.galleryView.setPageTransformer(false, viewHolder.galleryTransformer);
        viewHolder.galleryView.setClipToPadding(false);
        viewHolder.galleryView.setClipChildren(false);
        viewHolder.galleryView.setPageMargin(getGalleryItemMargin());
        // Looping needs at least two pages. size still includes the end models here, so 7 models
        // give 7/3 = 2 and loop, while 4 models give 1 and don't.
        if ((mAbsBlockModelList.size() / GROUP_SIZE) < 2 || ("2".equals(cinemaTagValue) && !isLoop)) {
            viewHolder.galleryView.setInfiniteLoop(false);
        } else {
            viewHolder.galleryView.setInfiniteLoop(true);
        }
        // pivotType defaults to 1 and is applied both to the video transformer and to the holder's
        // default transformer.
        int pivotType = 1;
        Map<String, String> kvPair = getCardHolder().getCard().kvPair;
        if (kvPair != null && !kvPair.isEmpty()) {
            pivotType = StringUtils.parseInt(kvPair.get("pivotType"), 1);
        }
        // Type "3" replaces the default transformer with a sub-scaling one and turns looping off.
        if (StringUtils.equals(TYPE_VIDEO_AUTO_PLAY, cinemaTagValue)) {
            viewHolder.galleryView.setInfiniteLoop(false);
            ScaleTransformer transformer = new ScaleTransformer.SubScaleTransformer(viewHolder);
            transformer.setPivotType(pivotType);
            viewHolder.galleryView.setPageTransformer(false, transformer);
        } else if (StringUtils.equals(ITEM_AD_AUTO_PLAY, cinemaTagValue)) {
            AdTransformer adTransformer = new AdTransformer(mRowMarginStyle, mBlockMargin);
            if ("1".equals(mNewInteractive)) {
                adTransformer.setMaskClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag(R.id.position);
                        if (tag instanceof Integer) {
                            viewHolder.autoLoopDelegate.scrollNextPage(((Integer) tag).intValue());
                        }
                    }
                });
            }
            viewHolder.galleryView.setOffscreenPageLimit(4);
            viewHolder.galleryView.setPageTransformer(false, adTransformer);
        }
        // Type "4" overrides the earlier loop and offscreen settings, uses the new gap spacing and
        // shows the card background; other types hide it.
        if (StringUtils.equals(TYPE_CINEMA_NEW, cinemaTagValue)) {
            viewHolder.galleryView.setOffscreenPageLimit(4);
            viewHolder.galleryView.setInfiniteLoop(false);
            viewHolder.setNewGap(true);
            viewHolder.mCardBg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.setNewGap(false);
            viewHolder.mCardBg.setVisibility(View.GONE);
        }
        // The end pager copies the main pager's look but never loops; updateData switches to it
        // when only one page remains.
        viewHolder.galleryViewEnd.setOffscreenPageLimit(2);
        viewHolder.galleryViewEnd.setAutoMeasureHeight(true);
        viewHolder.galleryViewEnd.setPageTransformer(false, viewHolder.galleryTransformer);
        viewHolder.galleryViewEnd.setClipToPadding(false);
        viewHolder.galleryViewEnd.setClipChildren(false);
        viewHolder.galleryViewEnd.setInfiniteLoop(false);
        viewHolder.galleryViewEnd.setPageMargin(getGalleryItemMargin());
        if (kvPair != null) {
            // image_ratio sets the minimum scale of the side pages, with 0.8621 as the default.
            viewHolder.setTransformerScale(StringUtils.toFloat(kvPair.get("image_ratio"), 0.8621f));
            viewHolder.setPivotType(pivotType);
        }

        if ("1".equals(mNewInteractive)) {
            // In the interactive mode the blur overlay becomes 30% black instead of 15%; it
            // affects only images decoded after this call.
            viewHolder.setBackAlpha(0.3f);
        }
        viewHolder.galleryViewAdapter.setRowViewHolder(viewHolder);
        // The adapter gets a view of the list without the end group, so its page count is (size -
        // end group) / 3; a copy is also kept as the old source for deleteOldSourceIndex.
        List<AbsBlockModel> absBlockModelList = mAbsBlockModelList.subList(0, mAbsBlockModelList.size() - getLastGroupSize());
        viewHolder.galleryViewAdapter.setData(absBlockModelList);
        viewHolder.galleryViewAdapter.saveOldSource(absBlockModelList);
        viewHolder.galleryViewAdapter.setCardHelper(mCardHelper);
        if (mRowPadding != null) {
            // On large screens each side padding is capped at a third of the screen width; for
            // example, width 1200 with left padding 500 gives 400. Vertical padding goes on the
            // root in setRowPadding.
            if(org.velreren.context.utils.DeviceUtils.isLargeScreen(CardContext.getContext())){
                int deviceWidth = ConfigUtils.getScreenWidth();
                int leftMargin = mRowPadding.getLeft() > (deviceWidth/3)?deviceWidth/3: mRowPadding.getLeft();
                int rightMargin = mRowPadding.getRight() > (deviceWidth/3)?deviceWidth/3: mRowPadding.getRight();
                viewHolder.galleryView.setPadding(leftMargin, 0, rightMargin, 0);
                viewHolder.galleryViewEnd.setPadding(leftMargin, 0, rightMargin, 0);
            }else {
                viewHolder.galleryView.setPadding(mRowPadding.getLeft(), 0, mRowPadding.getRight(), 0);
                viewHolder.galleryViewEnd.setPadding(mRowPadding.getLeft(), 0, mRowPadding.getRight(), 0);
            }
        }
        viewHolder.galleryView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // prevPosition is captured before mSelectedIndex changes, so onItemSelected and
                // the observers learn both the old page and the new one.
                int prevPosition = mSelectedIndex;
                if (position != mSelectedIndex) {
                    setSelectedIndex(position);
                }
                onItemSelected(position, prevPosition, viewHolder);
            }
        });
        // The initial index must be set before the decorations and backgrounds are drawn, because
        // they read mSelectedIndex; the adapter is attached only after its data and decorations
        // are ready.
        setSelectedIndex(getInitSelectedIndex(viewHolder));
        viewHolder.galleryViewAdapter.setTopDecorateViewData(mSelectedIndex, cinemaTagValue, mShowIndexText, mNewInteractive);
        viewHolder.galleryViewAdapter.setBottomDecorateViewtData(mSelectedIndex);
        viewHolder.galleryViewAdapter.notifyDataSetChanged();
        viewHolder.galleryView.setAdapter(viewHolder.galleryViewAdapter);
        viewHolder.galleryView.setCurrentItem(mSelectedIndex);
        // Blur and gradient backgrounds are exclusive. Gradient style wins, and it also turns on
        // cover opacity in the transformer.
        if (isShowBgImg && !isGradientBgStyle) {
            viewHolder.doBlurBackground(mSelectedIndex);
        }
        if (isGradientBgStyle) {
            viewHolder.galleryTransformer.setCoverOpacity(true);
            viewHolder.mCardBg.setVisibility(View.GONE);
            viewHolder.gradientBgLayout.setVisibility(View.VISIBLE);
            viewHolder.doGradientBackground(mSelectedIndex, maskUrl, doudiColor, getRowWidth(CardContext.getContext()));
        } else {
            viewHolder.gradientBgLayout.setVisibility(View.GONE);
        }
        // Only the first page is reported here, and not for type "5"; pages reached later are
        // reported through onItemSelected.
        if (mSelectedIndex <= 0 && !StringUtils.equals(ITEM_AD_AUTO_PLAY, cinemaTagValue)) {
            sendCardShowPingback(0, 0, viewHolder);
        }
        // Auto scroll is driven only when the inner pager is the card library's ViewPager, which
        // also receives the card as tags.
        if (viewHolder.galleryView.getViewPager() instanceof org.velreren.basecore.widget.ViewPager && mCardHolder != null) {
            Card card = mCardHolder.getCard();
            if (card != null && card.show_control != null && card.show_control.slide_interval > 0) {
                // 有滚动间隔时间参数，就开启自动滚动
                int slide_interval_ms = card.show_control.slide_interval * 1000;
                viewHolder.autoLoopDelegate.setSlideIntervalInMillis(slide_interval_ms);
                viewHolder.autoLoopDelegate.startAutoScroll();
                // 不超过一组block时不允许滑动
                boolean canScroll = getBlockData() != null && getBlockData().size() <= 3 ? false : true;
                viewHolder.autoLoopDelegate.setSlideEnabled(canScroll);
            } else {
                // 否则停止自动滚动
                viewHolder.autoLoopDelegate.setSlideIntervalInMillis(0);
                viewHolder.autoLoopDelegate.stopAutoScroll();
            }
            ((org.velreren.basecore.widget.ViewPager) viewHolder.galleryView.getViewPager()).setTags(mCardHolder.getCard());
        }
    }

    /**
     * Maps a page position to that page's poster block; in loop mode the position may be -1 or
     * count. Returns null when the position is out of range or the model has no block. Example:
     * with count 4 in loop mode, -1 gives page 3.
     */
    private Block getPosterBlockByPosition(int position, GalleryRowModel.ViewHolder viewHolder) {
        int size = viewHolder.galleryViewAdapter.getCount();
        int realIndex = convertBlockIndex(position, size);
        Block result = null;
        if (realIndex >= 0 && realIndex < size) {
            AbsBlockModel absBlockModel = viewHolder.galleryViewAdapter.getItem(realIndex);
            if (absBlockModel != null) {
                result = absBlockModel.getBlock();
            }
        }
        return result;
    }

    protected int getLastGroupSize() {
        // Returns 2 for type "4" (no-more model plus end model), otherwise 1.
        return "4".equals(cinemaTagValue) ? 2 : LAST_GROUP_SIZE;
    }

    /**
     * On page id "1" the 1-based index is also stored under "movie_channel_scroll_to_index".
     */
    private void setSelectedIndex(int index) {
        mSelectedIndex = index;
        if ("1".equals(mPageId)) {
            SharedPreferencesFactory.set(CardContext.getContext(), "movie_channel_scroll_to_index", mSelectedIndex + 1);
        }

    }

    private int getInitSelectedIndex(GalleryRowModel.ViewHolder viewHolder) {
        // Picks the start page. On "film_rec_sub" the stored index is restored and clamped: stored
        // 5 with 3 pages gives 2. A negative result falls back to 1 for non-looping type "2" with
        // more than one page, and to 0 otherwise. A non-negative index from an earlier bind is
        // kept.
        int index = mSelectedIndex;

        if ("film_rec_sub".equals(mPageId)) {
            index = SharedPreferencesFactory.get(CardContext.getContext(), "movie_channel_scroll_to_index", mSelectedIndex);
            if (viewHolder.galleryViewAdapter != null) {
                int size = viewHolder.galleryViewAdapter.getCount();
                if (index >= 0 && index < size) {
                    return index;
                } else if (index >= size) {
                    //越界时下标设置为最大
                    return size - 1;
                }
            }
        }
        if (index < 0 && viewHolder.galleryViewAdapter != null) {
            int size = viewHolder.galleryViewAdapter.getCount();
            if ("2".equals(cinemaTagValue)) {
                if (!isLoop && size > 1) {
                    index = 1;
                } else {
                    index = 0;
                }
            } else {
                //默认在第1个位置
                index = 0;
            }
            if (size <= 1 && !TextUtils.isEmpty(mShowIndexText) && mShowIndexText.equals("1")) {
                index = 0;
            }
            return index;
        }
        return index;
    }

    protected void onItemSelected(int index, int prevPosition, VH holder) {
        // Ignores indexes at or past the adapter count; mSelectedIndex has already been updated by
        // the listener.
        if (holder.galleryViewAdapter != null && index < holder.galleryViewAdapter.getCount()) {
            // On the last page of type "4" the no-more overlay is shown, 200 dp wide in gradient
            // style; it is hidden on every other page.
            if ("4".equals(cinemaTagValue) && index == holder.galleryViewAdapter.getCount() - 1) {
                if(isGradientBgStyle){
                    this.mNoMoreModel.setBlockWidth(DensityUtils.dip2px(CardContext.getContext(), 200.0F));
                }
                holder.showNoMoreBlockModel(mNoMoreModel, mCardHelper);
            } else {
                holder.mNoMore.setVisibility(View.GONE);
            }
            // Decorations and backgrounds use mSelectedIndex, not the index argument; both are
            // equal when called from the page listener.
            holder.galleryViewAdapter.setTopDecorateViewData(mSelectedIndex, cinemaTagValue, mShowIndexText, mNewInteractive);
            holder.galleryViewAdapter.setBottomDecorateViewtData(mSelectedIndex);
            if (isShowBgImg && !isGradientBgStyle) {
                holder.doBlurBackground(mSelectedIndex);
            }
            if (isGradientBgStyle) {
                holder.doGradientBackground(mSelectedIndex, maskUrl, doudiColor, getRowWidth(CardContext.getContext()));
            }
            sendCardShowPingback(index, prevPosition, holder);
            // Registered observers hear about the change only after the pingback has been posted.
            if (holder.mObservableDelegate != null) {
                holder.mObservableDelegate.onPageChanged(index, prevPosition);
            }
        }
    }

    @Override
    protected BlockParams createBlockParams(int position) {
        return new BlockParams(position);
    }

    /**
     * 发送卡片展示PingBack
     *
     * @param index       当前位置
     * @param prevPosition 上一次位置
     */
    private void sendCardShowPingback(int index, int prevPosition, GalleryRowModel.ViewHolder holder) {
        // Posted to the root view, so the work runs on the UI thread after pending layout.
        // realPosition is the page's poster slot in mBlockList. Example: with 10 blocks, index 2
        // gives 7 < 9 and is sent; index 3 gives 10 and is not.
        holder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                int realPosition = index * GROUP_SIZE + 1;
                Card card = mCardHolder.getCard();
                int size = mBlockList == null ? 0 : mBlockList.size();
                if (size > 0 && realPosition < size - 1) {
                    final PingbackDispatcher pingbackDispatcher = holder.getPingbackDispatcher();
                    Block block = getPosterBlockByPosition(index, holder);
                    // Cinema types "2" and "4" also report neighbouring posters; other types
                    // report only the selected one.
                    if ("2".equals(cinemaTagValue) || "4".equals(cinemaTagValue)) {
                        showPingbackAsCinema(block, card, holder, index, pingbackDispatcher);
                    } else {
                        showPingbackAsFocus(block, card, holder, index, pingbackDispatcher);
                    }
                    // The whole-card block show is sent once per card, guarded by the card's seen
                    // flag.
                    if (!card.isSeen() && PingbackHelper.needSendPingback(card, null)) {
                        final Bundle extras = new Bundle();
                        PingbackHelper.addPingbackFlag(extras);
                        pingbackDispatcher.sendCardBlocksShow(index, card, card.blockList, extras);
                        card.setSeen(true);
                    }
                    // The ad auto-play type also broadcasts the current and previous positions,
                    // the block and its view holder on the card event bus.
                    if (StringUtils.equals(ITEM_AD_AUTO_PLAY, cinemaTagValue)) {
                        CardEventBusManager.getInstance().post(new GalleryRowModelMessageEvent()
                                .setAbsRowModel(GalleryRowModel.this)
                                .setBlockViewHolder(holder.galleryViewAdapter.getBlockViewHolder(index))
                                .setCardAdapter(holder.getAdapter())
                                .setCurrentBlock(holder.galleryViewAdapter.getItem(index))
                                .setCurrentPosition(index)
                                .setPrevPosition(prevPosition));
                    }
                    CardLog.v(TAG, "sendCardShowSection sendPingback at ", index);
                }
            }
        });
    }

    /**
     * Falls back to "" when page_st is null, and leaves mPageId unchanged when there is no page
     * base.
     */
    private void checkPageId() {
        if (getCardHolder() != null && getCardHolder().getPageBase() != null) {
            PageBase pageBase = getCardHolder().getPageBase();
            mPageId = pageBase.page_st == null ? "" : pageBase.page_st;
        }
    }

    /**
     * 剧场卡片：发送当前卡片及前后推荐卡片的展示pingback
     */
    private void showPingbackAsCinema(Block selectedBlock, Card card, GalleryRowModel.ViewHolder holder, int currentSelectIndex, PingbackDispatcher pingbackDispatcher) {

        // Builds three candidates: type "4" uses selected, next and next-but-one; other types use
        // previous, selected and next. Missing neighbours come back null and are skipped; in loop
        // mode -1 and count wrap to the other end.
        int startAt = currentSelectIndex + 1;
        List<Block> showBlockList = new ArrayList<>(GROUP_SIZE);
        if ("4".equals(cinemaTagValue)) {
            showBlockList.add(selectedBlock);
            showBlockList.add(getPosterBlockByPosition(startAt++, holder));
            showBlockList.add(getPosterBlockByPosition(startAt++, holder));
        } else {
            showBlockList.add(getPosterBlockByPosition(startAt - 2, holder));
            showBlockList.add(selectedBlock);
            showBlockList.add(getPosterBlockByPosition(startAt++, holder));
        }
        int size = holder.galleryViewAdapter.getCount();
        // Whether the card allows pingbacks is checked once and reused for every candidate and for
        // the focus pingback.
        boolean isSend = PingbackHelper.needSendPingback(card, null);
        for (int i = 0, showSize = showBlockList.size(); i < showSize; i++) {
            Block block = showBlockList.get(i);
            // Each block's show pingback goes out once per ITEM_SCENE_SHOW. The index passed is
            // currentSelectIndex - 1 + i, wrapped by convertBlockIndex.
            if (block != null && !block.isSeen(ITEM_SCENE_SHOW)) {
                sendRecommendShowPingback(pingbackDispatcher, holder, convertBlockIndex(currentSelectIndex - 1 + i, size), card, block, showBlockList, isSend);
                block.setSeen(ITEM_SCENE_SHOW, true);
            }
        }
        //发送当前选中block的焦点pingback
        if (isSend && selectedBlock != null && !selectedBlock.isSeen(ITEM_SCENE_FOCUS)) {
            Bundle extras = new Bundle();
            Bundle extra = getExtraFromAdapter(holder);
            if (extra != null) {
                extras.putAll(extra);
            }
            extras.putString("t", ITEM_SCENE_FOCUS);
            PingbackHelper.addPingbackFlag(extras);
            pingbackDispatcher.sendBlockSectionShow(0, selectedBlock, extras);
            selectedBlock.setSeen(ITEM_SCENE_FOCUS, true);
        }
    }


    /**
     * 焦点图：发送当前选中卡片的展示pingback
     */
    private void showPingbackAsFocus(Block selectedBlock, Card card, GalleryRowModel.ViewHolder holder, int currentSelectIndex, PingbackDispatcher pingbackDispatcher) {
        // Sent once per block using the block's plain seen flag; r_usract comes from the card
        // statistics, and the adapter's extras are merged over it.
        if (selectedBlock == null || selectedBlock.isSeen()) {
            return;
        }
        Bundle extras = new Bundle();
        if (card.cardStatistics != null) {
            extras.putString("r_usract", card.cardStatistics.r_show_usract);
        }
        Bundle extra = getExtraFromAdapter(holder);
        if (extra != null) {
            extras.putAll(extra);
        }
        pingbackDispatcher.sendBlockSectionShow(currentSelectIndex, selectedBlock, extras);
        selectedBlock.setSeen(true);
    }

    private void sendRecommendShowPingback(PingbackDispatcher pingbackDispatcher, GalleryRowModel.ViewHolder holder, int currentSelectIndex, Card card, Block block, List<Block> showBlockList, boolean isSend) {
        final Bundle extras = new Bundle();
        if (card.cardStatistics != null) {
            extras.putString("r_usract", card.cardStatistics.r_show_usract);
        }
        Bundle extra = getExtraFromAdapter(holder);
        if (extra != null) {
            extras.putAll(extra);
        }
        // The section show is sent with the pingback flag, and the flag is then removed so that
        // the recommend-show dispatch, which is sent in every case, does not carry it.
        if (isSend) {
            PingbackHelper.addPingbackFlag(extras);
            pingbackDispatcher.sendBlockSectionShow(currentSelectIndex, block, extras);
            PingbackHelper.removePingbackFlag(extras);
        }
        //用block自身的统计参数覆盖qpid、aid和block
        extractOverrideParameters(block, extras);
        pingbackDispatcher.dispatchRecommendShow(currentSelectIndex, card, showBlockList, extras, true);
    }

    private void extractOverrideParameters(Block block, Bundle extras) {
        // qpid, aid and block come from blockStatistics first, and each missing one falls back to
        // the click event statistics. qpid and aid become "" when both sources lack them; block is
        // written only when non-empty, leaving any adapter-supplied value otherwise.
        String qpid = null;
        String aid = null;
        String block_s = null;
        BlockStatistics blockStatistics = block.blockStatistics;
        if (blockStatistics != null) {
            qpid = block.blockStatistics.qpid;
            aid = block.blockStatistics.aid;
            block_s = block.blockStatistics.getBlockValueFromPbStr();
        }
        EventStatistics eventStatistics = block.getClickEventStatistics();
        if (eventStatistics != null) {
            if (qpid == null) {
                qpid = eventStatistics.qpid;
            }
            if (aid == null) {
                aid = eventStatistics.aid;
            }
            if (block_s == null) {
                block_s = eventStatistics.getBlockValueFromPbStr();
            }
        }
        extras.putString("qpid", qpid == null ? "" : qpid);
        extras.putString("aid", aid == null ? "" : aid);
        if (!TextUtils.isEmpty(block_s)) {
            extras.putString("block", block_s);
        }
    }

    private Bundle getExtraFromAdapter(GalleryRowModel.ViewHolder holder) {
        // Returns null when there is no holder, adapter or extras; callers merge the bundle only
        // when it is non-null.
        Bundle extras = null;
        if (holder != null) {
            ICardAdapter cardAdapter = holder.getAdapter();
            if (cardAdapter != null) {
                PingbackExtra pingbackExtras = cardAdapter.getPingbackExtras();
                if (pingbackExtras != null) {
                    extras = pingbackExtras.toBundle();
                }
            }
        }
        return extras;
    }

    /**
     * 循环模式下把-1和size分别映射到最后一页和第一页
     *
     * @param size               当前的页数
     */
    private int convertBlockIndex(int currentSelectIndex, int size) {
        // Only one step is wrapped: with size 4, -1 becomes 3 and 4 becomes 0, while -2 or 5 are
        // returned unchanged and then fail the range check in getPosterBlockByPosition.
        if (isLoop) {
            if (currentSelectIndex == -1) {
                return size - 1;
            }
            if (currentSelectIndex == size) {
                return 0;
            }
        }
        return currentSelectIndex;
    }

    @Override
    public boolean manualCardShowPingback() {
        // The row sends its own per-page show pingbacks instead of a generic card show.
        return true;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.card_gallery_layout;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    /**
     * 通过热区点击切换手动滚动
     */
    public boolean isClickForScroll(EventData clickBlock, GalleryRowModel.ViewHolder viewHolder){
        // Works only in the "cinema_interactive" mode. A click on a block other than the selected
        // one smoothly scrolls the pager toward it and returns true; every other case returns
        // false.
        if(!"1".equals(mNewInteractive)){
            CardLog.d(TAG, "mNewInteractive: " + mNewInteractive);
            return false;
        }
        GalleryViewAdapter adapter = viewHolder.getGalleryViewAdapter();
        UltraViewPager viewPager = viewHolder.getGalleryView();
        if(adapter != null && viewPager != null) {
            AbsBlockModel selectedItem = adapter.getItem(mSelectedIndex);
            CardLog.d(TAG, "selectedItem: " + selectedItem);
            if(selectedItem != null && selectedItem.getBlock() != null) {
                Block clickItem = CardDataUtils.getBlock(clickBlock);
                CardLog.d(TAG, "clickBlock: " + clickItem);
                if (clickItem != null && !TextUtils.isEmpty(clickItem.block_id)) {
                    if(TextUtils.equals(selectedItem.getBlock().block_id, clickItem.block_id)){
                        CardLog.d(TAG, "selectedItem is equal clickBlock");
                        return false;
                    }
                    // Scans the full model list and keeps, for each of the two ids, the last
                    // position that matches. Page slots are 3 apart, so the distance divided by
                    // GROUP_SIZE gives the page offset. Example: selected at 4, clicked at 10,
                    // mSelectedIndex 1 gives page 3.
                    List<AbsBlockModel> modelList = getBlockModelList();
                    int selectedItemPos = -1, clickItemPos = -1;
                    for (int i = 0; i < modelList.size(); i++) {
                        AbsBlockModel model = modelList.get(i);
                        if(model != null && model.getBlock() != null && !TextUtils.isEmpty(model.getBlock().block_id)) {
                            String blockId = model.getBlock().block_id;
                            if (TextUtils.equals(clickItem.block_id, blockId)) {
                                clickItemPos = i;
                            } else if (TextUtils.equals(selectedItem.getBlock().block_id, blockId)) {
                                selectedItemPos = i;
                            }
                        }
                    }
                    CardLog.d(TAG, "selectedItemPos: " + selectedItemPos + " ; clickItemPos: " + clickItemPos + " ; mSelectedIndex: " + mSelectedIndex);
                    if (selectedItemPos != -1 && clickItemPos != -1){
                        int index = -1;
                        if(clickItemPos < selectedItemPos){
                            index = mSelectedIndex - (selectedItemPos - clickItemPos) / GROUP_SIZE;
                        } else if (clickItemPos > selectedItemPos){
                            index = mSelectedIndex + (clickItemPos - selectedItemPos) / GROUP_SIZE;
                        } else {
                            return false;
                        }
                        viewPager.setCurrentItem(index, true);
                        return true;
                    }
                }
            }
        } else {
            CardLog.d(TAG, "galleryViewAdapter == null || viewPager == null");
        }
        return false;
    }

    /**
     * Holds the main and end pagers, the decoration and background containers, the pager adapter
     * and the default transformer, plus observer and shared-data objects that are created on first
     * use.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder implements IViewPagerGetter {
        /**
         * Overlay colour painted over blurred backgrounds; it starts at 15% black and setBackAlpha
         * can change it.
         */
        int blackAlpha15 = ColorAlphaUtils.applyAlpha(0.15f, Color.BLACK);
        GalleryViewAdapter galleryViewAdapter;
        ScaleTransformer galleryTransformer;
        ViewGroup galleryTopLayout;
        UltraViewPager galleryView;
        UltraViewPager galleryViewEnd;
        ViewGroup galleryBottomLayout;
        RelativeLayout endRelativeLayout;
        ViewGroup mBgLayout;
        ViewGroup mCardBg;
        RelativeLayout mNoMore;
        ViewGroup gradientBgLayout;
        ImageView gradientMask;
        ImageView gradientBg;
        ObservableDelegate mObservableDelegate;
        ObservableShareData mObservableShareData;
        AutoLoopDelegate autoLoopDelegate;
        Drawable bgGradientDrawable;
        /**
         * 单个卡片的View
         */
        public ViewHolder(View rootView) {
            super(rootView);
            // The adapter and transformer are created before the views are looked up; the
            // auto-loop delegate comes last because it needs galleryView.
            galleryViewAdapter = initAdapter();
            galleryTransformer = initTransformer();
            galleryTopLayout = (ViewGroup) findViewById(R.id.card_gallery_top_layout);
            galleryView = (UltraViewPager) findViewById(R.id.card_gallery);
            galleryViewEnd = (UltraViewPager) findViewById(R.id.card_gallery_end);
            galleryBottomLayout = (ViewGroup) findViewById(R.id.card_gallery_bottom_layout);
            endRelativeLayout = (RelativeLayout) findViewById(R.id.card_cinema_end);
            mBgLayout = (ViewGroup) findViewById(R.id.card_gallery_bg_layout);
            mCardBg = (ViewGroup) findViewById(R.id.card_background);
            mNoMore = (RelativeLayout) findViewById(R.id.no_more);
            gradientBgLayout = (ViewGroup) findViewById(R.id.card_gradient_bg_layout);
            gradientMask = (ImageView) findViewById(R.id.gradient_mask);
            gradientBg = (ImageView) findViewById(R.id.gradient_bg);
            autoLoopDelegate = initAutoLoopDelegate();
        }

        private AutoLoopDelegate initAutoLoopDelegate() {
            return new AutoLoopDelegate(galleryView);
        }

        public Object getBlockViewHolder(int position) {
            if (galleryViewAdapter != null) {
                return galleryViewAdapter.getBlockViewHolder(position);
            }
            return null;
        }

        public void unRegisterObserver(String key) {
            if (mObservableDelegate != null) {
                mObservableDelegate.unRegisterObserver(key);
            }
        }

        public void registerObserver(String key, ViewPagerObserver observer) {
            // The delegate is created on first registration and bound to the inner view pager;
            // until then getViewPager returns null and the other lookups return null or false.
            if (mObservableDelegate == null) {
                mObservableDelegate = new ObservableDelegate();
                mObservableDelegate.setViewPager(galleryView.getViewPager());
            }
            mObservableDelegate.registerObserver(key, observer);
        }

        public ViewPagerObserver get(String key) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.get(key);
            }
            return null;
        }

        public void unRegisterAll() {
            if (mObservableDelegate != null) {
                mObservableDelegate.unRegisterAll();
            }
        }

        public boolean has(String key) {
            if (mObservableDelegate != null) {
                return mObservableDelegate.has(key);
            }
            return false;
        }

        public ViewGroup getViewPager() {
            if (mObservableDelegate != null) {
                return mObservableDelegate.getViewPager();
            }
            return null;
        }

        public void doBlurBackground(int currentSelectIndex) {
            // Loads the selected poster's first image, shrinks it to a tenth of each side
            // (1000x600 becomes 100x60), blurs it with radius 20, paints the overlay colour on it
            // and sets the result as the background layer. Nothing changes when loading fails or
            // the block has no images.
            Block block = galleryViewAdapter.getItem(currentSelectIndex).getBlock();
            if (!CollectionUtils.isNullOrEmpty(block.imageItemList)) {
                Image image = block.imageItemList.get(0);
                if (image != null && !TextUtils.isEmpty(image.url)) {
                    ImageLoader2.getInstance().loadImageWithConverter(galleryView.getContext(), image.url, new ImageCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception e, Bitmap bitmap) {
                            if (bitmap != null) {
                                mBgLayout.setBackgroundDrawable(new BitmapDrawable(galleryView.getResources(), bitmap));
                            }
                        }
                    }, new ImageLoader2.Converter<Bitmap>() {
                        @Override
                        public Bitmap convert(byte[] bytes) {
                            Bitmap bitmap = ImageLoader2.decodeBitmap(CardContext.getContext(), bytes);
                            if (bitmap != null) {
                                Bitmap templateBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10, false);
                                templateBitmap = BitmapUtils.blur(templateBitmap, 20);
                                BitmapUtils.drawColor(templateBitmap, blackAlpha15);
                                return templateBitmap;
                            }
                            return null;
                        }
                    });
                } else {
                    DebugLog.e(TAG, "doBlurBackground error");
                }
            }
        }

        private void setGradientDrawable(final Bitmap bitmap, final String bgColor, int width) {
            // Builds a two-layer background: the image, inset from the left so that it fills the
            // right 246 dp, under a left-to-right gradient from the solid colour to that colour at
            // 75% alpha. An unparsable colour gives 0.
            int color = ColorUtils.parseColor(bgColor, 0);
            Drawable[] layers = new Drawable[2];
            //第一层，图片
            Drawable png;
            if (bitmap != null) {
                png = new BitmapDrawable(gradientBg.getResources(), bitmap);
            } else {
                png = new ColorDrawable(Color.TRANSPARENT);
            }
            //第二层，渐变
            GradientDrawable gradient;
            gradient = new GradientDrawable();
            //从左到右
            gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            int endColor = ColorAlphaUtils.applyAlpha(0.75f, color);
            //android 10及以上版本 才支持
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                gradient.setColors(new int[]{color, color, endColor}, new float[]{0, 0.4f, 1f});
            } else {
                gradient.setColors(new int[]{color, color, endColor});
            }
            layers[0] = png;
            layers[1] = gradient;
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // Example: width 1080 px at density 3 makes 246 dp = 738 px, so the image layer is
            // inset by 342 px.
            int left = width - DensityUtils.dip2px(gradientBg.getContext(), 246.0F);
            //第一层显示图片的范围
            layerDrawable.setLayerInset(0, left, 0, 0, 0);
            // The layers are flattened into a bitmap and then cross-faded in 200 ms from the
            // previous result; on the first call the fade runs from the new drawable to itself.
            Drawable drawable = changeToDrawable(layerDrawable, width);
            if (bgGradientDrawable == null) {
                bgGradientDrawable = drawable;
            }
            final Drawable[] drawables = {bgGradientDrawable, drawable};
            bgGradientDrawable = drawable;
            TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
            transitionDrawable.setCrossFadeEnabled(false);
            transitionDrawable.startTransition(200);
            gradientBg.setBackground(transitionDrawable);
        }

        private Drawable changeToDrawable(LayerDrawable drawable, int width) {
            // Uses the view's laid-out size when known, and otherwise the passed width and a 280
            // dp height.
            int width2 = getLayerDrawableWidth(width);
            int height = getLayerDrawableHeight();
            Bitmap bitmap = Bitmap.createBitmap(width2, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width2, height);
            drawable.draw(new Canvas(bitmap));
            return new BitmapDrawable(gradientBg.getResources(), bitmap);
        }

        private int getLayerDrawableWidth(int width) {
            int width2 = gradientBg.getWidth();
            return width2 > 0 ? width2 : width;
        }

        private int getLayerDrawableHeight() {
            int height = gradientBg.getHeight();
            return height <= 0 ? DensityUtils.dip2px(gradientBg.getContext(), 280.0F) : height;
        }

        void doGradientBackground(int currentSelectIndex, String imgUrl, final String colorStr, final int width) {
            // The block's "bg_color" other value overrides the card's fallback colour. With an
            // image url the gradient is built in the image callback, even when the bitmap is null;
            // without a url it is built from the colour alone; an empty image list builds nothing.
            // The top mask loads separately.
            Block block = galleryViewAdapter.getItem(currentSelectIndex).getBlock();
            String bgColor = block.getValueFromOther("bg_color");
            final String finalColorStr;
            if (!StringUtils.isEmpty(bgColor)) {
                finalColorStr = bgColor;
            } else {
                finalColorStr = colorStr;
            }
            if (!CollectionUtils.isNullOrEmpty(block.imageItemList)) {
                Image image = block.imageItemList.get(0);
                if (image != null && !TextUtils.isEmpty(image.url)) {
                    final String currentUrl = image.url;
                    ImageLoader2.getInstance().loadImage(galleryView.getContext(), currentUrl, new ImageCallback<Bitmap>() {
                        @Override
                        public void onResult(Exception e, Bitmap bitmap) {
                            setGradientDrawable(bitmap, finalColorStr, width);
                        }
                    });
                } else {
                    setGradientDrawable(null, finalColorStr, width);
                }

            }
            if (!StringUtils.isEmpty(imgUrl)) {
                ImageLoader2.getInstance().loadImage(galleryView.getContext(), imgUrl, new ImageCallback<Bitmap>() {
                    @Override
                    public void onResult(Exception e, Bitmap bitmap) {
                        if (bitmap != null) {
                            gradientMask.setBackground(new BitmapDrawable(galleryView.getResources(), bitmap));
                        }
                    }
                });
            }
        }

        public void setNewGap(boolean isNewGap) {
            // These three setters only adjust the default transformer; the custom transformers for
            // types "3" and "5" are configured in onBindBlocksViewData.
            if (galleryTransformer != null) {
                galleryTransformer.setNewGap(isNewGap);
            }
        }

        public void setTransformerScale(float scale) {
            if (galleryTransformer != null) {
                galleryTransformer.setMinScale(scale);
            }
        }

        public void setPivotType(int type) {
            if (galleryTransformer != null) {
                galleryTransformer.setPivotType(type);
            }
        }

        /**
         * Protected so that subclasses can supply a different adapter; it is called from the
         * constructor.
         */
        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter();
        }

        private ScaleTransformer initTransformer() {
            ScaleTransformer scaleTransformer = new ScaleTransformer();
            // The default transformer draws a black layer over the side pages.
            scaleTransformer.isBlackLayer(true);
            return scaleTransformer;
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            // Lifecycle events go to the parent, the observers and the auto-loop delegate, so auto
            // scroll can react to them.
            super.onEvent(event);
            if(mObservableDelegate != null) {
                mObservableDelegate.dispatchEvent(event);
            }
            autoLoopDelegate.onEvent(event);
        }

        @Override
        public void onScrollStateChanged(ViewGroup listView, int scrollState) {
            // Only the current page is notified, through the ScrollStateListener stored as its
            // view tag.
            super.onScrollStateChanged(listView, scrollState);
            //通知当前页的holder
            if (galleryViewAdapter.mPrimaryView != null && galleryViewAdapter.mPrimaryView.getTag() instanceof ScrollStateListener) {
                ((ScrollStateListener) (galleryViewAdapter.mPrimaryView.getTag())).onScrollStateChanged(listView, scrollState);
            }
        }

        /**
         * 设置背景黑色遮罩的透明度
         */
        public void setBackAlpha(float alphaOfBlack) {
            // Values outside 0..1 are ignored.
            if (Float.compare(alphaOfBlack, 0) >= 0 && Float.compare(alphaOfBlack, 1) <= 0) {
                this.blackAlpha15 = ColorAlphaUtils.applyAlpha(alphaOfBlack, Color.BLACK);
            }
        }

        public void showEndBlockModel(AbsBlockModel blockModel, ICardHelper helper) {
            // Switches to end-block mode: hides every gallery part, rebuilds the end container
            // from scratch and binds a new holder. Does nothing when the model or helper is null;
            // resetViewStatus undoes the visibility changes.
            if (blockModel != null && helper != null) {
                endRelativeLayout.setVisibility(View.VISIBLE);
                galleryView.setVisibility(View.GONE);
                galleryTopLayout.setVisibility(View.GONE);
                galleryBottomLayout.setVisibility(View.GONE);
                galleryViewEnd.setVisibility(View.GONE);
                RelativeLayout viewGroup = endRelativeLayout;
                viewGroup.removeAllViews();
                View view = blockModel.createView(viewGroup);
                viewGroup.addView(view);
                BlockViewHolder holder = blockModel.createViewHolder(view);
                view.setTag(holder);
                holder.setParentHolder(this);
                holder.setAdapter(getAdapter());
                blockModel.bindViewData(this, holder, helper);
            }
        }

        public void showNoMoreBlockModel(AbsBlockModel blockModel, ICardHelper helper) {
            // Rebuilds the no-more overlay the same way, but leaves the gallery visible.
            if (blockModel != null && helper != null) {
                mNoMore.setVisibility(View.VISIBLE);
                RelativeLayout viewGroup = mNoMore;
                viewGroup.removeAllViews();
                View view = blockModel.createView(viewGroup);
                viewGroup.addView(view);
                BlockViewHolder holder = blockModel.createViewHolder(view);
                view.setTag(holder);
                holder.setParentHolder(this);
                holder.setAdapter(getAdapter());
                blockModel.bindViewData(this, holder, helper);
            }
        }

        @Override
        public ShareDataObservable getViewPagerShareDataObservable() {
            if (mObservableShareData == null) {
                mObservableShareData = new ObservableShareData();
            }
            return mObservableShareData;
        }

        @Override
        public IViewPagerController getViewPagerController() {
            return autoLoopDelegate;
        }

        @Override
        public void setAdapter(ICardAdapter adapter) {
            // Changing the adapter drops all registered page observers.
            super.setAdapter(adapter);
            unRegisterAll();
        }

        public void setCurrentItem(int position, boolean smoothScroll) {
            galleryView.setCurrentItem(position, smoothScroll);
        }

        public UltraViewPager getGalleryView() {
            return galleryView;
        }

        public GalleryViewAdapter getGalleryViewAdapter() {
            return galleryViewAdapter;
        }

        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        public void setCurrentSelectedItem(int item) {
            // Out-of-range items are ignored.
            if(item >= 0 && item < galleryViewAdapter.getCount()){
                galleryView.setCurrentItem(item, true);
            }
        }
    }

    @Override
    public boolean hasVideo() {
        // Also true when the parent reports video, even if no block had a video list.
        return hasVideo || super.hasVideo();
    }

    @Override
    public List<AbsBlockModel> getVisibleBlockModels() {
        // Returns only the selected page's poster model at 3×index+1; with no selection (-1) the
        // index is -2 and the list is empty.
        List<AbsBlockModel> visibleBlockModels;
        if (CollectionUtils.isNotEmpty(mAbsBlockModelList)) {
            visibleBlockModels = new ArrayList<>();
            int index = mSelectedIndex * GROUP_SIZE + 1;
            if (index >= 0 && index < mAbsBlockModelList.size()) {
                visibleBlockModels.add(mAbsBlockModelList.get(index));
            }
        } else {
            visibleBlockModels = super.getVisibleBlockModels();
        }
        return visibleBlockModels;
    }

    /**
     * Pager adapter over the triple list. Page p shows mSource[3p+1], and the adapter also fills
     * the row's top and bottom containers from 3p and 3p+2; destroyed page views go to a pool and
     * are reused by view type.
     */
    public static class GalleryViewAdapter extends PagerAdapter {

        protected List<AbsBlockModel> mSource;
        protected List<AbsBlockModel> mOldSource = new ArrayList<>();
        /**
         * Bound block holders by page position; filled in getViewAndSetData and cleared in
         * destroyItem.
         */
        protected HashMap<Integer, BlockViewHolder> mBlockViewHolderMap;
        protected ICardHelper mCardHelper;
        ViewPagerPool mViewPagerPool = new ViewPagerPool();//view缓存池
        private int bottomType;
        private GalleryRowModel.ViewHolder rowViewHolder;
        private int topType;
        /**
         * View of the current primary page, updated by setPrimaryItem and read by the row holder's
         * scroll forwarding.
         */
        public View mPrimaryView;

        public BlockViewHolder getBlockViewHolder(int index) {
            if (mBlockViewHolderMap != null) {
                return mBlockViewHolderMap.get(index);
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-instantiate every page on
            // notifyDataSetChanged, so a changed source is fully rebound.
            return POSITION_NONE;
        }

        public void deleteOldSourceIndex(int index) {
            // Mirrors removeBlockFromCard on the saved copy by removing the models at index,
            // index-1 and index-2; indexes below 2 do nothing.
            if (index >= 2) {
                AbsBlockModel deleteBlockModel = mOldSource.get(index);
                AbsBlockModel remove1 = mOldSource.get(index - 1);
                AbsBlockModel remove2 = mOldSource.get(index - 2);
                mOldSource.remove(deleteBlockModel);
                mOldSource.remove(remove1);
                mOldSource.remove(remove2);
            }
        }

        public void saveOldSource(List<AbsBlockModel> oldSource) {
            mOldSource.addAll(oldSource);
        }

        public void setRowViewHolder(GalleryRowModel.ViewHolder rowViewHolderIn) {
            rowViewHolder = rowViewHolderIn;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A pooled view is reused only when it has no parent; otherwise getViewAndSetData
            // creates a new one.
            AbsBlockModel blockModel = getItem(position);
            // 从缓存池中寻找可复用的view
            CardViewItem cardViewItem = mViewPagerPool.get(blockModel.getBlockViewType());
            View availableView = null;
            if (cardViewItem instanceof CardEventSubscriber) {
                View itemView = ((CardEventSubscriber) cardViewItem).itemView;
                if (itemView.getParent() == null) {
                    availableView = itemView;
                }
            }
            return getViewAndSetData(container, availableView, blockModel, position);
        }

        public AbsBlockModel getTopItem(int position) {
            return mSource.get(position * GROUP_SIZE);
        }

        private void setDecorateViewData(final ViewGroup container, final AbsBlockModel absBlockModel, boolean isReCreate) {
            // Rebuilds the container when the model's view type changed since the last call, and
            // otherwise rebinds the holder tagged on its first child.
            View preView = null;
            BlockViewHolder blockViewHolder;
            if (isReCreate) {
                container.removeAllViews();
                View view = absBlockModel.createView(container);
                preView = view;
                container.addView(view);
                blockViewHolder = absBlockModel.createViewHolder(view);
                preView.setTag(blockViewHolder);
            } else {
                preView = container.getChildAt(0);
                blockViewHolder = (BlockViewHolder) preView.getTag();
            }
            if (blockViewHolder != null) {
                blockViewHolder.setParentHolder(rowViewHolder);
                blockViewHolder.setAdapter(rowViewHolder.getAdapter());
                absBlockModel.bindViewData(rowViewHolder, blockViewHolder, mCardHelper);
            }
            final View fView = preView;
            // Only grows the container height after layout: height 120 with content 150 gives 150,
            // while content 100 keeps 120.
            container.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = container.getLayoutParams();
                    int height = fView.getMeasuredHeight();
                    if (height > 0) {
                        if (lp.height < height) {
                            lp.height = height;
                            container.setLayoutParams(lp);
                        }
                    }
                }
            });
        }

        public AbsBlockModel getItem(int position) {
            return mSource.get(position * GROUP_SIZE + 1);
        }

        public void setData(List<AbsBlockModel> sourceList) {
            // Resets the remembered top and bottom view types to -1 so that the next decoration
            // calls rebuild both containers, and starts a fresh holder map.
            mSource = sourceList;
            bottomType = -1;
            topType = -1;
            int dataSize = CollectionUtils.size(sourceList);
            if (dataSize > 0) {
                mBlockViewHolderMap = new HashMap<>(sourceList.size());
            } else {
                mBlockViewHolderMap = new HashMap<>();
            }
        }

        public void cacheView(Object object) {
            if (object instanceof View) {
                Object tag = ((View) object).getTag();
                if (tag instanceof CardViewItem) {
                    mViewPagerPool.put(((CardViewItem) tag));
                }

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed views go to the pool for instantiateItem, and their cached holder is
            // dropped.
            container.removeView((View) object);
            cacheView(object);
            mBlockViewHolderMap.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Integer division, so trailing models that don't fill a page are ignored: 10 models
            // give 3 pages.
            return mSource == null ? 0 : mSource.size() / GROUP_SIZE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mPrimaryView = (View) object;
        }

        private View getViewAndSetData(ViewGroup container, View preView, AbsBlockModel absBlockModel, int position) {
            View view = preView;
            BlockViewHolder blockViewHolder;
            if (view == null) {
                // A new view is tagged with its holder so that a later reuse from the pool can
                // read the holder back from the tag.
                view = absBlockModel.createView(container);
                blockViewHolder = absBlockModel.createViewHolder(view);
                if (blockViewHolder != null){
                    view.setTag(blockViewHolder);
                }
            } else {
                blockViewHolder = (BlockViewHolder) view.getTag();
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewPager.LayoutParams();
                view.setLayoutParams(params);
            }
            // The page width follows the container's measured width, and the model gets the same
            // width before binding.
            params.width = container.getMeasuredWidth();
            absBlockModel.setBlockWidth(params.width);
            if (blockViewHolder != null) {
                blockViewHolder.setListPosition(position);
                blockViewHolder.setParentHolder(rowViewHolder);
                blockViewHolder.setAdapter(rowViewHolder.getAdapter());
                absBlockModel.bindViewData(rowViewHolder, blockViewHolder, mCardHelper);
            }
            //保存holder到缓存中
            mBlockViewHolderMap.put(position, blockViewHolder);
            container.addView(view);
            return view;
        }

        public void setCardHelper(ICardHelper cardHelper) {
            mCardHelper = cardHelper;
        }

        public void setBottomDecorateViewtData(int currentSelectIndex) {
            // Recreation is decided per container by comparing the view type with the one drawn
            // last time.
            AbsBlockModel bottomModel = getBottomItem(currentSelectIndex);
            boolean isReCreate = bottomModel.getBlockViewType() != bottomType;
            setDecorateViewData(rowViewHolder.galleryBottomLayout, bottomModel, isReCreate);
            bottomType = bottomModel.getBlockViewType();
        }

        /**
         * The index text is rewritten for types other than "1", "2" and "4", and also whenever
         * show_index_text is "1"; running it twice gives the same text.
         */
        public void setTopDecorateViewData(int currentSelectIndex, String cinemaTagValue, String showIntexText, String newInteractive) {
            AbsBlockModel absBlockModel = getTopItem(currentSelectIndex);
            boolean isReCreate = absBlockModel.getBlockViewType() != topType;
            boolean hasSpace = "1".equals(newInteractive);
            if (!"1".equals(cinemaTagValue) && !"2".equals(cinemaTagValue) && !"4".equals(cinemaTagValue)) {
                formatTopIndex(currentSelectIndex, hasSpace);
            }
            if (!TextUtils.isEmpty(showIntexText) && showIntexText.equals("1")) {
                formatTopIndex(currentSelectIndex, hasSpace);
            }
            setDecorateViewData(rowViewHolder.galleryTopLayout, absBlockModel, isReCreate);
            topType = absBlockModel.getBlockViewType();
        }

        /**
         * 把顶部文案格式化为"前缀+序号/总数"，hasSpace时在前缀与序号之间插入2空格
         */
        private void formatTopIndex(int currentSelectIndex, boolean hasSpace) {
            // Removes spaces, keeps the text before the first digit, and appends the 1-based page
            // and the page total. Example: "Top 1/5" at index 2 with 12 models and hasSpace gives
            // "Top  3/4".
            AbsBlockModel absBlockModel = getTopItem(currentSelectIndex);
            int topSize = mSource != null ? mSource.size() / 3 : 0;
            if (absBlockModel.getBlock().buttonItemList != null && absBlockModel.getBlock().buttonItemList.size() > 0) {
                String textCn = absBlockModel.getBlock().buttonItemList.get(0).text;
                textCn = textCn.replace(" ", "");
                String[] textCns = textCn.split("[0-9]");
                String space = hasSpace ? "  " : "";
                String formatText = textCns[0] + space + (currentSelectIndex + 1) + "/" + topSize;
                absBlockModel.getBlock().buttonItemList.get(0).text = formatText;
            }
        }

        public AbsBlockModel getBottomItem(int position) {
            return mSource.get(position * GROUP_SIZE + 2);
        }
    }


    public boolean updateData(Context context, EventData data, VH viewHolder) {
        // Removes the page that holds the dismissed block and re-binds. The page count before
        // removal includes the end models: 10 models give 3 pages.
        List<AbsBlockModel> modelList = getBlockModelList();
        Block block = CardDataUtils.getBlock(data);
        int totalPageSizeBeforeRemove = modelList.size() / GROUP_SIZE;
        CardLog.d(TAG, "totalPageBeforeRemove = " + totalPageSizeBeforeRemove);
        // Cinema types "2" and "4" refuse at two pages and return false without removing anything.
        if (totalPageSizeBeforeRemove == 2 && ("2".equals(cinemaTagValue) || "4".equals(cinemaTagValue))) {
            return false;
        }
        // With a single page the block is removed and the end block shown in place of the gallery.
        if (totalPageSizeBeforeRemove == 1) {
            removeBlockFromCard(block);
            viewHolder.showEndBlockModel(mEndModel, mCardHelper);
            return true;
        } else {
            int removePos = removeBlockFromCard(block);
            GalleryViewAdapter adapter = viewHolder.getGalleryViewAdapter();
            UltraViewPager viewPager = viewHolder.getGalleryView();
            if (adapter != null && viewPager != null) {
                // The adapter now gets the full list, end models included; getCount drops them by
                // integer division.
                adapter.setData(modelList);
                // Setting the internal adapter again forces the pager to rebuild from the new
                // source.
                viewPager.setAdapter(viewPager.getInternalAdapter());
                // The selection falls back to 0 when it passed the new count, and onItemSelected
                // is then called by hand because the page index may not change.
                if(mSelectedIndex >= adapter.getCount()){
                    mSelectedIndex = 0;
                }
                viewPager.setCurrentItem(mSelectedIndex);
                if(mSelectedIndex == 0) {
                    onItemSelected(0, 0, viewHolder);
                }
                // Two pages before removal means one remains, shown in the non-looping end pager.
                if (totalPageSizeBeforeRemove == 2) {
                    viewHolder.galleryView.setVisibility(View.GONE);
                    viewHolder.galleryViewEnd.setVisibility(View.VISIBLE);
                    viewHolder.galleryViewEnd.setAdapter(adapter);
                }
                // Runs only when the match fell on a bottom slot (3p+2). Starting at the removed
                // page p, each later batch's cached pingback flag is moved down by one.
                if (removePos > 0 && (removePos - 2) % GROUP_SIZE == 0) {
                    int step = (removePos - 2) / GROUP_SIZE;
                    int startAt = step;
                    int temp;
                    // Example: removePos 5 with 4 pages gives steps 1 and 2: batch 1 takes batch
                    // 2's flag, then batch 2 takes batch 3's.
                    while (step < totalPageSizeBeforeRemove - 1) {
                        mCardHolder.setBatchIndex(startAt + 1);
                        temp = mCardHolder.getPingbackCache() ? 1 : 0;
                        mCardHolder.setBatchIndex(startAt);
                        mCardHolder.setPingbackCache(temp != 0);
                        step++;
                        startAt++;
                    }
                }
                // Keeps the saved copy in step; when nothing matched (-1) it stays untouched.
                adapter.deleteOldSourceIndex(removePos);
                return true;
            }
        }
        return true;
    }

    private void resetViewStatus(GalleryRowModel.ViewHolder viewHolder) {
        // Restores the normal gallery layout that showEndBlockModel and updateData may have
        // changed.
        viewHolder.endRelativeLayout.setVisibility(View.GONE);
        viewHolder.galleryView.setVisibility(View.VISIBLE);
        viewHolder.galleryTopLayout.setVisibility(View.VISIBLE);
        viewHolder.galleryBottomLayout.setVisibility(View.VISIBLE);
        viewHolder.galleryViewEnd.setVisibility(View.GONE);
    }

    private int removeBlockFromCard(Block block) {
        // Finds the end of the first consecutive run of models whose block_id equals the block's.
        // Example: ids a,b,c,d,d,d,e,f,g,end with d gives 5, and models 5, 4 and 3 are then
        // removed. Returns -1 without removing when nothing matches; a match at 0 or 1 is returned
        // but removes nothing.
        List<AbsBlockModel> modelList = getBlockModelList();
        int removePos = -1;
        int size = modelList.size();
        for (int i = 0; i < size; i++) {
            AbsBlockModel absBlockModel = modelList.get(i);
            if (i < size - 1) {
                AbsBlockModel nextUrl = modelList.get(i + 1);
                if (TextUtils.equals(block.block_id, absBlockModel.getBlock().block_id) && !TextUtils.equals(block.block_id, nextUrl.getBlock().block_id)) {
                    removePos = i;
                    break;
                }
            } else if (i == size - 1 && TextUtils.equals(block.block_id, absBlockModel.getBlock().block_id)) {
                removePos = i;
                break;
            }
        }
        if (removePos >= 2) {
            AbsBlockModel deleteBlockModel = modelList.get(removePos);
            AbsBlockModel remove1 = modelList.get(removePos - 1);
            AbsBlockModel remove2 = modelList.get(removePos - 2);
            modelList.remove(deleteBlockModel);
            modelList.remove(remove1);
            modelList.remove(remove2);
            // Logs the first meta item of the middle model of the removed triple.
            CardLog.d(TAG, "remove movie" + remove1.getBlock().metaItemList.get(0));
        }
        return removePos;
    }

    @Override
    public int getRowWidth(Context context){
        // Uses the measured row width once it is known, and otherwise the configured width.
        return mRowWidth != 0 ? mRowWidth : ConfigUtils.getWidth(context);
    }

    @Override
    protected void setRowPadding(GalleryRowModel.ViewHolder holder, com.velreren.qyui.style.unit.Spacing padding) {
        // Only top and bottom padding go on the root; left and right padding are applied to the
        // pagers in onBindBlocksViewData.
        if (padding != null) {
            holder.mRootView.setPadding(0, padding.getTop(), 0, padding.getBottom());
        }
    }

    /**
     * 是否显示end block：
     * film_rec_sub页面总是显示，其它页面在关闭的当天不再显示
     */
    private boolean isShowEndBlock(String mPageId) {
        // film_rec_sub always shows the end block; other pages hide it for the rest of the day on
        // which it was closed.
        if ("film_rec_sub".equals(mPageId)) {
            return true;
        }
        // With no stored close time the default 0 falls on a different day, so the end block
        // shows.
        long closeTime = SharedPreferencesFactory.get(CardContext.getContext(), CinemaConstants.getCinemaCloseTime(mPageId), 0L);
        long now = System.currentTimeMillis();
        return !DateUtils.isSameDayOfMillis(now, closeTime);
    }
}

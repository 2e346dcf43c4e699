/*
 * Extends the focus-group carousel row so that each page carries a mask color and an ad flag, and
 * posts main-page mask events on the message bus as the user swipes. On bind, initColorList fills
 * two parallel lists from the blocks, the base class binds the pages, and sizes and a fresh page
 * listener are applied to the holder. The listener posts a blended color while a swipe is in
 * progress and a settled color when a page is selected. The holder posts the selected color again
 * when the card becomes visible. Row height is the sum of a base height, a 15 dp indicator band
 * and an extra height taken from pull-refresh events.
 */
package org.velreren.basecard.v3.viewmodel.row;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.velreren.baselib.utils.ui.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent;
import org.velreren.basecard.v3.eventbus.MainPageMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.eventbus.MessageEventBusManager;

/**
 * VH must be this class's inner ViewHolder at runtime, since onBindBlocksViewData casts the holder
 * to it.
 */
public class FocusGroupRowModelWithBottomIndicator<VH extends FocusGroupRowModel.ViewHolder> extends FocusGroupRowModel<VH> {

    /**
     * Mask color per block, in block order, read by page position; 0 is stored when a block has no
     * skin_color value.
     */
    public List<Integer> mColorList = new ArrayList<>();
    /**
     * Parallel to mColorList: true when the block's block_type is 683 or 693, otherwise false.
     */
    public List<Boolean> mIsAdList = new ArrayList<>();

    public FocusGroupRowModelWithBottomIndicator(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int layoutId, RowModelType rowType, List<Block> blockDataList, CardLayout.CardRow baseRow) {
        super(cardModelHolder, cardMode, blockBuilderFactory, layoutId, rowType, blockDataList, baseRow);
    }

    /**
     * Returns the color for a page position; the scroll listener calls it for the current page and
     * the next one. Example with three colors: position 2 gives the third color, 3 gives the
     * first, and 4 gives 0. A stored value of -1 also comes back as 0.
     */
    private int getColor(int position) {
        int color;
        // The page after the last one wraps around to the first.
        if (mColorList.size() > position) {
            color = mColorList.get(position);
        } else if (mColorList.size() == position) {
            color = mColorList.get(0);
        } else {
            color = -1;
        }

        if (color == -1) {
            color = 0;
        }

        return color;
    }

    /**
     * Same lookup as getColor for ad flags: a position equal to the size wraps to the first entry,
     * and any position beyond that gives false.
     */
    private boolean getIsAd(int position) {
        boolean isAd = false;

        if (mIsAdList.size() > position) {
            isAd = mIsAdList.get(position);
        } else if (mIsAdList.size() == position) {
            isAd = mIsAdList.get(0);
        }

        return isAd;
    }

    /**
     * Appends one color and one ad flag for each block model that has a block, and returns early
     * when there are no block models. A non-empty skin_color string is parsed with ColorUtils, and
     * an empty or missing one is stored as 0.
     */
    private void initColorList() {
        if (mAbsBlockModelList == null || mAbsBlockModelList.isEmpty()) return;
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            AbsBlockModel absBlockModel = mAbsBlockModelList.get(i);
            if (absBlockModel == null || absBlockModel.getBlock() == null) continue;
            Block block = mAbsBlockModelList.get(i).getBlock();
            if (block.block_type == 683 || block.block_type == 693) {
                mIsAdList.add(true);
            } else {
                mIsAdList.add(false);
            }
            String color = block.getValueFromOther("skin_color");
            if (!TextUtils.isEmpty(color)) {
                mColorList.add(ColorUtils.parseColor(color));
            } else {
                mColorList.add(0);
            }
        }
    }

    /**
     * Copies the entries at mSelectedIndex into the holder; when the index is past the end of a
     * list, the holder keeps its previous value.
     */
    private void setSkinColor(FocusGroupRowModelWithBottomIndicator<VH>.ViewHolder viewHolder) {
        if (mSelectedIndex < mColorList.size()) {
            viewHolder.color = mColorList.get(mSelectedIndex);
        }

        if (mSelectedIndex < mIsAdList.size()) {
            viewHolder.isAd = mIsAdList.get(mSelectedIndex);
        }
    }

    @Override
    protected void initUltraViewPager(VH viewHolder) {
        super.initUltraViewPager(viewHolder);
        // Auto-measuring is switched off because this row sets the gallery heights itself from
        // originHeight, indicatorHeight and currentHeight.
        viewHolder.galleryView.setAutoMeasureHeight(false);
    }

    @Override
    protected void onBindBlocksViewData(VH viewHolder, ICardHelper cardHelper) {
        // The lists are filled before the base bind runs and before setSkinColor reads them.
        initColorList();
        super.onBindBlocksViewData(viewHolder, cardHelper);
        // The cast holds only when the holder came from onCreateViewHolder below.
        FocusGroupRowModelWithBottomIndicator<VH>.ViewHolder holder = (FocusGroupRowModelWithBottomIndicator<VH>.ViewHolder) viewHolder;
        setSkinColor(holder);
        if (viewHolder.mRootView != null) {
            ViewGroup.LayoutParams layoutParams = viewHolder.mRootView.getLayoutParams();
            // Root and gallery both get the full height: base height, plus the indicator band,
            // plus the pull-refresh extra.
            layoutParams.height = holder.originHeight + holder.indicatorHeight + holder.currentHeight;
            viewHolder.mRootView.setLayoutParams(layoutParams);
        }
        if (viewHolder.galleryView != null) {
            ViewGroup.LayoutParams layoutParams = viewHolder.galleryView.getLayoutParams();
            layoutParams.height = holder.originHeight + holder.currentHeight + holder.indicatorHeight;
            viewHolder.galleryView.setLayoutParams(layoutParams);
        }
        // Without this removal, rebinding a reused holder would add a second listener, and every
        // event would be posted twice.
        if (holder.pageChangeListener != null) {
            viewHolder.galleryView.removeOnPageChangeListener(holder.pageChangeListener);
        }
        holder.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing is posted while the pager rests exactly on a page.
                if (positionOffset == 0) return;
                if (getCardHolder() == null || getCardHolder().getCard() == null
                        || getCardHolder().getCard().page == null) return;

                Page page = getCardHolder().getCard().page;
                if (page == null || page.pageBase == null || TextUtils.isEmpty(page.pageBase.page_st)) {
                    return;
                }

                // Blend event: the start is this page's color, the end is the next page's color,
                // and the fraction is the offset. Example: position 1 at offset 0.25 posts the
                // second and third colors with fraction 0.25; on the last page, the end color
                // wraps to the first.
                MainPageMessageEvent event = new MainPageMessageEvent();
                event.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                event.setId(page.pageBase.page_st);
                event.setStartColor(getColor(position));
                event.setEndColor(getColor(position + 1));
                event.putExtra("KEY_START_COLOR_IS_AD", getIsAd(position) ? "1" : "0");
                event.putExtra("KEY_END_COLOR_IS_AD", getIsAd(position + 1) ? "1" : "0");
                event.setFraction(positionOffset);
                MessageEventBusManager.getInstance().post(event);
            }

            @Override
            public void onPageSelected(int position) {
                if (getCardHolder() == null || getCardHolder().getCard() == null
                        || getCardHolder().getCard().page == null) return;

                Page page = getCardHolder().getCard().page;
                if (page == null || page.pageBase == null || TextUtils.isEmpty(page.pageBase.page_st)) {
                    return;
                }

                // setSkinColor reads mSelectedIndex rather than position, and it refreshes
                // holder.color and holder.isAd before they are posted.
                setSkinColor(holder);

                // Posts the settled color as both start and end with fraction 0, then a separate
                // event that asks for a non-solid mask alpha.
                MainPageMessageEvent event2 = new MainPageMessageEvent();
                event2.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_X_OFFSET");
                event2.setId(page.pageBase.page_st);
                event2.setStartColor(holder.color);
                event2.setEndColor(holder.color);
                event2.putExtra("KEY_START_COLOR_IS_AD", holder.isAd ? "1" : "0");
                event2.putExtra("KEY_END_COLOR_IS_AD", holder.isAd ? "1" : "0");
                event2.setFraction(0);
                MessageEventBusManager.getInstance().post(event2);

                MainPageMessageEvent event = new MainPageMessageEvent();
                event.setAction("EVENT_TYPE_CHANGE_MASK_ALPHA");
                event.setSolid(false);
                MessageEventBusManager.getInstance().post(event);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewHolder.galleryView.addOnPageChangeListener(holder.pageChangeListener);

        // The initial color is posted only while page 0 is selected, using the Y offset action
        // with a single color.
        if (mSelectedIndex == 0 && getCardHolder() != null && getCardHolder().getCard() != null
                && getCardHolder().getCard().page != null && getCardHolder().getCard().page.pageBase != null) {
            setSkinColor(holder);

            MainPageMessageEvent event = new MainPageMessageEvent();
            event.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_OFFSET");
            event.setId(getCardHolder().getCard().page.pageBase.page_st);
            event.setColor(holder.color);
            MessageEventBusManager.getInstance().post(event);
        }
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        // Unchecked cast; the inner ViewHolder must satisfy the VH bound of the subclass in use.
        return (VH) new ViewHolder(convertView);
    }

    /**
     * Inner rather than static, so it can reach the enclosing model's lists, setSkinColor and card
     * holder.
     */
    public class ViewHolder extends FocusGroupRowModel.ViewHolder {
        /**
         * Color and ad flag of the selected page, filled by setSkinColor.
         */
        public int color;
        public boolean isAd;
        /**
         * Kept so that the next bind can remove it.
         */
        ViewPager.OnPageChangeListener pageChangeListener;
        /**
         * Extra height in px from the latest pull-refresh event; it starts at 0.
         */
        public int currentHeight = 0;
        public int originHeight = ConfigUtils.getScreenWidth();
        public int indicatorHeight = DimenUtils.dipToPx(15);

        public ViewHolder(View rootView) {
            super(rootView);
            if (rootView != null) {
                // The base height is half the screen width plus 80 dp, plus the status bar height,
                // plus 50 dp. Example: a 1080 px wide screen at density 3 gives 540 + 240 + 150
                // plus the status bar. The root view's context must be an Activity, or the cast
                // throws.
                originHeight = ConfigUtils.getScreenWidth() / 2 + DimenUtils.dipToPx(80) + DimenUtils.getStatusBarHeight((Activity) rootView.getContext()) + DimenUtils.dipToPx(50);
            }
        }

        /**
         * Runs on the main thread for each pull-refresh event and grows the root and the gallery
         * by the reported height.
         */
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupPullRefreshEventBusMessage(FocusGroupModelPullRefreshMessageEvent event) {
            currentHeight = event.getHeight();
            event.getMaxHeight();
            event.isUnderTouch();
            event.getStatus();

            if (mRootView != null) {
                ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                layoutParams.height = originHeight + indicatorHeight + currentHeight;
                mRootView.setLayoutParams(layoutParams);
            }
            if (galleryView != null) {
                ViewGroup.LayoutParams layoutParams = galleryView.getLayoutParams();
                layoutParams.height = originHeight + currentHeight + indicatorHeight;
                galleryView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void initIndicator(String rPage, boolean isVideoPlaying) {
            super.initIndicator(rPage, isVideoPlaying);

            // The pager itself gets only the base height plus the pull height, which leaves a band
            // of indicatorHeight below it inside the taller gallery.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) galleryView.getViewPager().getLayoutParams();
            layoutParams.height = originHeight + currentHeight;
            galleryView.getViewPager().setLayoutParams(layoutParams);

            if (mRootView != null) {
                ViewGroup.LayoutParams parentLayoutParams = mRootView.getLayoutParams();
                parentLayoutParams.height = originHeight + indicatorHeight + currentHeight;
                mRootView.setLayoutParams(parentLayoutParams);
            }

            if (galleryView != null) {
                ViewGroup.LayoutParams parentLayoutParams = galleryView.getLayoutParams();
                parentLayoutParams.height = originHeight + currentHeight + indicatorHeight;
                galleryView.setLayoutParams(parentLayoutParams);
            }

            if (mViewIndicator != null) {
                // The indicator is pinned bottom-center, with a height equal to that band.
                RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                indicatorLayoutParams.height = indicatorHeight;
                mViewIndicator.setLayoutParams(indicatorLayoutParams);
            }
        }

        /**
         * Opts the holder into the card event bus.
         */
        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        public void onEvent(LifecycleEvent card_event) {
            super.onEvent(card_event);
            // When the card becomes visible, the selected page's color is posted again so that the
            // mask matches this row.
            if (card_event == LifecycleEvent.ON_VISIBLETOUSER) {
                if (FocusGroupRowModelWithBottomIndicator.this.getCardHolder() == null
                        || FocusGroupRowModelWithBottomIndicator.this.getCardHolder().getCard() == null
                        || FocusGroupRowModelWithBottomIndicator.this.getCardHolder().getCard().page == null) return;

                Page page = FocusGroupRowModelWithBottomIndicator.this.getCardHolder().getCard().page;
                if (page == null || page.pageBase == null || TextUtils.isEmpty(page.pageBase.page_st)) {
                    return;
                }

                setSkinColor(this);

                MainPageMessageEvent event = new MainPageMessageEvent();
                event.setAction("EVENT_TYPE_CHANGE_MASK_COLOR_WITH_Y_OFFSET");
                event.setId(FocusGroupRowModelWithBottomIndicator.this.getCardHolder().getCard().page.pageBase.page_st);
                event.setColor(color);
                MessageEventBusManager.getInstance().post(event);
            }
        }
    }
}

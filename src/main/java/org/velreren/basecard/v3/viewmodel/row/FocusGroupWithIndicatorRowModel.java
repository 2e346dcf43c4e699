/*
 * Configures a focus-group carousel's page indicator and auto-scroll from the card's key/value
 * pairs each time the row is bound. Binding reads the from, indicator and can_slide keys, stores a
 * scroll flag on the holder, runs the base binding, then builds one indicator style and may
 * rebuild it with another. The holder's flag is what supportAutoScroll reports, and
 * initUltraViewPager turns auto-scroll off whenever it is false. When can_slide is 1, page
 * selections are posted to the card event bus, and a card with exactly one block gets no
 * indicator.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.VipViewPagerChangedEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

public class FocusGroupWithIndicatorRowModel extends FocusGroupRowModel<FocusGroupWithIndicatorRowModel.ViewHolder>{
    public FocusGroupWithIndicatorRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int blockStyle, RowModelType rowModelType, List blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, blockStyle, rowModelType, blockList, row);
    }

    @Override
    protected void initUltraViewPager(ViewHolder viewHolder) {
        super.initUltraViewPager(viewHolder);
        UltraViewPager ultraViewPager = viewHolder.galleryView;
        // Reads the holder's mSupportScroll, which stays false until a bind sets it.
        if (!viewHolder.supportAutoScroll()) {
            ultraViewPager.disableAutoScroll();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    static class ViewHolder extends FocusGroupRowModel.ViewHolder {

        /**
         * Auto-scroll permission for this holder; written by onBindBlocksViewData and read back
         * through supportAutoScroll.
         */
        private boolean mSupportScroll;

        @Override
        public boolean isRegisterCardEventBus() {
            // Reports true for every instance, opting these holders into card event bus
            // registration.
            return true;
        }

        public ViewHolder(View rootView) {
            super(rootView);
        }

        public void setSupportScroll(boolean supportScroll) {
            mSupportScroll = supportScroll;
        }

        @Override
        protected boolean supportAutoScroll() {
            return mSupportScroll;
        }
    }

    @Override
    protected void onBindBlocksViewData(final ViewHolder viewHolder, ICardHelper cardHelper) {
        Map<String,String> kvPair = this.getCardHolder().getCard().kvPair;
        // Both flags stay false when kvPair is null, which leads to the bar-style indicator below.
        boolean isPaopao = false;
        boolean isLinedot = false;
        if (kvPair != null) {
            isPaopao = "paopao".equals(kvPair.get("from"));
            isLinedot = "linedot".equals(kvPair.get("indicator"));
        }

        // Stored before the base binding so the holder already carries this card's flag while the
        // base class binds; from=paopao gives true, any other or missing value gives false.
        viewHolder.setSupportScroll(isPaopao);
        super.onBindBlocksViewData(viewHolder, cardHelper);
        // Neither paopao nor linedot gets bar shapes sized from 16 and 4 with spacing 6; either
        // flag gets a focus shape sized from 14 and 6, a dot drawable for the other pages, spacing
        // 8 and a vertical offset of 10, all passed through ConfigUtils.pxToPx.
        if (!isPaopao && !isLinedot) {
            viewHolder.galleryView.initIndicator()
                    .setFocusDrawable(DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(16),
                            ConfigUtils.pxToPx(4), 0, 0, ConfigUtils.pxToPx(2), 0xFF00C13B)).setNormalDrawable(DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(16), ConfigUtils.pxToPx(4), 0, 0, ConfigUtils.pxToPx(2), 0xFFF0F0F0))
                    .setIndicatorSpacing(ConfigUtils.pxToPx(6))
                    .setOutside().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM).build();
        } else {
            viewHolder.galleryView.initIndicator()
                    .setFocusDrawable(DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(14), ConfigUtils.pxToPx(6), 0, 0, ConfigUtils.pxToPx(3), 0xFF00C13B))
                    .setNormalDrawable(viewHolder.galleryView.getIndicator().initDotDrawable(0xFFF0F0F0, ConfigUtils.pxToPx(3)))
                    .setIndicatorSpacing(ConfigUtils.pxToPx(8))
                    .setOffset(0, ConfigUtils.pxToPx(10)).setOutside().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM).build();
        }
        // A null kvPair ends binding here, so can_slide handling and the single-block check only
        // run for cards that carry key/value pairs.
        if (kvPair == null) {
            return;
        }

        // 当can_slide为1时，不管block类型一律处理为可以轮播，并支持监听
        String canSlide = kvPair.get("can_slide");
        if ("1".equals(canSlide)) {
            viewHolder.galleryView.initIndicator()
                    .setFocusDrawable(DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(14), ConfigUtils.pxToPx(6), 0, 0, ConfigUtils.pxToPx(1), 0xFFBB8B51))
                    .setNormalDrawable(DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(6), ConfigUtils.pxToPx(6), 0, 0, ConfigUtils.pxToPx(1), 0x80BB8B51))
                    .setIndicatorSpacing(ConfigUtils.pxToPx(8))
                    .setOffset(0, ConfigUtils.pxToPx(10)).setOutside().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM).build();
            // Set after the base binding, so it overrides the earlier paopao-based value and later
            // supportAutoScroll calls return true.
            viewHolder.setSupportScroll(true);
            // Each page selection posts the selected index, e.g. settling on the third page posts
            // 2.
            viewHolder.galleryView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    CardEventBusManager.getInstance().post(new VipViewPagerChangedEvent(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // 只有一个海报时隐藏指示器
        Card card = mCardHolder.getCard();

        // Hides the indicator only for exactly one block: an empty or null list fails isNotEmpty
        // and keeps it, and two or more fail the size test.
        if (card != null
                && CollectionUtils.isNotEmpty(card.blockList)
                && card.blockList.size() < 2) {
            viewHolder.galleryView.disableIndicator();
        }
    }
}

/*
 * Sets up a gallery row backed by an UltraViewPager and gives it a dot indicator whose look
 * depends on the card's kvPair and on VoiceSkinManager. Binding first turns the holder's scroll
 * flag on, then lets the parent row bind the blocks, then builds the indicator. When "can_slide"
 * is "1", the indicator is built a second time and a page listener is added that posts the
 * selected page index to the card event bus. The holder's flag is the only state shared between
 * binding and initUltraViewPager, which turns auto scrolling off while the flag is false.
 */
package com.velreren.video.speaker.card;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.VipViewPagerChangedEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import app.imagefx.VoiceSkinManager;

public class FocusGroupWithIndicatorRowModel extends FocusGroupRowModel<FocusGroupWithIndicatorRowModel.ViewHolder>{

    public FocusGroupWithIndicatorRowModel(CardModelHolder cardHolder, ICardMode cardMode,
                                           IBlockBuilderFactory buildFactory, int size, RowModelType rowType,
                                           List blocks, CardLayout.CardRow row) {
        super(cardHolder, cardMode, buildFactory, size, rowType, blocks, row);
    }

    @Override
    protected void initUltraViewPager(ViewHolder holder) {
        // The parent sets up the pager first. Auto scroll is switched off afterwards only if the
        // holder's flag is still false, which it is by default until setSupportScroll(true) runs.
        super.initUltraViewPager(holder);
        UltraViewPager galleryPager = holder.galleryView;
        if (!holder.supportAutoScroll()) {
            galleryPager.disableAutoScroll();
        }

    }

    @Override
    protected void onBindBlocksViewData(ViewHolder holder, ICardHelper helper) {
        // Stays false when the card has no kvPair or when its "from" value is not exactly
        // "paopao", so the second indicator style below becomes the fallback.
        boolean isFromPaoPao = false;
        Map<String, String> kvPair = getCardHolder().getCard().kvPair;
        if (kvPair != null) {
            isFromPaoPao = "paopao".equals(kvPair.get("from"));
        }
        // Set before the parent binds, so any supportAutoScroll check made during that binding
        // sees true.
        holder.setSupportScroll(true);
        super.onBindBlocksViewData(holder, helper);
        if (isFromPaoPao) {
            // The "paopao" style sizes everything through ConfigUtils.pxToPx and draws the normal
            // dots with the indicator's own initDotDrawable. It places the indicator outside the
            // pager at the bottom right.
            holder.galleryView.initIndicator().setFocusDrawable(
                    DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(14), ConfigUtils.pxToPx(6), 0, 0, ConfigUtils.pxToPx(3), -16727749))
                    .setNormalDrawable(holder.galleryView.getIndicator().initDotDrawable(-986896, ConfigUtils.pxToPx(3)))
                    .setIndicatorSpacing(ConfigUtils.pxToPx(8))
                    .setOffset(0, ConfigUtils.pxToPx(10))
                    .setOutside().setGravity(Gravity.RIGHT | Gravity.BOTTOM).build();
        } else {
            // skin color overrides the default focus color when a skin is active
            int focusColor = -16724938;
            // The default focus color is kept unless a skin is active, a current skin exists and
            // its focus color string is non-empty. Color.parseColor throws
            // IllegalArgumentException if that string is not a color it recognises.
            if (VoiceSkinManager.hasSkin()) {
                if (VoiceSkinManager.currentSkin != null
                        && !TextUtils.isEmpty(VoiceSkinManager.currentSkin.getFocusIndicatorColor())) {
                    focusColor = Color.parseColor(VoiceSkinManager.currentSkin.getFocusIndicatorColor());
                }
            }
            // The default style is sized in dp, offset by 30dp and 15dp, and drawn inside the
            // pager at the bottom right.
            holder.galleryView.initIndicator().setFocusDrawable(
                    DrawableUtils.createShapeDrawable(ConfigUtils.dpToPx(12f), ConfigUtils.dpToPx(6f), 0, 0, ConfigUtils.dpToPx(1f), focusColor))
                    .setNormalDrawable(DrawableUtils.createShapeDrawable(ConfigUtils.dpToPx(6f), ConfigUtils.dpToPx(6f), 0, 0, ConfigUtils.dpToPx(1f), 1728053247))
                    .setOffset(ConfigUtils.dpToPx(30f), ConfigUtils.dpToPx(15f))
                    .setIndicatorSpacing(ConfigUtils.dpToPx(4f))
                    .setInside()
                    .setGravity(Gravity.RIGHT | Gravity.BOTTOM).build();
        }
        // Without a kvPair there is no "can_slide" value to read, so the indicator built above is
        // final.
        if (kvPair == null) {
            return;
        }
        String canSlide = kvPair.get("can_slide");
        // Only the exact string "1" enables this branch. Its indicator replaces whichever one was
        // built above and again sits outside the pager.
        if ("1".equals(canSlide)) {
            holder.galleryView.initIndicator().setFocusDrawable(
                    DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(14), ConfigUtils.pxToPx(6), 0, 0, ConfigUtils.pxToPx(1), -4486319))
                    .setNormalDrawable(DrawableUtils.createShapeDrawable(ConfigUtils.pxToPx(6), ConfigUtils.pxToPx(6), 0, 0, ConfigUtils.pxToPx(1), -2135192751))
                    .setIndicatorSpacing(ConfigUtils.pxToPx(8))
                    .setOffset(0, ConfigUtils.pxToPx(10))
                    .setOutside().setGravity(Gravity.RIGHT | Gravity.BOTTOM).build();
            holder.setSupportScroll(true);
            // Only onPageSelected acts: it posts the newly selected position (for example 2 after
            // swiping to the third page) as a VipViewPagerChangedEvent on the shared card event
            // bus.
            holder.galleryView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Holds the scroll flag that supportAutoScroll reads, and opts into the card event bus.
     */
    static class ViewHolder extends FocusGroupRowModel.ViewHolder {
        /**
         * False until setSupportScroll is called; onBindBlocksViewData sets it to true on every
         * bind.
         */
        private boolean mSupportScroll;
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        public void setSupportScroll(boolean scroll) {
            mSupportScroll = scroll;
        }

        @Override
        protected boolean supportAutoScroll() {
            return mSupportScroll;
        }
    }
}

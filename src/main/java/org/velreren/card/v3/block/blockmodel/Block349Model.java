/*
 * Drives a cover-style block whose poster shrinks and grows in response to Block349MessageEvent
 * events. The holder opts into the card event bus, and handleEvents filters each event by adapter,
 * card or feed, and the end-layer state. It then animates the poster between 96x128dp and 31x42dp,
 * or snaps it back to full size. Each bindBlockModel restores the full size and clears the shrink
 * flag before the base bind, so recycled holders start un-shrunk. Clicks are bound to the inner
 * real_container, and the bind overloads all funnel into the one typed for this ViewHolder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block349MessageEvent;
import org.velreren.video.card.R;

/**
 * 短视频流media视频播放时海报成比例缩放block（封面样式block)
 */
public class Block349Model extends BlockModel {

    public Block349Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    protected void bindBlockEvent(BlockViewHolder blockViewHolder, Block block) {
        if (blockViewHolder != null && blockViewHolder instanceof ViewHolder) {
            View realContainer = ((ViewHolder) blockViewHolder).realContainer;
            blockViewHolder.bindEvent(realContainer, this, block, getClickEvent(block), "click_event");
            blockViewHolder.bindEvent(realContainer, this, block, getLongClickEvent(block), "long_click_event");
        }
    }

    @Override
    protected void bindImageAndMark(BlockViewHolder blockViewHolder, ImageView imageView, Image image, int position, int rseat, ICardHelper helper) {
        bindImageForHolder((ViewHolder) blockViewHolder, imageView, image, position, rseat, helper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_349;
    }

    @Override
    public ViewGroup.LayoutParams getParams(View parent, int column, int rowBlockType) {
        return super.getParams(parent, column, ScreenUtils.dipToPx(128), rowBlockType);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder) blockViewHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder) viewHolder, helper);
    }

    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    @Override
    public Block349Model.ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }


    /**
     * A hook that receives the typed holder; here it just binds the image.
     */
    protected void bindImageForHolder(ViewHolder viewHolder, ImageView imageView, Image image, int position, int rseat, ICardHelper helper) {
        bindImage(image, imageView, position, rseat, helper);
    }


    public static final class ViewHolder extends BlockModel.ViewHolder {

        /**
         * The poster from img1, the only view the scale animations resize.
         */
        View posterView;
        /**
         * The target values are the full poster size and the scale values the shrunken size, all
         * in pixels, filled in by measureAnimSize.
         */
        int targetWidth, scaleWidth, targetHeight, scaleHeight;
        /**
         * Set once the shrink animation runs. startScaleSmallAnim uses it to decide whether to run
         * again.
         */
        boolean smallAnimPlayed = false;
        View realContainer;

        @Override
        protected List<ImageView> onCreateImageViewList() {
            List<ImageView> imageViews = new ArrayList<>();
            // posterView is captured here because the animations and size resets work on this
            // exact view.
            posterView = findViewById(R.id.img1);
            imageViews.add((ImageView) posterView);
            return imageViews;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            List<MetaView> list = new ArrayList<>();
            list.add((MetaView) findViewById(R.id.meta1));
            list.add((MetaView) findViewById(R.id.meta2));
            list.add((MetaView) findViewById(R.id.meta3));
            return list;
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            List<ButtonView> buttonViewList = new ArrayList<>();
            ButtonView buttonView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView);
            return buttonViewList;
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        public ViewHolder(View view) {
            super(view, true);
            // Sizes are computed at construction, so the first bind and the first event already
            // see non-zero target values.
            measureAnimSize();
            realContainer = findViewById(R.id.real_container);

        }


        @Override
        public void bindBlockModel(AbsBlockModel blockModel) {
            smallAnimPlayed = false;
            measureAnimSize();
            resetLongPosterView();
            super.bindBlockModel(blockModel);
        }

        /**
         * Sets the width, the height and the bottom padding together. The left, top and right
         * padding are kept as they are.
         */
        private void changePosterImgViewSize(int width, int height, int bottomPadding) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) posterView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            posterView.setPadding(posterView.getPaddingLeft(), posterView.getPaddingTop(), posterView.getPaddingRight(), bottomPadding);
            posterView.setLayoutParams(layoutParams);
        }


        /**
         * Skips the reset when the sizes are not computed yet (targetWidth 0) or the last measured
         * width already equals targetWidth. Otherwise it snaps to full size with zero bottom
         * padding and no animation.
         */
        public void resetLongPosterView() {
            if (targetWidth == 0 || targetWidth == posterView.getMeasuredWidth()) {
                return;
            }
            changePosterImgViewSize(targetWidth, targetHeight, 0);
        }

        /**
         * Grows the poster only when its measured width equals scaleWidth, meaning it is currently
         * shrunk. It goes from 31dp to 96dp wide and from 42dp to 128dp tall over 300ms.
         */
        public void startScaleNormalAnim() {
            if (scaleWidth != posterView.getMeasuredWidth()) {
                return;
            }
            startScaleAnim(300L, new int[]{scaleWidth, targetWidth}, new int[]{scaleHeight, targetHeight});
        }

        public void startScaleSmallAnim() {
            // Returns only when the shrink has already played and the poster is no longer at full
            // width. The first call after a bind always shrinks. Later calls shrink again only if
            // the poster has grown back to targetWidth.
            if (smallAnimPlayed && targetWidth != posterView.getMeasuredWidth()) {
                return;
            }
            smallAnimPlayed = true;
            startScaleAnim(300L, new int[]{targetWidth, scaleWidth}, new int[]{targetHeight, scaleHeight});
        }

        private void measureAnimSize() {
            // The dp values are converted to pixels. At density 3 they become 288, 93, 384 and
            // 126.
            targetWidth = ScreenUtils.dipToPx(96);
            scaleWidth = ScreenUtils.dipToPx(31);
            targetHeight = ScreenUtils.dipToPx(128);
            scaleHeight = ScreenUtils.dipToPx(42);

        }

        private void startScaleAnim(long duration, int[] imageWidths, int[] heights) {

            // Width and height each get an ObjectAnimator whose Property writes straight into the
            // poster's layout params. Both are played together with one duration, so the two sizes
            // change in step.
            ObjectAnimator imageWidthsAnim = ObjectAnimator.ofInt(posterView,
                    new Property<View, Integer>(Integer.class, "changeWidth") {
                        @Override
                        public Integer get(View object) {
                            return object.getMeasuredWidth();
                        }

                        @Override
                        public void set(View object, Integer value) {
                            ViewGroup.LayoutParams layoutParams = object.getLayoutParams();
                            layoutParams.width = value;
                            object.setLayoutParams(layoutParams);
                        }
                    },

                    imageWidths
            );

            ObjectAnimator imageHeightsAnim = ObjectAnimator.ofInt(posterView,
                    new Property<View, Integer>(Integer.class, "changeHeight") {
                        @Override
                        public Integer get(View object) {
                            return object.getMeasuredHeight();
                        }

                        @Override
                        public void set(View object, Integer value) {
                            ViewGroup.LayoutParams layoutParams = object.getLayoutParams();
                            layoutParams.height = value;
                            object.setLayoutParams(layoutParams);
                        }
                    },
                    heights
            );

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(imageWidthsAnim, imageHeightsAnim);
            animSet.setDuration(duration);
            animSet.start();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleEvents(Block349MessageEvent mc) {
            if (mc == null || !mc.isSameAdapter(getAdapter())) {
                return;
            }
            if (!isCurVideoMessage(mc) && !isCurEndLayerShow()) {
                if ("BLOCK349_ON_ANIM_START".equals(mc.getAction())) {
                    startScaleNormalAnim();
                }
                return;
            }
            if ("BLOCK349_ON_ANIM_RECOVER".equals(mc.getAction())) {
                startScaleNormalAnim();
            } else if ("BLOCK349_ON_ANIM_START".equals(mc.getAction())) {
                startScaleSmallAnim();
            } else if ("BLOCK349_ON_FORCE_RECOVER".equals(mc.getAction())) {
                resetLongPosterView();
            }
        }

        private boolean isCurEndLayerShow(){
            // Takes the video holder from the parent holder, falling back to the grandparent when
            // the parent has none. The result is true only when that holder is an
            // AbsVideoBlockViewHolder whose complete layout is visible.
            ICardVideoViewHolder episodeCardVideoViewHolder = this.getParentHolder().getVideoHolder();
            if (episodeCardVideoViewHolder == null && this.getParentHolder().getParentHolder() != null) {
                episodeCardVideoViewHolder = this.getParentHolder().getParentHolder().getVideoHolder();
            }
            if (episodeCardVideoViewHolder instanceof AbsVideoBlockViewHolder){
                return ((AbsVideoBlockViewHolder) episodeCardVideoViewHolder).isCompleteLayoutVisible();
            }
            return false;
        }

        private boolean isCurVideoMessage(@NonNull Block349MessageEvent mc) {
            // When either feed id is empty, only the card hash codes are compared. When both are
            // present, a matching card hash or an equal feed id is enough.
            if (TextUtils.isEmpty(mc.getFeedId()) || TextUtils.isEmpty(getFeedId())) {
                return getCardHashCode() == mc.getCardHashCode();
            }

            return getCardHashCode() == mc.getCardHashCode() || TextUtils.equals(mc.getFeedId(), getFeedId());
        }

        private int getCardHashCode() {
            // The hashCode of this row's Card object, compared with the one carried by the event.
            return blockModel.getRowModel().getCardHolder().getCard().hashCode();
        }

        private String getFeedId() {
            Map<String, String> kvPair = blockModel.getRowModel().getCardHolder().getCard().kvPair;
            // A null kvPair yields a null feed id, which isCurVideoMessage treats as empty.
            return kvPair == null ? null : kvPair.get("feed_id");
        }


    }
}

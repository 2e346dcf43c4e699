/*
 * Binds a video-linked card block from the block_type_251 layout whose two share buttons slide in
 * while the card's video plays. onBindViewData copies the block's is_ichannel flag into the holder
 * and binds the buttons by key. initShareButton then puts share-platform icons and ShareEntity
 * tags on the share buttons, and binding ends by hiding join and both share buttons. On a
 * main-thread video event for its own card, the holder runs startAnimator on playing, which shows
 * each tagged share button, and reset on finished, which hides them again.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Color;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.eventbus.BlockVideoEventMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.video.card.R;

public class Block251Model extends BlockModel<Block251Model.ViewHolder> {
    /**
     * 6.5 dp in pixels, computed once per model instance and used as margin and padding.
     */
    private int mBottomMargin = UIUtils.dip2px(6.5f);

    public Block251Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_251;
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block251Model.ViewHolder blockHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, blockHolder, cardHelper);
        // The cast requires the parent to supply margin layout params, otherwise it throws
        // ClassCastException.
        TextView tvBtn1 = blockHolder.firstButton.getTextView();
        ((ViewGroup.MarginLayoutParams) (tvBtn1.getLayoutParams())).bottomMargin = mBottomMargin;
        tvBtn1.setPadding(0, 0, 0, mBottomMargin);

        TextView tvBtn2 = blockHolder.secondButton.getTextView();
        ((ViewGroup.MarginLayoutParams) (tvBtn2.getLayoutParams())).bottomMargin = mBottomMargin;
        tvBtn2.setPadding(0, 0, 0, mBottomMargin);
        // Set on every bind because a holder can be reused for another block, and reset and
        // startAnimator read this flag later when video events arrive.
        blockHolder.setIchannel(isIchannel());
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.joinBtn, "sub", null, cardHelper, false);
        // Both share buttons receive the same "share" entry; initShareButton then tells them apart
        // by icon and tag.
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.shareFirstButton, "share", null, cardHelper, false);
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.shareSecondButton, "share", null, cardHelper, false);

        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.firstButton, "1", null, cardHelper, false);
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.secondButton, "2", null, cardHelper, false);
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.moreBtn, "more", null, cardHelper, false);
        initShareButton(blockHolder);
        // Hides join and both share buttons even if initShareButton just made them visible. They
        // reappear only in startAnimator, which decides per button by whether its tag is non-null.
        ViewHolder.goneViews(blockHolder.joinBtn, blockHolder.shareFirstButton, blockHolder.shareSecondButton);

    }

    /**
     * Takes at most the first two share platforms in the customized order and stores each as a
     * share button's tag, with its icon as the background. With one platform, it goes on the
     * second button and the first button's tag is cleared, so only the second slides in. With
     * three or more platforms, entries past index 1 are unused. A null or empty list from either
     * step returns early without touching the tags.
     */
    private void initShareButton(ViewHolder holder) {
        ButtonView firstButtonView = holder.shareFirstButton;
        ButtonView secondButtonView = holder.shareSecondButton;
        List<String> platforms =
                ShareHelper.getCustomizedOrderSharePlatforms(true);
        if (CollectionUtils.isNullOrEmpty(platforms)) {
            return;
        }
        List<ShareEntity> shareList = ShareHelper.Builder.buildShareModulePlatforms(platforms);
        if (CollectionUtils.isNullOrEmpty(shareList)) {
            return;
        }
        if (shareList.size() == 1) {
            ShareEntity sharePlatform = shareList.get(0);
            int resouceIconId = holder.mResourceTool.getResourceIdForDrawable(sharePlatform.getIcon());
            secondButtonView.setVisibility(View.VISIBLE);
            secondButtonView.setBackgroundResource(resouceIconId);
            secondButtonView.setTag(sharePlatform);
            firstButtonView.setTag(null);
        } else {
            int resouceIconId;
            {
                ShareEntity sharePlatform = shareList.get(0);
                resouceIconId = holder.mResourceTool.getResourceIdForDrawable(sharePlatform.getIcon());
                firstButtonView.setVisibility(View.VISIBLE);
                firstButtonView.setBackgroundResource(resouceIconId);
                firstButtonView.setTag(sharePlatform);
            }
            {
                ShareEntity sharePlatform = shareList.get(1);
                resouceIconId = CardContext.getResourcesTool().getResourceIdForDrawable(sharePlatform.getIcon());
                secondButtonView.setVisibility(View.VISIBLE);
                secondButtonView.setBackgroundResource(resouceIconId);
                secondButtonView.setTag(sharePlatform);
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    private boolean isIchannel() {
        // True only when the block has an other map whose is_ichannel entry equals "1". A null
        // block, a null map, a missing key or any other value gives false.
        return mBlock != null && mBlock.other != null
                && "1".equals(mBlock.other.get("is_ichannel"));
    }

    public static class ViewHolder extends AbsVideoInteractiveViewHolder {
        ButtonView joinBtn;
        ButtonView shareFirstButton;
        ButtonView shareSecondButton;
        ButtonView firstButton;
        ButtonView secondButton;
        ButtonView moreBtn;
        MetaView meta1, meta2;
        /**
         * Copied from the model on each bind; when true, playback swaps the two metas for the join
         * button.
         */
        private boolean isIchannel;
        /**
         * Slide-in time in milliseconds for the first share button; the second uses half of it.
         */
        private int mAnimduration = 250;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on the main thread, so changing views here is allowed. Only events whose card model
         * holder is the very same object as the one behind this holder's current block are
         * handled, so other cards' videos do not trigger this card. Actions other than playing and
         * finished are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCardVideoStatusMessageEvent(BlockVideoEventMessageEvent messageEvent) {
            if (messageEvent == null) {
                return;
            }
            String action = messageEvent.getAction();
            CardModelHolder eventCardModelHolder = messageEvent.getCardModelHolder();
            CardModelHolder holder = CardDataUtils.getCardModelHolder(getCurrentBlockModel());
            if (eventCardModelHolder == null || holder == null ||
                    holder != eventCardModelHolder) {
                return;
            }
            switch (action) {
                case "VIDEO_ACTION_PLAYING":
                    startAnimator();
                    break;
                case "VIDEO_ACTION_FINISHED":
                    reset();
                    break;
                default:
                    break;
            }
        }

        /**
         * Undoes startAnimator: in ichannel mode meta1 is shown again, and join plus both share
         * buttons are hidden.
         */
        private void reset() {
            if (isIchannel) {
                visibileViews(meta1);
            }
            goneViews(joinBtn, shareFirstButton, shareSecondButton);

        }

        /**
         * Both offsets come from the first share button's data: icon width w and right margin m.
         * The first button starts 2(w+m) to the right and returns over 250 ms, and the second
         * starts w+m away and returns over 125 ms, so both move at the same speed. Example: w = 30
         * and m = 10 give 80 and 40, each covering 0.32 per ms while fading in.
         */
        private void startAnimator() {
            if (shareFirstButton == null || shareSecondButton == null) {
                return;
            }
            if (isIchannel) {
                goneViews(meta1, meta2);
                visibileView(joinBtn);
            }

            Meta meta = shareFirstButton.getData();
            // Stays 0 along with margin when there is no data or no matching style; the buttons
            // then only fade in without sliding.
            float foldWidthValue = 0;
            if (meta != null) {
                com.velreren.qyui.style.StyleSet styleSet = meta.getIconStyleSet(blockModel.theme);
                if (styleSet != null) {
                    // The width attribute's size.
                    foldWidthValue = styleSet.getWidth().getAttribute().getSize();
                }
            }
            int margin = 0;
            if (meta != null) {
                StyleSet styleSet = meta.getStyleSet(blockModel.theme);
                if (styleSet != null && styleSet.getMargin() != null) {
                    margin = styleSet.getMargin().getAttribute().getRight();
                }
            }
            // A null tag means initShareButton assigned no platform to this button, so it stays
            // hidden.
            if (shareFirstButton.getTag() != null) {
                visibileView(shareFirstButton);
                shareFirstButton.setAlpha(0f);
                shareFirstButton.setTranslationX(2.0f * foldWidthValue + margin * 2);
                ViewCompat.animate(shareFirstButton).translationX(0f).alpha(1.0f).setDuration(mAnimduration).start();
            }
            if (shareSecondButton.getTag() != null) {
                visibileView(shareSecondButton);
                shareSecondButton.setAlpha(0f);
                shareSecondButton.setTranslationX(1.0f * foldWidthValue + 1.0f * margin);
                ViewCompat.animate(shareSecondButton).translationX(0f).alpha(1.0f).setDuration(mAnimduration / 2).start();
            }



        }

        @Override
        protected void initButtons() {
            joinBtn = (ButtonView) findViewById(R.id.join);
            // btn1 and btn2 are the share buttons; the buttons bound to keys "1" and "2" are btn3
            // and btn4, and "more" is btn5.
            shareFirstButton = (ButtonView) findViewById(R.id.btn1);
            shareSecondButton = (ButtonView) findViewById(R.id.btn2);
            firstButton = (ButtonView) findViewById(R.id.btn3);
            firstButton.setBackgroundColor(Color.WHITE);
            tipView = firstButton;
            secondButton = (ButtonView) findViewById(R.id.btn4);
            moreBtn = (ButtonView) findViewById(R.id.btn5);

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView icon = (ImageView) findViewById(org.velreren.card.v3.R.id.icon);
            imageViewList.add(icon);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        public void setIchannel(boolean ichannel) {
            isIchannel = ichannel;
        }
    }
}

/*
 * Shows a comment-topic card whose first block stays fixed at the top while the remaining blocks
 * cycle in an auto-looping scroller with inflated animators. The constructor checks the
 * neighbouring cards in the page's list to tell whether this card starts or ends a run of type-107
 * cards. onBindBlocksViewData uses those flags to adjust the shadow layout's margins. Binding runs
 * in order: top block, scroll blocks (which starts the loop while the page is visible), animators,
 * then a reset of scale and alpha. setBackground loads the card's background image and picks a day
 * or night content drawable.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.widget.AutoLoopScrollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ShadowLayout;
import org.velreren.card.v3.R;
import org.velreren.context.QyContext;
import org.velreren.context.mode.NightModeUtils;

public class CommentTopicRowModel extends CommonRowModel<CommentTopicRowModel.ViewHolderComment> {

    /**
     * Index the scroller is given on each bind. It is reset to 0 only on the first bind and kept
     * across later binds.
     */
    protected int mLoopIndex;
    /**
     * Set only at the end of the constructor, after its early returns. When the card, page or card
     * list is missing it stays false, and mLoopIndex keeps its default of 0.
     */
    private boolean isFirstBind;
    protected Card mCard;

    /**
     * Starts true. showScrollBlockModel starts the loop only while it is true.
     */
    private boolean isPageVisible = true;
    private AbsBlockModel mTopModel;
    private List<AbsBlockModel> mScrollModels;
    /**
     * Set when there are exactly two scroll models, that is three blocks in total. Nothing in this
     * class resets it to false.
     */
    private boolean isSingleTripe = false;
    private boolean isFirstTopicCard = false;
    private boolean isLastTopicCard = false;


    public CommentTopicRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int rowSpan, RowModelType rowType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(cardHolder, cardMode, blockBuilderFactory, rowSpan, rowType, blockList, cardRow);
        mCard = cardHolder.getCard();
        if (mCard == null) return;
        Page page = mCard.page;
        if (page == null) return;
        List<Card> cards = page.cardList;
        if (CollectionUtils.isEmpty(cards)) return;
        // Example: at index 3, if the card at index 2 is not type 107, this card is marked first.
        // Index 0 is never marked first or last, since both checks need index > 0. In a list of 10
        // cards, only indexes up to 7 can be marked last.
        int index = cards.indexOf(mCard);
        if (index > 0 && cards.get(index - 1).card_Type != 107) {
            isFirstTopicCard = true;
        }
        if (index > 0 && index < cards.size() - 2 && cards.get(index + 1).card_Type != 107) {
            isLastTopicCard = true;
        }
        isFirstBind = true;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.card_comment_topic;
    }


    @Override
    protected void onBindBlocksViewData(final ViewHolderComment holder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(holder, cardHelper);
        //滚动模块在onBindBlocksViewData 赋值
        if (CollectionUtils.isEmpty(mAbsBlockModelList) || mAbsBlockModelList.size() <= 1) {
            return;
        }
        if (isFirstBind) {
            isFirstBind = false;
            mLoopIndex = 0;
        }
        // Hands the saved index to the scroller before its items are rebuilt.
        holder.mScrollTextView.setCurrentIndex(mLoopIndex);
        mTopModel = mAbsBlockModelList.get(0);
        // subList is a view backed by the block list, not a copy.
        mScrollModels = mAbsBlockModelList.subList(1, mAbsBlockModelList.size());
        if (mScrollModels != null && mScrollModels.size() == 2) {
            isSingleTripe = true;
        }

        holder.showTopBlockModel(holder, mTopModel, cardHelper);
        holder.showScrollBlockModel(holder, mScrollModels, cardHelper, isPageVisible);
        holder.initScrollAnim();
        holder.resetView();

        ViewGroup.LayoutParams layoutParams = holder.shadowLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // The last card of a run gets a 17 dp bottom margin. Other cards get back the margin
            // read when the holder was created, so a reused holder reverts.
            if (isLastTopicCard) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = UIUtils.dip2px(QyContext.getAppContext(), 17);
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = holder.mDefaultBottomMargin;
            }
            // A card that does not start a run gets a -4 dp top margin, overlapping the card
            // above.
            if (!isFirstTopicCard) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = UIUtils.dip2px(QyContext.getAppContext(), -4);
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = holder.mDefaultTopMargin;
            }
            holder.shadowLayout.setLayoutParams(layoutParams);
        }
    }


    @Override
    public ViewHolderComment onCreateViewHolder(View convertView) {
        return new ViewHolderComment(convertView);
    }

    @Override
    protected void setBackground(ViewHolderComment holder) {
        super.setBackground(holder);
        // With no background object, only the super background applies.
        if (mCard.show_control.background == null)
            return;
        String bgUrl = mCard.show_control.background.getUrl();
        // ImageLoader.loadImage is given only the view, with the URL set as its tag just before.
        holder.bg.setTag(bgUrl);
        ImageLoader.loadImage(holder.bg);
        boolean nightMode = NightModeUtils.isNightMode(QyContext.getAppContext());
        if (nightMode) {
            holder.layoutContent.setBackgroundResource(R.drawable.card_bg_comment_topic_night);
        } else {
            holder.layoutContent.setBackgroundResource(R.drawable.card_bg_comment_topic);
        }
    }

    public class ViewHolderComment extends CommonRowModel.ViewHolder {

        ShadowLayout shadowLayout = (ShadowLayout) findViewById(R.id.shadow_layout);
        /**
         * Read once while the holder is built from the inflated layout, so it holds the layout's
         * margins from before any bind changes them.
         */
        final int mDefaultTopMargin = shadowLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams()).topMargin : 0;
        final int mDefaultBottomMargin = shadowLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams()).bottomMargin : 0;
        RelativeLayout layoutContent = (RelativeLayout) findViewById(R.id.layout_content);

        private RelativeLayout mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        private AutoLoopScrollView mScrollTextView = (AutoLoopScrollView) findViewById(R.id.scroll_text);
        private QiyiDraweeView bg = (QiyiDraweeView) findViewById(R.id.bg);

        public ViewHolderComment(View itemView) {
            super(itemView);
            // Passes 2000 ms to the scroller.
            mScrollTextView.setDelayTile(2000L);
            // setClipToOutline exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mScrollTextView.setClipToOutline(true);
            }
        }

        /**
         * Returns the background, top area and scroller to full scale and opacity, so a reused
         * holder starts from that state.
         */
        private void resetView() {
            bg.setScaleX(1.0f);
            bg.setScaleY(1.0f);
            mTopLayout.setScaleX(1.0f);
            mTopLayout.setScaleY(1.0f);
            mTopLayout.setAlpha(1.0f);
            mScrollTextView.setScaleX(1.0f);
            mScrollTextView.setScaleY(1.0f);
            mScrollTextView.setAlpha(1.0f);
        }

        private void showScrollBlockModel(ViewHolder holder, List<AbsBlockModel> blockModels, ICardHelper helper, boolean isVisible) {
            if (!CollectionUtils.isEmpty(blockModels) || helper != null) {

                mScrollTextView.init();
                // The scroller is re-initialised first. Each block then gets a view created inside
                // the scroller, is bound against the row holder and is added as an item.
                for (int i = 0; i < blockModels.size(); i++) {
                    AbsBlockModel blockModel = blockModels.get(i);
                    View subView = blockModel.createView(mScrollTextView);
                    BlockViewHolder subViewHolder = blockModel.createViewHolder(subView);
                    subViewHolder.setParentHolder(holder);
                    subViewHolder.setAdapter(holder.getAdapter());
                    blockModel.bindViewData(holder, subViewHolder, helper);
                    mScrollTextView.addItem(subView);
                }

                // The callback only logs, and its getCurrentIndex returns -1.
                mScrollTextView.setItemShowCallBack(new AutoLoopScrollView.ItemSelectCallBack() {
                    @Override
                    public void onItemSelected(int updateIndex, boolean isRoll) {
                        DebugLog.d("CommentTopicRowModel", "currentPos=" + updateIndex + "isShow=" + isRoll);
                    }

                    @Override
                    public int getCurrentIndex() {
                        return -1;
                    }
                });

                if (isVisible) {
                    mScrollTextView.start();
                }
            }
        }


        private void showTopBlockModel(ViewHolder holder, AbsBlockModel blockModel, ICardHelper helper) {
            // A null model or helper leaves the top area as it was.
            if (blockModel == null || helper == null) return;
            // Removing first keeps a rebind from stacking a second top view.
            mTopLayout.removeAllViews();
            View subView = blockModel.createView(mTopLayout);
            mTopLayout.addView(subView);
            BlockViewHolder subViewHolder = blockModel.createViewHolder(subView);
            subViewHolder.setParentHolder(holder);
            subViewHolder.setAdapter(holder.getAdapter());
            blockModel.bindViewData(this, subViewHolder, helper);
        }

        public void initScrollAnim() {
            if (mScrollTextView != null) {
                // Final because the listener captures it. The same animator is retargeted at each
                // incoming item.
                final ObjectAnimator anim_in = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), R.animator.comment_anim_in);
                ObjectAnimator anim_out = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), R.animator.comment_anim_out);
                anim_in.setInterpolator(new AccelerateDecelerateInterpolator());


                ObjectAnimator alpha_in = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), R.animator.comment_anim_in_alpha);
                ObjectAnimator alpha_out = (ObjectAnimator) AnimatorInflater.loadAnimator(mScrollTextView.getContext(), R.animator.comment_anim_out_alpha);
                // The alpha pair is handed to the scroller itself; no per-item builder is used.
                mScrollTextView.setAnimators(alpha_in, alpha_out);
                //不需要自定义动画，传null
                mScrollTextView.setItemAnimatorBuilder(null);

                mScrollTextView.setItemAnimatorListener(new AutoLoopScrollView.AnimationListener() {
                    @Override
                    public void onAnimationIn(int index) {
                        RelativeLayout layout = (RelativeLayout) mScrollTextView.getChildAt(index);
                        anim_in.setTarget(layout);
                        // Each incoming item animates from 6 dp to 0 on whatever property the
                        // animator resource targets.
                        anim_in.setFloatValues(ConfigUtils.dip2px(6), 0);
                        anim_in.start();
                        mScrollTextView.setChildVisible(index, true);
                    }

                    @Override
                    public void onAnimationOutEnd(int preIndex) {
                        RelativeLayout preLayout = (RelativeLayout) mScrollTextView.getChildAt(preIndex);
                        // Restores full opacity once an item has animated out, so it is opaque
                        // when it is shown again.
                        preLayout.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationOutStart(int preIndex) {
                        RelativeLayout preLayout = (RelativeLayout) mScrollTextView.getChildAt(preIndex);
                        mScrollTextView.setChildVisible(preIndex, true);
                    }
                });
            }
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }
    }
}

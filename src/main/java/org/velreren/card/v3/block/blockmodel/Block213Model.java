/*
 * Binds a block that switches between two layouts while a video in the list plays, with six
 * buttons and three metas. On each bind the two interaction buttons get a shared background and a
 * bottom margin. All six buttons are then bound by key, the two share buttons are dressed from the
 * device's share platform list, and the primary layout is shown. The view holder listens on the
 * card event bus. A playing event for the row just before its own position swaps to the secondary
 * layout and slides the share buttons in, and a finished event swaps back.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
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
import org.velreren.basecard.v3.eventbus.BlockVideoEventMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * @description 微互动block
 */
@SuppressWarnings("unchecked")
public class Block213Model extends BlockModel<Block213Model.ViewHolder> {
    /**
     * Bottom margin for the two interaction button texts, 5 dp converted to pixels once in the
     * constructor.
     */
    private int mBottomMargin;

    public Block213Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
        mBottomMargin = UIUtils.dip2px(5.0F);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, final ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        int interactId = R.drawable.card_video_interaction_number;
        // buttonViewList is filled by initButtons, so a non-null list means the interaction button
        // fields were looked up as well.
        if (viewHolder.buttonViewList != null) {
            TextView tv = viewHolder.interactButtonFirst.getTextView();
            tv.setBackgroundResource(interactId);
            // The cast requires the text view's parent to supply margin layout params; any other
            // params type would throw ClassCastException here.
            ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            lp1.bottomMargin = mBottomMargin;
            tv = viewHolder.interactButtonSecond.getTextView();
            tv.setBackgroundResource(interactId);
            ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            lp2.bottomMargin = mBottomMargin;
        }

        // Both share buttons are bound under the same "share" key; initShareButton later replaces
        // their background and tag.
        bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.shareButtonFirst, "share", null, cardHelper, false);
        bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.shareButtonSecond, "share", null, cardHelper, false);
        bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.joinBtn, "sub", null, cardHelper, false);
        bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.interactButtonFirst, "1", null, cardHelper, false);
        bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.interactButtonSecond, "2", null, cardHelper, false);
        bindButton(viewHolder, mBlock.buttonItemMap, viewHolder.moreBtn, "more", null, cardHelper, false);

        // Runs after the bindButton calls, so the platform icon it sets with setBackgroundResource
        // is the background left on each share button.
        initShareButton(viewHolder);

        // Holders are recycled, so every bind restores the primary layout even if an earlier play
        // event left the secondary one showing.
        ViewHolder.goneView(viewHolder.secondaryLayout);
        ViewHolder.visibileView(viewHolder.primaryLayout);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_213;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        ButtonView interactButtonFirst;
        ButtonView interactButtonSecond;
        ButtonView shareButtonFirst;
        ButtonView shareButtonSecond;
        ButtonView joinBtn;
        ButtonView moreBtn;

        MetaView metaSecond;
        MetaView metaThird;

        ViewGroup primaryLayout;
        ViewGroup secondaryLayout;

        /**
         * List position of this row, refreshed from the parent holder on each video event.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root is forced to full width and content height, whatever params it was inflated
            // with.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(params);
            primaryLayout = (ViewGroup) findViewById(R.id.layout1);
            secondaryLayout = (ViewGroup) findViewById(R.id.layout2);

            // Starts in the primary state before any video event arrives.
            ViewHolder.goneView(secondaryLayout);
            ViewHolder.visibileView(primaryLayout);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initButtons() {
            // The lookup order fixes each button's index in buttonViewList: share, share, join,
            // interaction, interaction, more.
            buttonViewList = new ArrayList<>(5);
            shareButtonFirst = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(shareButtonFirst);
            shareButtonSecond = (ButtonView) findViewById(R.id.btn2);
            buttonViewList.add(shareButtonSecond);
            joinBtn = (ButtonView) findViewById(R.id.btn_join);
            buttonViewList.add(joinBtn);
            interactButtonFirst = (ButtonView) findViewById(R.id.btn3);
            buttonViewList.add(interactButtonFirst);
            interactButtonSecond = (ButtonView) findViewById(R.id.btn4);
            buttonViewList.add(interactButtonSecond);
            moreBtn = (ButtonView) findViewById(R.id.btn5);
            buttonViewList.add(moreBtn);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaSecond = (MetaView) findViewById(R.id.meta2);
            // Caps the second meta's width at ten ems.
            metaSecond.setMaxEms(10);
            metaViewList.add(metaSecond);
            metaThird = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(metaThird);
        }

        /**
         * Runs on the main thread because it changes view visibility and starts animations.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCardVideoStatusMessageEvent(BlockVideoEventMessageEvent event) {
            if (event == null) {
                return;
            }
            String action = event.getAction();

            int position = event.getPosition();
            this.position = mParentHolder.getListPosition();
            // Reacts only to an event from the row directly above, so an event at position 4
            // matches a holder at list position 5. Actions other than playing and finished are
            // ignored.
            if (position + 1 == this.position) {
                switch (action) {
                    case "VIDEO_ACTION_PLAYING":
                        ViewHolder.goneView(primaryLayout);
                        ViewHolder.visibileView(secondaryLayout);
                        // Starts after the secondary layout is made visible, so the share buttons
                        // animate in the layout now on screen.
                        startAnimator();
                        break;
                    case "VIDEO_ACTION_FINISHED":
                        ViewHolder.goneView(secondaryLayout);
                        ViewHolder.visibileView(primaryLayout);
                        break;
                }
            }
        }

        private void startAnimator() {
            // The button starts offset left by its X minus the third meta's pivot X and slides
            // back to 0. With X 300 and pivot 50 it starts at -250.
            ObjectAnimator oa = ObjectAnimator
                    .ofFloat(shareButtonFirst, "translationX", -(shareButtonFirst.getX() - metaThird.getPivotX()), 0);
            // Fades in alongside the slide, and both animators in the set share the 250 ms
            // duration.
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(shareButtonFirst, "alpha", 0, 1);
            AnimatorSet as = new AnimatorSet();
            as.play(oa).with(oa1);
            as.setDuration(250);
            as.start();

            // Same slide and fade for the second share button, measured from its own X.
            ObjectAnimator oa3 = ObjectAnimator
                    .ofFloat(shareButtonSecond, "translationX", -(shareButtonSecond.getX() -
                            metaThird.getPivotX()), 0);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(shareButtonSecond, "alpha", 0, 1);
            AnimatorSet as2 = new AnimatorSet();
            as2.play(oa3).with(oa4);
            as2.setDuration(250);
            as2.start();
        }
    }

    /**
     * Dresses at most two share buttons from the customized share platform order, the first
     * platform on the first button and the second on the second. Each dressed button becomes
     * visible, takes the platform's drawable as background and keeps the ShareEntity as its tag.
     * With no platforms the method returns and leaves both buttons as bound. With one platform the
     * second button is not touched.
     */
    private void initShareButton(ViewHolder viewHolder) {

        ButtonView button1 = viewHolder.shareButtonFirst;
        ButtonView button2 = viewHolder.shareButtonSecond;

        List<String> platformList = ShareHelper.getCustomizedOrderSharePlatforms(true);
        if (CollectionUtils.isNullOrEmpty(platformList)) {
            return;
        }
        List<ShareEntity> availablePlatforms = ShareHelper.Builder.buildShareModulePlatforms(platformList);
        if (CollectionUtils.isNullOrEmpty(availablePlatforms)) {
            return;
        }

        if (availablePlatforms.size() > 0) {
            ShareEntity entity = availablePlatforms.get(0);
            // The platform's icon name is resolved to a drawable id through the card resource
            // tool.
            int resId = CardContext.getResourcesTool().getResourceIdForDrawable(entity.getIcon());
            button1.setVisibility(View.VISIBLE);
            button1.setBackgroundResource(resId);
            button1.setTag(entity);

            if (availablePlatforms.size() > 1) {
                entity = availablePlatforms.get(1);
                resId = CardContext.getResourcesTool().getResourceIdForDrawable(entity.getIcon());
                button2.setVisibility(View.VISIBLE);
                button2.setBackgroundResource(resId);
                button2.setTag(entity);
            }
        }
    }
}

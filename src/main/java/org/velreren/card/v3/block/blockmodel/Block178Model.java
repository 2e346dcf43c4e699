/*
 * Binds a block with four buttons and two metas. The second and third button text views get a
 * shared background and bottom margin, and the first button is wired to the deep-link ad and ad
 * guide helpers. The holder creates both helpers, and onBindViewData feeds them the block, the
 * need_lottie switch and buttonView1. As a scroll observer, the holder starts the guide animation
 * once when scrolling stops with buttonView1 visible, and on detach it refreshes the button and
 * allows the animation again.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Rect;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.video.view.abs.IScrollObserver;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewDetachedFromWindowListener;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.biz.CardAdGuideButtonHelper;
import org.velreren.card.v3.biz.DeepLinkAdViewHelper;
import org.velreren.video.card.R;

public class Block178Model extends BlockModel<Block178Model.ViewHolder> {

    /**
     * Five dp converted to pixels once per model and applied as the bottom margin of buttons 2 and
     * 3.
     */
    private int mBottomMargin = UIUtils.dip2px(5f);

    public Block178Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_178;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block178Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        int btnBg = R.drawable.card_video_interaction_number;
        // The guard checks the list, but the code reads the buttonView2 and buttonView3 fields
        // that initButtons fills alongside it.
        if (holder.buttonViewList != null) {
            TextView btnShare = holder.buttonView2.getTextView();
            btnShare.setBackgroundResource(btnBg);
            // The cast requires the text view's parent to supply margin layout params; otherwise a
            // ClassCastException is thrown.
            ViewGroup.MarginLayoutParams btnShareParams = (ViewGroup.MarginLayoutParams) btnShare.getLayoutParams();
            btnShareParams.bottomMargin = mBottomMargin;
            TextView btnZan = holder.buttonView3.getTextView();
            btnZan.setBackgroundResource(btnBg);
            ViewGroup.MarginLayoutParams btnZanParams = (ViewGroup.MarginLayoutParams) btnZan.getLayoutParams();
            btnZanParams.bottomMargin = mBottomMargin;
        }
        // The deep-link helper is bound to the block and the first button before its ad guide
        // button is bound.
        holder.deepLinkAdHelper.bindViewData(mBlock, holder.buttonView1, holder);
        holder.deepLinkAdHelper.bindAdGuideButton();
        String needLottie =  mBlock.getVauleFromOther("need_lottie");
        // The guide helper receives the raw need_lottie value and the first button that it
        // animates on scroll.
        holder.adGuideHelper.setAnimationSwitch(needLottie);
        holder.adGuideHelper.setButtonView(holder.buttonView1);

    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder implements IScrollObserver, IViewDetachedFromWindowListener {

        MetaView metaView2;
        ButtonView buttonView1;
        ButtonView buttonView2;
        ButtonView buttonView3;
        DeepLinkAdViewHelper deepLinkAdHelper;
        CardAdGuideButtonHelper adGuideHelper;
        int animPlayCount;

        public ViewHolder(View itemView) {
            super(itemView);
            // Forces full width and wrap-content height on the root, whatever the inflated params
            // were.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(layoutParams);
            deepLinkAdHelper = new DeepLinkAdViewHelper();
            adGuideHelper = new CardAdGuideButtonHelper();
        }


        @Override
        protected void initButtons() {
            // All four buttons go into the list in id order; only the first three also get fields.
            buttonViewList = new ArrayList<>(4);
            buttonView1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(buttonView1);

            buttonView2 = (ButtonView) findViewById(R.id.btn2);
            buttonViewList.add(buttonView2);

            buttonView3 = (ButtonView) findViewById(R.id.btn3);
            buttonViewList.add(buttonView3);

            ButtonView btn4 = (ButtonView) findViewById(R.id.btn4);
            buttonViewList.add(btn4);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            MetaView metaView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(metaView);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            // Caps the second meta's width at 10 ems.
            metaView2.setMaxEms(10);
            metaViewList.add(metaView2);
        }

        @Override
        public void onScrollStateChanged(ViewGroup viewGroup, int newState) {
            if(adGuideHelper.canAnimation()) {
                Rect rect = new Rect();
                boolean localVisibleRect = buttonView1.getLocalVisibleRect(rect);
                // The animation runs only when part of buttonView1 is visible, newState equals 0,
                // and no animation has played yet. For example, the first such event raises
                // animPlayCount to 1, and later ones are skipped.
                if (localVisibleRect && newState == 0 && animPlayCount == 0) {
                    animPlayCount += 1;
                    adGuideHelper.startAnimation(buttonView1, 300L, 3000L, false);
                } 
            }        
        }

        @Override
        public void onScroll(ViewGroup viewGroup, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            // The counter is reset only when the helper allows animation, so the guide can play
            // again after the view re-attaches.
            if (adGuideHelper.canAnimation()) {
                adGuideHelper.refreshButton();
                animPlayCount = 0;
            }
        }
    }
}

/*
 * Builds its view in code as a RelativeLayout: a group of two metas on the left and a group of
 * four buttons on the right. On bind, it hands the block and the first button to a
 * DeepLinkAdViewHelper and a CardAdGuideButtonHelper. The holder plays the guide button's
 * animation once when scrolling stops with that button visible, and resets its count when the view
 * is detached from the window. Whether a holder comes from the view's tag or is built anew depends
 * on CardSwitch.loadOnlineLayout and the isPassiveLoadLocalData flag.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.common.config.CardSwitch;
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

public class Block116Model extends BlockModel<Block116Model.ViewHolder> {
    public Block116Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
    }

    /**
     * Starts true and nothing here changes it, so shouldLoadLocalData returns true whatever the
     * online-layout switch says.
     */
    private boolean isPassiveLoadLocalData = true;
    @Override    public int getLayoutId(Block block) {
        return R.layout.block_type_116;
    }

    boolean shouldLoadLocalData() {
        // Local data is used when online layouts are off or when the passive flag is set. For
        // example, with the switch on and the flag false, this returns false.
        return !CardSwitch.loadOnlineLayout() || isPassiveLoadLocalData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);

        // The deep-link helper receives the block and btn1 before the guide button is bound. btn1
        // is also the button that is animated later.
        viewHolder.deepLinkAdViewHelper.bindViewData(mBlock, viewHolder.buttonView1, viewHolder);
        viewHolder.deepLinkAdViewHelper.bindAdGuideButton();

        // The raw need_lottie value from the block's other data is passed to the helper without
        // parsing.
        String needLottie = mBlock.getVauleFromOther("need_lottie");
        viewHolder.adGuideButtonHelper.setAnimationSwitch(needLottie);
        // The helper is pointed at btn1, the same view that onScrollStateChanged checks for
        // visibility.
        viewHolder.adGuideButtonHelper.setButtonView(viewHolder.buttonView1);

    }

    @Override
    public View onCreateView(ViewGroup root) {
        View view = buildLayout(root);
        // Falls back to the base createView when buildLayout yields null.
        return view==null?super.createView(root):view;
    }

    /**
     * Builds the layout without inflation. The ids set here are the ones the holder's init methods
     * later look up.
     */
    View buildLayout(@NonNull View root) {
        Context context = root.getContext();
        RelativeLayout rl = new RelativeLayout(context);
        rl.setId(R.id.rl_container);

        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout1.setId(R.id.layout1);

        MetaView metaView1 = new MetaView(context);
        metaView1.setTextLayoutWeight(1);
        metaView1.setId(R.id.meta1);
        linearLayout1.addView(metaView1);

        MetaView metaView2 = new MetaView(context);
        metaView2.setEllipsize(3);
        metaView2.setMaxEms(6);
        metaView2.setId(R.id.meta2);
        linearLayout1.addView(metaView2);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        // Keeping the meta group left of layout2 stops it from overlapping the buttons. The rule
        // refers to layout2 by id, so it holds even though layout2 is added afterwards.
        lp1.addRule(RelativeLayout.LEFT_OF, R.id.layout2);
        rl.addView(linearLayout1, lp1);

        ButtonView buttonView4 = new ButtonView(context);
        buttonView4.setGravity(Gravity.CENTER_VERTICAL);
        buttonView4.setId(R.id.btn4);

        ButtonView buttonView3 = new ButtonView(context);
        buttonView3.setGravity(Gravity.CENTER_VERTICAL);
        buttonView3.setId(R.id.btn3);

        ButtonView buttonView2 = new ButtonView(context);
        buttonView2.setGravity(Gravity.CENTER_VERTICAL);
        buttonView2.setId(R.id.btn2);

        ButtonView buttonView1 = new ButtonView(context);
        buttonView1.setGravity(Gravity.CENTER_VERTICAL);
        buttonView1.setId(R.id.btn1);


        LinearLayout linearLayout2 = new LinearLayout(context);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);

        linearLayout2.setId(R.id.layout2);
        // Buttons are added in order btn1 to btn4, so in the default horizontal orientation btn1
        // sits leftmost in the right-hand group.
        linearLayout2.addView(buttonView1);
        linearLayout2.addView(buttonView2);
        linearLayout2.addView(buttonView3);
        linearLayout2.addView(buttonView4);
        rl.addView(linearLayout2, lp2);

        // The width comes from the block's position in the row, and the params also take the id of
        // the view to its left, both through base-class helpers.
        rl.setLayoutParams(getParams(root, getBlockWidth(root.getContext(), mPosition), mLeftBlockViewId));

        return rl;
    }

    /**
     * Holder that also listens to scroll and detach events to drive the guide button animation.
     */
    public static class ViewHolder extends BlockModel.ViewHolder implements IScrollObserver,IViewDetachedFromWindowListener{
        DeepLinkAdViewHelper deepLinkAdViewHelper = new DeepLinkAdViewHelper();
        CardAdGuideButtonHelper adGuideButtonHelper = new CardAdGuideButtonHelper();
        ButtonView buttonView1;
        /**
         * Counts plays since the view was last detached, which limits the animation to one play
         * per attachment.
         */
        int animationPlayCount;
        public ViewHolder(View rootView, boolean isAutoBindElements) {
            super(rootView, isAutoBindElements);
        }

        @Override
        protected void initImages() {
            // ignore bind card images which are of no use.
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(4);
            // btn1 is also kept in its own field because the guide button helper and the scroll
            // callback use it directly.
            buttonView1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(buttonView1);
            buttonViewList.add((ButtonView) findViewById(R.id.btn2));
            buttonViewList.add((ButtonView) findViewById(R.id.btn3));
            buttonViewList.add((ButtonView) findViewById(R.id.btn4));
        }

        @Override
        public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(ViewGroup view, int newScrollState) {
            // Runs only when the helper allows animation. For example, when scrolling becomes idle
            // with btn1 partly on screen and the count at 0, the count goes to 1 and the animation
            // starts. Later idle states find 1 and do nothing.
            if(adGuideButtonHelper.canAnimation()){
                Rect rect = new Rect();
                boolean visible = buttonView1.getLocalVisibleRect(rect);
                if(visible && newScrollState== RecyclerView.SCROLL_STATE_IDLE && animationPlayCount == 0){
                    animationPlayCount ++;
                    adGuideButtonHelper.startAnimation(buttonView1,300,3000,false);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            // Restores the button and clears the count, so the next attachment can animate again.
            if(adGuideButtonHelper.canAnimation()){
                adGuideButtonHelper.refreshButton();
                animationPlayCount = 0;
            }
        }

        /**
         * Replaces the list built by initButtons, but buttonView1 keeps pointing at the btn1 found
         * there.
         */
        public void setButtonViews(ArrayList<ButtonView> buttonView) {
            this.buttonViewList = buttonView;
        }

        public void setMetas(ArrayList<MetaView> metaViews) {
            this.metaViewList = metaViews;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        ViewHolder holder = null;
        // With online layouts, the holder may already be stored in the view's tag.
        if (CardSwitch.loadOnlineLayout()) {
            holder = (ViewHolder) view.getTag();
        }
        // When local data applies, a new holder replaces any tagged one. If neither branch runs,
        // this returns null.
        if (shouldLoadLocalData()) {
            holder = new ViewHolder(view, true);
        }
        return holder;
    }
}
